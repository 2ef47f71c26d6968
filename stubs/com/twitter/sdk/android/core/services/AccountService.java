/*
 * Stand-in for Twitter Kit (not served): no Twitter server can be reached, so verifyCredentials
 * answers from the session (its user id and user name; no email or picture), on the Android
 * main thread; without a session the callback gets a failure.
 */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /**
     * includeEntities and skipStatus are ignored here; the real call sends them to the server.
     */
    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("Not signed in to Twitter"));
                } else {
                    callback.success(new Result<>(new User(session.getUserId(), session.getUserName(), null, null)));
                }
            }
        });
    }
}
