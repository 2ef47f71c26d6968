/*
 * Stand-in for Twitter Kit's TweetComposer (not served): no Twitter app is here, so show() only
 * keeps what it was asked to show (getLastShown() for tests).
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    private static Builder lastShown;

    private TweetComposer() {
    }

    /** Not in the real SDK: for tests, the composer last shown (null if none). */
    public static synchronized Builder getLastShown() {
        return lastShown;
    }

    /** Not in the real SDK: for tests, forgets the last shown composer. */
    public static synchronized void clearLastShown() {
        lastShown = null;
    }

    public static class Builder {
        private String text;
        private URL url;
        private Uri imageUri;

        /**
         * The context is unused here; the real builder starts the composer intent from it.
         */
        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public void show() {
            synchronized (TweetComposer.class) {
                lastShown = this;
            }
        }

        /** Not in the real SDK: for tests. */
        public String getText() {
            return text;
        }

        /** Not in the real SDK: for tests. */
        public URL getUrl() {
            return url;
        }

        /** Not in the real SDK: for tests. */
        public Uri getImageUri() {
            return imageUri;
        }
    }
}
