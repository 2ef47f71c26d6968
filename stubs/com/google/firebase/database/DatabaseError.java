/*
 * Stand-in for the Firebase Realtime Database SDK (not served): error type of the in-memory
 * replacement, which has no access rules; it cancels a value listener only while a test sets
 * FirebaseDatabase.denyReads.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
