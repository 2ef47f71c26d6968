/*
 * Keeps a running count of app starts and the time of the last one in PreferenceKeeper, through
 * one shared instance. Each registerAppEnter call reads the stored count as text, adds one, and
 * writes back the new count with the current time.
 */
package com.pelbera.app;

import android.content.Context;

import android.util.Log;

/**
 * Counts the app's starts: how many there were and when the last one was.
 */
public class AnalyticsManager {

    private static final String TAG = AnalyticsManager.class.getSimpleName();
    private static AnalyticsManager ourInstance;
    private final PreferenceKeeper preferences;

    private AnalyticsManager(Context context) {
        preferences = PreferenceKeeper.getInstance(context);
    }

    /**
     * Synchronized, so two threads racing on the first call still build only one instance.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AnalyticsManager(context);
        }
        return ourInstance;
    }

    public void registerAppEnter() {
        String count = preferences.getString("APP_ENTER_COUNT");
        // getString gives "" when the key is unset, so the first start stores 1 and a stored 4
        // becomes 5.
        int enters = count.isEmpty() ? 1 : Integer.parseInt(count) + 1;
        preferences.set("APP_ENTER_COUNT", enters);
        preferences.set("APP_LAST_ENTER", System.currentTimeMillis());
        Log.d(TAG, "app enter " + enters);
    }
}
