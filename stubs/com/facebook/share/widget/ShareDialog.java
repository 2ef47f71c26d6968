/*
 * Stand-in for the Facebook SDK (not served): no Facebook app is here, so show(..) only keeps
 * what it was asked to show (getLastShown() for tests). A share result (an activity result with
 * REQUEST_CODE through the CallbackManager) is a success when RESULT_OK, else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    /** The request code of share results. */
    public static final int REQUEST_CODE = 0xFB02;

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private static ShareContent lastShown;
    private static Mode lastMode;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true for any content type, whereas the SDK's canShow can return false, for
        // example when neither the Facebook app nor a web fallback can take that content.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra("postId") : null));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        synchronized (ShareDialog.class) {
            lastShown = content;
            lastMode = mode;
        }
    }

    /** Not in the real SDK: for tests, the content last shown (null if none). */
    public static synchronized ShareContent getLastShown() {
        return lastShown;
    }

    /** Not in the real SDK: for tests, the mode of the last show. */
    public static synchronized Mode getLastMode() {
        return lastMode;
    }

    /** Not in the real SDK: for tests, forgets the last shown content. */
    public static synchronized void clearLastShown() {
        lastShown = null;
        lastMode = null;
    }
}
