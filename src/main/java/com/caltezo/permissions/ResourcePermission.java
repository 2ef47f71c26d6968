/*
 * Base for runtime permissions. It keeps the requesting activity and the grant listener, plus a
 * static table from activity to permission that routes permission answers.
 */
package com.caltezo.permissions;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A runtime permission asked for on behalf of an activity. The subclass asks through
 * ActivityCompat.requestPermissions, so the answer arrives in the activity's
 * onRequestPermissionsResult; the activity hands it on with
 * ResourcePermission.dispatchRequestPermissionsResult(this, requestCode, permissions, grantResults),
 * which passes it to the last permission set up for that activity.
 */
public abstract class ResourcePermission {

    /**
     * Weak keys let a destroyed activity's entry be dropped by garbage collection. There is one
     * entry per activity, so setting up a second permission on the same activity replaces the
     * first, and only the second then receives answers.
     */
    private static final Map<Activity, ResourcePermission> PENDING = new WeakHashMap<>();

    private Activity context;
    private onPermissionListener listener;

    public ResourcePermission() {
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
        if (context != null) {
            // A null activity is stored but not registered, so no answer can be routed to this
            // permission.
            PENDING.put(context, this);
        }
    }

    public void setListener(onPermissionListener listener) {
        this.listener = listener;
    }

    protected void grantPermission(boolean isGranted) {
        // Without a listener the outcome is dropped.
        if (listener != null) {
            listener.onPermissionGranted(isGranted);
        }
    }

    public abstract void request();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Hands a permission answer of the activity to the permission last set up for it. Each
     * permission reads only its own request code.
     */
    public static void dispatchRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ResourcePermission permission = PENDING.get(activity);
        if (permission != null) {
            permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
