/*
 * Eagerly created singleton with a private constructor and no other members.
 */
package com.PelbeRa.GTV.util;

public class Permissions {

    private static Permissions ourInstance = new Permissions();

    public static Permissions getInstance() {
        return ourInstance;
    }

    private Permissions() {
    }
}
