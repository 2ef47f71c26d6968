/*
 * Shared helper, made on first use, that builds an explicit intent for a screen class and copies
 * an optional bundle into its extras. It then starts the screen in one of several ways: plainly,
 * for a result, on a cleared task, or with a fade.
 */
package com.caltezo.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts the app's screens by class.
 */
public class ActivityUtils {

    private static ActivityUtils instance;

    public static ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void callIntent(Class<?> cls, Activity activity) {
        callIntent(cls, activity, null);
    }

    public void callIntent(Class<?> cls, Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the screen with no extras; the same rule holds in every overload.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * The answer comes back to the activity's onActivityResult under requestCode.
     */
    public void callIntentWithResult(Class<?> cls, Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only a non-negative requestCode is delivered back to onActivityResult; a negative one
        // starts the screen without a result.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen on a fresh task, so back does not return to the screens before it (login,
     * home), and closes the calling screen.
     */
    public void callAndMakeTopIntent(Class<?> cls, Activity activity) {
        callAndMakeTopIntent(cls, activity, null);
    }

    public void callAndMakeTopIntent(Class<?> cls, Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // CLEAR_TASK takes effect only together with NEW_TASK. It empties the target task, so the
        // new screen becomes its only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Starts the screen with a cross-fade in place of the default slide.
     */
    public void callIntentFlip(Class<?> cls, AppCompatActivity activity) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        // The transition override must come right after startActivity to apply to this start. This
        // variant copies no extras.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
