/*
 * Stand-in for the Facebook SDK (not served): a login result (an activity result with
 * REQUEST_CODE through the CallbackManager) succeeds only when a test has set
 * AccessToken.setCurrentAccessToken; a cancelled result is a cancel, and otherwise the callback
 * gets an error (not signed in).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {

    /** The request code of login results. */
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The result intent is never read; the SDK builds the login result from it.
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (token == null) {
                    callback.onError(new FacebookException("Not signed in to Facebook"));
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
