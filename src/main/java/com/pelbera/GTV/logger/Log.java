/*
 * Four static wrappers, one per level, each passing the tag and message unchanged to the
 * android.util.Log method of the same name.
 */
package com.PelbeRa.GTV.logger;

/**
 * Logging used by both generations (also where the new files name com.caltezo.logger.Log). It
 * writes to android.util.Log while LOG is on; a null message is written as "null", so a missing
 * exception message cannot break the caller.
 */
public class Log {

    /**
     * A compile-time constant: when it is false, every method does nothing, and the compiler can
     * drop the guarded calls.
     */
    private static final boolean LOG = true;

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LOG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LOG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (LOG) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }
}
