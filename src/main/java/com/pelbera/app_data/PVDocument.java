/*
 * Holds one document's id, title and file path, plus a display label kept apart from the id. The
 * label is a String so it can carry its trailing dot, and nothing in this class fills it in.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * A document of the order. number is the list label the screen sets ("1.", "2.", ...).
 */
public class PVDocument implements Serializable {

    private int id;
    private String file_title;
    private String file_path;
    private String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_title() {
        return file_title;
    }

    public void setFile_title(String file_title) {
        this.file_title = file_title;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
