/*
 * Stand-in for the Facebook SDK (not served): routes activity results to the login and share
 * callbacks registered with it, by request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Whether a registered callback took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Not in the real SDK: how LoginManager and ShareDialog register their result handlers. */
    void registerCallback(int requestCode, ResultHandler handler);

    /** Not in the real SDK: one result handler. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            final java.util.Map<Integer, ResultHandler> handlers = new java.util.HashMap<>();
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = handlers.get(requestCode);
                    if (handler == null) {
                        return false;
                    }
                    handler.onActivityResult(resultCode, data);
                    return true;
                }

                @Override
                public void registerCallback(int requestCode, ResultHandler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
