/*
 * Stand-in for Twitter Kit (not served): authorize answers on the Android main thread with the
 * session a test set through setActiveSession, and otherwise with a failure (not signed in).
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static TwitterSession activeSession;

    public TwitterAuthClient() {
    }

    /** Not in the real SDK: for tests, the session sign-in answers with (null: not signed in). */
    public static synchronized void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    private static synchronized TwitterSession getActiveSession() {
        return activeSession;
    }

    /**
     * The activity is unused here; the real client starts sign-in from it.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = getActiveSession();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    callback.success(new Result<>(session));
                } else {
                    callback.failure(new TwitterException("Not signed in to Twitter"));
                }
            }
        });
    }

    /**
     * Empty here, unlike the real one, which finishes a pending sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
