/*
 * Wraps Android logging under one tag behind a compile-time switch.
 */
package com.PelbeRa.GTV.util;

import android.util.Log;

/**
 * This class will serve to dynamically turn logging on and off
 */
public class DebugUtil {

    private static final String TAG = "PLA";

    /**
     * Because this is a constant false, no method in this class logs anything.
     */
    private static final boolean DEBUG = false;

    public static void i(String message) {
        if (DEBUG) {
            // Only this method adds a prefix: "hello" is logged as "[PLA]hello".
            Log.i(TAG, '[' + TAG + ']' + message);
        }
    }

    public static void LogDebug(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void LogError(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }
}
