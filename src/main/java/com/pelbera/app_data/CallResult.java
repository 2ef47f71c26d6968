/*
 * Shared status and message fields that every reply bean inherits, plus toJson to write the whole
 * object back out.
 */
package com.pelbera.app_data;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base reply of the mobile/v1 API: a status code and a message. Result classes extend it.
 */
public class CallResult implements Serializable {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Gson serializes the runtime class, so a subclass's fields are written too. A new Gson is
     * built on each call.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
