/*
 * Callback that a ResourcePermission uses to report its outcome.
 */
package com.caltezo.permissions;

/**
 * Told when a ResourcePermission has been granted.
 */
public interface onPermissionListener {
    void onPermissionGranted(boolean isGranted);
}
