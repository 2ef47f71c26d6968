/*
 * A plain Serializable bean holding a brand's colours, message texts and one demo link, filled by
 * Gson when a Branding reply is decoded. Every field is a nullable String with a matching getter
 * and setter and no checks or conversion. A key missing from the reply therefore stays null, and
 * callers must handle that before parsing a colour. All fields are Strings, so Java serialization
 * of the bean needs nothing else to be serializable.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * Colours, texts and links of a brand (the account_settings of Branding). Colours are hex strings.
 */
public class AccountSettings implements Serializable {

    /**
     * Field names match the reply's JSON keys exactly. Gson maps by field name, so renaming a
     * field stops it being filled from the reply and from the JSON copy kept in preferences.
     */
    private String top_bar_color;
    private String background_color;
    /**
     * Two separate values with no link between them here; nothing checks one against the other.
     */
    private String end_background_color;
    /**
     * Colours for the buttons in general. Like every colour here, they hold whatever text the
     * reply sent, with no check that it is a valid hex colour.
     */
    private String all_buttons_color;
    private String all_buttons_text_color;
    private String text_color_of_delete_message;
    /**
     * Name colours for chat list entries, one for admins and one for travelers. Either may be null
     * on its own.
     */
    private String chat_list_admin_name_color;
    private String chat_list_traveler_name_color;
    /**
     * The start button has its own background and text colours, set apart from all_buttons_color
     * and all_buttons_text_color.
     */
    private String start_button_background_color;
    private String start_button_text_color;
    private String terms_and_conditions_text_color;
    /**
     * The four message texts are free text, not colours, and are null when the reply leaves them
     * out.
     */
    private String top1_message_text;
    private String bottom1_message_text;
    private String top2_message_text;
    private String bottom2_message_text;
    /**
     * The welcome1 colours are independent of the general colours above, and each may be missing
     * on its own.
     */
    private String welcome1_bg_color;
    private String welcome1_txt_color;
    private String welcome1_next_button_color;
    private String welcome1_next_button_txt_color;
    /**
     * Kept as plain text; nothing here checks that it is a URL.
     */
    private String app_demo_link;

    /**
     * Getters keep the underscore names so each bean property lines up with its field. They return
     * the stored value as it is, null included.
     */
    public String getTop_bar_color() {
        return top_bar_color;
    }

    public void setTop_bar_color(String top_bar_color) {
        this.top_bar_color = top_bar_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getEnd_background_color() {
        return end_background_color;
    }

    public void setEnd_background_color(String end_background_color) {
        this.end_background_color = end_background_color;
    }

    public String getAll_buttons_color() {
        return all_buttons_color;
    }

    public void setAll_buttons_color(String all_buttons_color) {
        this.all_buttons_color = all_buttons_color;
    }

    public String getAll_buttons_text_color() {
        return all_buttons_text_color;
    }

    public void setAll_buttons_text_color(String all_buttons_text_color) {
        this.all_buttons_text_color = all_buttons_text_color;
    }

    public String getText_color_of_delete_message() {
        return text_color_of_delete_message;
    }

    public void setText_color_of_delete_message(String text_color_of_delete_message) {
        this.text_color_of_delete_message = text_color_of_delete_message;
    }

    public String getChat_list_admin_name_color() {
        return chat_list_admin_name_color;
    }

    public void setChat_list_admin_name_color(String chat_list_admin_name_color) {
        this.chat_list_admin_name_color = chat_list_admin_name_color;
    }

    public String getChat_list_traveler_name_color() {
        return chat_list_traveler_name_color;
    }

    public void setChat_list_traveler_name_color(String chat_list_traveler_name_color) {
        this.chat_list_traveler_name_color = chat_list_traveler_name_color;
    }

    public String getStart_button_background_color() {
        return start_button_background_color;
    }

    public void setStart_button_background_color(String start_button_background_color) {
        this.start_button_background_color = start_button_background_color;
    }

    public String getStart_button_text_color() {
        return start_button_text_color;
    }

    public void setStart_button_text_color(String start_button_text_color) {
        this.start_button_text_color = start_button_text_color;
    }

    public String getTerms_and_conditions_text_color() {
        return terms_and_conditions_text_color;
    }

    public void setTerms_and_conditions_text_color(String terms_and_conditions_text_color) {
        this.terms_and_conditions_text_color = terms_and_conditions_text_color;
    }

    public String getTop1_message_text() {
        return top1_message_text;
    }

    public void setTop1_message_text(String top1_message_text) {
        this.top1_message_text = top1_message_text;
    }

    public String getBottom1_message_text() {
        return bottom1_message_text;
    }

    public void setBottom1_message_text(String bottom1_message_text) {
        this.bottom1_message_text = bottom1_message_text;
    }

    public String getTop2_message_text() {
        return top2_message_text;
    }

    public void setTop2_message_text(String top2_message_text) {
        this.top2_message_text = top2_message_text;
    }

    public String getBottom2_message_text() {
        return bottom2_message_text;
    }

    public void setBottom2_message_text(String bottom2_message_text) {
        this.bottom2_message_text = bottom2_message_text;
    }

    public String getWelcome1_bg_color() {
        return welcome1_bg_color;
    }

    public void setWelcome1_bg_color(String welcome1_bg_color) {
        this.welcome1_bg_color = welcome1_bg_color;
    }

    public String getWelcome1_txt_color() {
        return welcome1_txt_color;
    }

    public void setWelcome1_txt_color(String welcome1_txt_color) {
        this.welcome1_txt_color = welcome1_txt_color;
    }

    public String getWelcome1_next_button_color() {
        return welcome1_next_button_color;
    }

    public void setWelcome1_next_button_color(String welcome1_next_button_color) {
        this.welcome1_next_button_color = welcome1_next_button_color;
    }

    public String getWelcome1_next_button_txt_color() {
        return welcome1_next_button_txt_color;
    }

    public void setWelcome1_next_button_txt_color(String welcome1_next_button_txt_color) {
        this.welcome1_next_button_txt_color = welcome1_next_button_txt_color;
    }

    public String getApp_demo_link() {
        return app_demo_link;
    }

    /**
     * Setters store the value unchanged. Gson does not call them when decoding, since it writes
     * the fields directly.
     */
    public void setApp_demo_link(String app_demo_link) {
        this.app_demo_link = app_demo_link;
    }

}
