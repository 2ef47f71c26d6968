/*
 * Shows three switches for photo storage, location and notification access, and lets the user move
 * on only once all three are granted. onResume re-reads the grants and turns switches on. A tap on
 * a switch first sets it to the current grant, then either asks for the runtime permissions or
 * opens the app's notification settings. onRequestPermissionsResult turns a switch on when every
 * permission in that request was granted; otherwise it shows a dialog that opens the app's
 * settings page or asks again. The location switch counts as granted only when both storage
 * permissions are granted as well as fine location.
 */
package com.pelbera.activities.ITK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.caltezo.listeners.IDialogListener;
import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.squareup.picasso.Picasso;

public class AllowPermissionsActivityITK extends BaseActivity
{
    /**
     * Switch fields are filled by setUI. onResume and the allowed helpers only ever turn them on,
     * while onClick resets them to the live grant state.
     */
    private SwitchCompat buttonAllowPhotoLibrary;
    private SwitchCompat buttonAllowLocation;
    private SwitchCompat buttonAllowNotification;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);;
        // The layout has to be set before setUI and setListeners, whose findViewById lookups would
        // otherwise find no views.
        setContentView(R.layout.activity_allow_permissions);
        setUI();
        setListeners();
    }

    @Override
    public void setUI()
    {
        buttonAllowPhotoLibrary = (SwitchCompat) findViewById(R.id.buttonAllowPhotoLibrary);
        buttonAllowLocation = (SwitchCompat) findViewById(R.id.buttonAllowLocation);
        buttonAllowNotification = (SwitchCompat) findViewById(R.id.buttonAllowNotification);

        // The logo URL comes from the logged-in user's agency, so getUserDetails() and its agency
        // must be non-null when this screen opens.
        String url = getUserDetails().getAgency().getAgency_logo();
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // Picasso loads the image in the background and sets it on the view when it arrives.
        Picasso.with(this).load(url).into(imageView);
    }

    /**
     * Nothing to fill here; the logo is loaded in setUI and the switches are set in onResume.
     */
    @Override
    public void setData()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Checked again on every resume, so the switches show grants made in system settings or on
        // the notification settings screen. Only a tap on a switch turns it off (when not granted).
        if(validateStoragePermissions())
        {
            setStorageButtonAllowed();
        }

        if(validateLocationPermissions())
        {
            setLocationButtonAllowed();
        }

        // Notifications are not a runtime permission, so the app-level notification setting is
        // read instead of using checkSelfPermission.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(areNotificationsEnabled)
        {
            setNotificationButtonAllowed();
        }
    }

    @Override
    public void setListeners()
    {
        // All five views route their taps to onClick below.
        findViewById(R.id.buttonAllowPhotoLibrary).setOnClickListener(this);
        findViewById(R.id.buttonAllowLocation).setOnClickListener(this);
        findViewById(R.id.buttonAllowNotification).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.textViewTermsConditions).setOnClickListener(this);
    }

    @Override
    public void setBranding()
    {
        // Without brand settings the layout keeps its own background; otherwise it gets the
        // brand's start and end background colours.
        if(AppCommon.BRAND_SETTINGS !=null) {
            setBackgroundViewColor(findViewById(R.id.layoutScreen),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.buttonAllowPhotoLibrary:
                // The tap has toggled the switch; it shows what is granted until an answer turns it on.
                buttonAllowPhotoLibrary.setChecked(validateStoragePermissions());
                // Below API 23 permissions are granted at install, so there is nothing to ask.
                // validateStoragePermissions has already returned true there and the switch is on.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // The request goes out when either storage permission is missing, and the
                    // answer arrives in onRequestPermissionsResult under the storage request code.
                    if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            !=PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            !=PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                    }
                }
                break;

            case R.id.buttonAllowLocation:
                // Like the storage switch, it first shows the live result of
                // validateLocationPermissions, which needs all three permissions.
                buttonAllowLocation.setChecked(validateLocationPermissions());
                // Location is requested together with both storage permissions, in the order the
                // location branch of onRequestPermissionsResult indexes grantResults: write, read,
                // fine location.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]
                            {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION);
                }
                break;

            case R.id.buttonAllowNotification:
                // Settings open on every tap, granted or not, and any change made there is picked
                // up when onResume runs on return.
                buttonAllowNotification.setChecked(NotificationManagerCompat.from(this).areNotificationsEnabled());
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                // The package name is also put under the plain key app_package, with the uid under
                // app_uid, for settings screens that read those keys instead of the platform
                // extra.
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
                break;

            case R.id.btnNext:
                // All three checks run again at tap time rather than reading the switches, because
                // onResume never turns a switch off and a switch can stay on after a grant is
                // withdrawn.
                if(!validateStoragePermissions() || !validateLocationPermissions() ||
                    !NotificationManagerCompat.from(this).areNotificationsEnabled())
                {
                    String message = "Please allow all permissions to proceed.";
                    showErrorMessage(message);
                }
                else
                {
                    // Extras this screen was started with are passed on; BasicStepsActivityITK
                    // opens MessageCenterActivity with them when they are present.
                    if(getIntent().getExtras()!=null)
                    {
                        Bundle bundle = getIntent().getExtras();
                        ActivityUtils.getInstance().callIntent(BasicStepsActivityITK.class, getActivity(), bundle);
                    }
                    else
                    {
                        ActivityUtils.getInstance().callIntent(BasicStepsActivityITK.class, getActivity());
                    }
                }
                break;

            case R.id.textViewTermsConditions:
                // Terms and conditions open through AppCommon, the same call the other screens
                // use.
                AppCommon.getInstance().callTermsAndConditions(this);
                break;
        }
    }

    //region Private Methods
    private boolean validateStoragePermissions()
    {
        // Returns true below API 23, where grants come at install. From API 23 on it returns true
        // only when both write and read storage are granted; for example, write granted and read
        // denied gives false.
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                result = true;
            }
        } else
        {
            result = true;
        }
        return result;
    }

    private boolean validateLocationPermissions()
    {
        // Same as the storage check plus ACCESS_FINE_LOCATION, so a storage denial also leaves the
        // location switch off even when location itself is granted.
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
            {
                result = true;
            }

        } else
        {
            result = true;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The request code tells which switch's request is being answered. Each retry below reuses
        // the same code, so its answer comes back to the same case.
        switch(requestCode)
        {
            case AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE:
                // grantResults follow the order of the requested array: index 0 is write, index 1
                // is read. An empty array, which Android delivers for a cancelled request, falls
                // through to the denial branch.
                if(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    setStorageButtonAllowed();
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // A length of two matches both storage requests made in this class.
                    if(permissions!=null && permissions.length==2)
                    {
                        // After a denial, false from shouldShowRequestPermissionRationale for the
                        // write permission means the system will not show the prompt again, so
                        // only the app's settings page can grant it.
                        if (!shouldShowRequestPermissionRationale(permissions[0]))
                        {// "Never ask again" selected.
                            // Please enable the permission by going into settings
                            String titleMsg = getString(R.string.storagepermission);
                            String permissionMsg = getString(R.string.permission_needed_writestorage);

                            // Only the positive button acts; cancel leaves the switch off until
                            // the user taps it again or grants the permission elsewhere and
                            // onResume picks it up.
                            MessageDialogs.Companion.getInstance().showDialog(this,
                                    titleMsg,
                                    permissionMsg,
                                    getString(R.string.yes),
                                    getString(R.string.cancel),
                                    new IDialogListener()
                                    {
                                        @Override
                                        public void onClickOk(final boolean isOk)
                                        {
                                            if(isOk)
                                            {
                                                // Go to settings
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                // A package: URI with this app's name makes the
                                                // details-settings screen open on this app; on
                                                // return, onResume reads the grants again.
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                            }
                                        }
                                    });
                        }
                        else if(android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[1]))
                        {
                            // User denied but not "Never ask again" selected
                            String titleMsg = getString(R.string.storagepermission);
                            // Both storage requests put READ_EXTERNAL_STORAGE at index 1, so this
                            // retry dialog shows for any denial the system may still prompt for.
                            String permissionMsg = getString(R.string.permission_denied_writestorage2);

                            MessageDialogs.Companion.getInstance().showDialog(this,
                                    titleMsg,
                                    permissionMsg,
                                    getString(R.string.retry),
                                    getString(R.string.cancel),
                                    new IDialogListener()
                                    {
                                        @Override
                                        public void onClickOk(final boolean isOk)
                                        {
                                            if(isOk)
                                            {
                                                // Ask permission again
                                                String[] permissions = new String[] {
                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE};
                                                // getActivity() is used because this, inside the
                                                // listener, is the listener and not the activity.
                                                ActivityCompat.requestPermissions(getActivity(), permissions,
                                                        AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;

            case AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION:
                // Indices follow the location request: 0 is write, 1 is read, 2 is fine location.
                // All three must be granted for the switch to turn on.
                if(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED)
                {
                    setLocationButtonAllowed();
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // A length of three matches both location requests made in this class.
                    if(permissions!=null && permissions.length==3)
                    {
                        // Only fine location's rationale is checked, so a storage denial with fine
                        // location still promptable goes to the retry dialog instead.
                        if (!shouldShowRequestPermissionRationale(permissions[2]))
                        {// "Never ask again" selected.
                            // Please enable the permission by going into settings
                            String titleMsg = getString(R.string.locationpermission);
                            String permissionMsg = getString(R.string.permission_needed_location);

                            MessageDialogs.Companion.getInstance().showDialog(this,
                                    titleMsg,
                                    permissionMsg,
                                    getString(R.string.yes),
                                    getString(R.string.cancel),
                                    new IDialogListener()
                                    {
                                        @Override
                                        public void onClickOk(final boolean isOk)
                                        {
                                            if(isOk)
                                            {
                                                // Go to settings

                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                // Same settings page and result code as the storage
                                                // branch; grants are re-read in onResume on return.
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                            }
                                        }
                                    });
                        }
                        else if(android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[2]))
                        {
                            // User denied but not "Never ask again" selected
                            String titleMsg = getString(R.string.locationpermission);
                            String permissionMsg = getString(R.string.permission_denied_location);

                            MessageDialogs.Companion.getInstance().showDialog(this,
                                    titleMsg,
                                    permissionMsg,
                                    getString(R.string.retry),
                                    getString(R.string.cancel),
                                    new IDialogListener()
                                    {
                                        @Override
                                        public void onClickOk(final boolean isOk)
                                        {
                                            if(isOk)
                                            {
                                                // Ask permission again
                                                String[] permissions = new String[] {
                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        android.Manifest.permission.ACCESS_FINE_LOCATION};
                                                // The retry array matches the original location
                                                // request, which keeps the indices checked above
                                                // valid.
                                                ActivityCompat.requestPermissions(getActivity(), permissions,
                                                        AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION);
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    /**
     * These set the switches on. Only a tap on a switch turns it off, when it is not granted.
     */
    private void setLocationButtonAllowed()
    {
        buttonAllowLocation.setChecked(true);
    }

    private void setStorageButtonAllowed()
    {
        buttonAllowPhotoLibrary.setChecked(true);
    }

    private void setNotificationButtonAllowed()
    {
        buttonAllowNotification.setChecked(true);
    }
    //endregion
}
