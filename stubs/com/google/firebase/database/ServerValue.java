/*
 * Stand-in for the Firebase Realtime Database SDK (not served): ServerValue of the in-memory
 * replacement. TIMESTAMP is a placeholder the replacement turns into the write time (ms).
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
