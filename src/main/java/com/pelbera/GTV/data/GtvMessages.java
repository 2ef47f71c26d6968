/*
 * Holds a numeric status code, a result string and several display texts (terms, welcome,
 * sponsored top and bottom, delete-photo) as plain fields with getters and setters. Gson maps each
 * field to a JSON key spelled exactly like it, so renaming a field changes the key it reads and
 * writes.
 */
package com.PelbeRa.GTV.data;

public class GtvMessages  extends Base {
    /**
     * A primitive, so it stays 0 when never set, unlike the String fields, which stay null.
     */
    private int statusCode;
    private String result;
    /**
     * The underscored spellings are the JSON key names, and the accessor names repeat them.
     */
    private String text_terms;
    private String text_welcome;
    private String text_sponsored_top;
    private String text_sponsored_bottom;
    private String text_delete_photo;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText_terms() {
        return text_terms;
    }

    public void setText_terms(String text_terms) {
        this.text_terms = text_terms;
    }

    public String getText_welcome() {
        return text_welcome;
    }

    public void setText_welcome(String text_welcome) {
        this.text_welcome = text_welcome;
    }

    public String getText_sponsored_top() {
        return text_sponsored_top;
    }

    public void setText_sponsored_top(String text_sponsored_top) {
        this.text_sponsored_top = text_sponsored_top;
    }

    public String getText_sponsored_bottom() {
        return text_sponsored_bottom;
    }

    public void setText_sponsored_bottom(String text_sponsored_bottom) {
        this.text_sponsored_bottom = text_sponsored_bottom;
    }

    public String getText_delete_photo() {
        return text_delete_photo;
    }

    public void setText_delete_photo(String text_delete_photo) {
        this.text_delete_photo = text_delete_photo;
    }
}
