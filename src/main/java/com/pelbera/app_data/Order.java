/*
 * Serializable record of one order: its numeric id, group name, a Firebase reference id, and a
 * username and password pair, each read and set through plain accessors. The int id defaults to 0
 * and the strings to null until they are set.
 */
package com.pelbera.app_data;

import java.io.Serializable;

public class Order implements Serializable {

    private int id;
    private String group_name;
    private String firebase_reference_id;
    private String username;
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getFirebase_reference_id() {
        return firebase_reference_id;
    }

    public void setFirebase_reference_id(String firebase_reference_id) {
        this.firebase_reference_id = firebase_reference_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
