/* Stand-in for Bugsnag 5.x (Bugsnag.start is not served): starting reports nothing. */
package com.bugsnag.android;

import android.content.Context;

public final class Bugsnag {

    private static boolean started;

    private Bugsnag() {
    }

    /**
     * Only records the call; the SDK starts crash reporting.
     */
    public static synchronized void start(Context context) {
        started = true;
    }

    /** Not in the real SDK: for tests, whether start(..) was called. */
    public static synchronized boolean isStarted() {
        return started;
    }
}
