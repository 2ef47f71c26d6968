/*
 * Requests WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE together through the activity from
 * getContext(), and calls grantPermission(true) once both are held. request() grants immediately
 * when both checks pass; otherwise it asks for the pair under request code 240. The activity has
 * to forward onRequestPermissionsResult with that code for the outcome to be handled. A denial
 * leads either to a dialog that opens the app's settings page, when Android will no longer prompt,
 * or to a Retry dialog that asks for both again.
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

public class StoragePermission extends ResourcePermission {
    @Inject
    public StoragePermission() {
    }

    @Override
    public void request() {
        // If either permission is missing, both are requested, so the array order below (write
        // first, read second) is what the result handler indexes.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // 240 is the code matched in onRequestPermissionsResult and reused by the Retry
            // dialog.
            ActivityCompat.requestPermissions(getContext(), PERMISSIONS, 240);
        } else {
            grantPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 240) {
            // Success needs both entries granted, in request order: index 0 is write and index 1
            // is read; for example, results {GRANTED, DENIED} go to the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                grantPermission(true);

            } else {
                if (permissions != null && permissions.length > 0) {
                    // Only the write permission at index 0 decides between the two dialogs: if
                    // Android would not prompt for it again, the user is sent to the settings
                    // page.
                    if (!getContext().shouldShowRequestPermissionRationale(permissions[0])) {
                        //Permission Denied
                        MessageDialogs.Companion.getInstance().showDialog(getContext()
                                , (getContext().getString(R.string.storagepermission))
                                , getContext().getString(R.string.permission_needed_writestorage)
                                , getContext().getString(R.string.yes)
                                , (getContext().getString(R.string.cancel1))
                                , new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositiveButtonClick) {
                                        if (isPositiveButtonClick) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                            intent.setData(uri);
                                            // Opens the system details page for this package with
                                            // request code 241, distinct from the permission code
                                            // 240.
                                            getContext().startActivityForResult(intent, 241);
                                        }
                                    }
                                });

                    } else {

                        // After an ordinary denial, the Retry dialog is shown only when index 0 is
                        // the write permission, which holds for any request built by this class.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            // first time permission denied (clicking deny, not never ask again)
                            MessageDialogs.Companion.getInstance().showDialog(getContext()
                                    , getContext().getString((R.string.storagepermission))
                                    , getContext().getString(R.string.permission_denied_writestorage)
                                    , getContext().getString(R.string.retry)
                                    , getContext().getString(R.string.cancel1)
                                    , new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isPositiveButtonClick) {
                                            if (isPositiveButtonClick) {
                                                String[] PERMISSIONS = {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                };

                                                // Repeating the same pair and code sends the next
                                                // answer back into this method.
                                                ActivityCompat.requestPermissions(getContext(), PERMISSIONS, 240);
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
