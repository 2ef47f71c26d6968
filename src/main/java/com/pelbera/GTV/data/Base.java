/*
 * Root type for the data models: it marks them Serializable, and toJson renders an instance's own
 * fields as JSON through Gson.
 */
package com.PelbeRa.GTV.data;

import com.google.gson.Gson;

import java.io.Serializable;

public class Base implements Serializable {
    public String toJson() {
        return new Gson().toJson(this);
    }

}
