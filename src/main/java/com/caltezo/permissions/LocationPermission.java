/*
 * Asks for fine and coarse location together and reports the outcome through the listener held by
 * ResourcePermission. When both are already held, request reports a grant at once without a system
 * prompt. On a denial it picks between two dialogs: if the system will no longer prompt, it offers
 * the app's settings page; otherwise it explains and offers to ask again with the same request
 * code. setContext must be called before request, since every check, request and dialog goes
 * through the stored activity.
 */
package com.caltezo.permissions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.caltezo.R;
import com.caltezo.listeners.IDialogListener;
import com.caltezo.util.MessageDialogs;

import javax.inject.Inject;

/**
 * Requests ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION as one pair on request code 243.
 */
public class LocationPermission extends ResourcePermission {
    @Inject
    public LocationPermission() {
    }

    @Override
    public void request() {
        // If either permission is missing, both are requested, since the result check reads both
        // slots.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // 243 is the only request code that onRequestPermissionsResult below acts on.
            ActivityCompat.requestPermissions(getContext(), PERMISSIONS, 243);
        } else {
            grantPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher hands over every answer the activity gets, so answers under other codes
        // are skipped here.
        if (requestCode == 243) {
            // Both slots must be granted. An empty or one-entry result counts as a denial.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                grantPermission(true);
            } else {
                // On a denial grantPermission is never called, so the listener hears only of
                // grants. Which dialog appears is judged on the first permission in the answer
                // alone.
                if (permissions != null && permissions.length > 0) {
                    if (!getContext().shouldShowRequestPermissionRationale(permissions[0])) {
                        // Denied for good: only the app's settings page can grant it now.
                        MessageDialogs.Companion.getInstance().showDialog(getContext()
                                , getContext().getString(R.string.locationpermission)
                                , getContext().getString(R.string.permission_needed_location)
                                , getContext().getString(R.string.yes)
                                , getContext().getString(R.string.cancel1)
                                , new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositiveButtonClick) {
                                        // Cancel just closes the dialog and leaves the permission
                                        // denied.
                                        if (isPositiveButtonClick) {
                                            // Opens this app's details page in the system
                                            // settings, addressed by package name. Its result
                                            // comes back under request code 241, which
                                            // onRequestPermissionsResult does not handle.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                            intent.setData(uri);
                                            getContext().startActivityForResult(intent, 241);
                                        }
                                    }
                                });
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                        MessageDialogs.Companion.getInstance().showDialog(getContext()
                                , getContext().getString(R.string.locationpermission)
                                , getContext().getString(R.string.permission_denied_location)
                                , getContext().getString(R.string.retry)
                                , getContext().getString(R.string.cancel1)
                                , new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositiveButtonClick) {
                                        if (isPositiveButtonClick) {
                                            String[] PERMISSIONS = {
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                            };
                                            // Retry repeats the same paired request, so its answer
                                            // returns to this method and the cycle can repeat
                                            // until the user grants or refuses for good.
                                            ActivityCompat.requestPermissions(getContext(), PERMISSIONS, 243);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }
}
