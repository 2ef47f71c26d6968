/*
 * Exposes a numeric ID and a GUID read-only; nothing in this class assigns them.
 */
package com.PelbeRa.GTV.data;

public class LastMessage {
    private int ID;
    private String GUID;

    public int getID() {
        return ID;
    }


    public String getGUID() {
        return GUID;
    }
}
