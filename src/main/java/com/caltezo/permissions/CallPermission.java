/*
 * Requests the CALL_PHONE runtime permission through the activity returned by getContext() and
 * reports success with grantPermission(true). request() either reports an existing grant at once
 * or asks the system. The system's answer comes back through onRequestPermissionsResult, which
 * does nothing unless it is forwarded with request code 242. On denial it chooses between two
 * dialogs based on whether Android would still show its own prompt: a link to the app's settings
 * page after a permanent denial, or a Retry that asks again with the same code.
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

public class CallPermission extends ResourcePermission {
    @Inject
    public CallPermission() {
    }

    @Override
    public void request() {
        // checkSelfPermission is tested first so that a permission already held skips the system
        // dialog and reports success immediately.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    Manifest.permission.CALL_PHONE
            };
            // The answer arrives later in onRequestPermissionsResult; 242 is the code matched
            // there, and the Retry dialog below reuses it.
            ActivityCompat.requestPermissions(getContext(), PERMISSIONS, 242);
        } else {
            grantPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored, so the same forwarding path can
        // serve several permission helpers.
        if (requestCode == 242) {
            // Only index 0 is read because a single permission was requested; an empty results
            // array falls into the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                grantPermission(true);

            } else {
                if (permissions != null && permissions.length > 0) {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so the only way left is the app's settings page.
                    if (!getContext().shouldShowRequestPermissionRationale(permissions[0])) {
                        //Permission Denied
                        MessageDialogs.Companion.getInstance().showDialog(getContext()
                                , (getContext().getString(R.string.callpermission))
                                , getContext().getString(R.string.permission_needed_call)
                                , getContext().getString(R.string.yes)
                                , (getContext().getString(R.string.cancel1))
                                , new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositiveButtonClick) {
                                        if (isPositiveButtonClick) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                            intent.setData(uri);
                                            // Opens the system details page for this package,
                                            // using request code 241 rather than the permission
                                            // code 242.
                                            getContext().startActivityForResult(intent, 241);
                                        }
                                    }
                                });
                    } else {

                        // Rationale is true here, so this was an ordinary denial; the permission
                        // name is confirmed before offering Retry, whose fresh request with code
                        // 242 loops back into this method.
                        if (Manifest.permission.CALL_PHONE.equals(permissions[0])) {
                            // first time permission denied (clicking deny, not never ask again)
                            MessageDialogs.Companion.getInstance().showDialog(getContext()
                                    , getContext().getString((R.string.callpermission))
                                    , getContext().getString(R.string.permission_needed_call)
                                    , getContext().getString(R.string.retry)
                                    , getContext().getString(R.string.cancel1)
                                    , new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isPositiveButtonClick) {
                                            if (isPositiveButtonClick) {
                                                String[] PERMISSIONS = {
                                                        Manifest.permission.CALL_PHONE
                                                };

                                                ActivityCompat.requestPermissions(getContext(), PERMISSIONS, 242);
                                            }
                                        }
                                    });

                        }

                    }
                }
            }
        }
    }
}
