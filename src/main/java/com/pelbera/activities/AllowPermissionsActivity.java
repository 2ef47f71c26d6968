/*
 * Onboarding screen with three switches (storage, location, notifications), an all-permissions
 * checkbox and a Next button. onResume sets each switch from the current grants. Tapping a switch
 * starts a runtime request or opens the app's settings page, and onRequestPermissionsResult either
 * checks the switch on success or shows a settings or Retry dialog on denial. The location request
 * always includes both storage permissions, so granting it also covers storage. Next stores the
 * permission bit and opens HomeTabActivity only when storage, location and notifications are all
 * allowed.
 */
package com.pelbera.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caltezo.customcontrolls.CustomVideoView;
import com.caltezo.customcontrolls.ExCheckBox;
import com.caltezo.customcontrolls.ExImageView;
import com.caltezo.listeners.IDialogListener;
import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.activities.HomeTabActivity;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;

public class AllowPermissionsActivity extends BaseActivity {
    /**
     * Switches bound in setUI; the set*ButtonAllowed helpers write their checked state from real
     * grant results, and this class never reads that state back.
     */
    private Switch buttonAllowPhotoLibrary, buttonAllowLocation, buttonAllowNotification;
    /**
     * When ticked, this checkbox requests storage and location together under the location request
     * code.
     */
    private ExCheckBox buttonAllowAllPermissions;
    private CustomVideoView gifImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setUI must run before setListeners, because setListeners attaches a listener to
        // buttonAllowAllPermissions, which stays null until setUI assigns it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_permission);
        setUI();
        setData();
        setListeners();
        setBranding();
    }

    @Override
    public void setUI() {
        buttonAllowPhotoLibrary = findViewById(R.id.buttonAllowPhotoLibrary);
        buttonAllowLocation = findViewById(R.id.buttonAllowLocation);
        buttonAllowNotification = findViewById(R.id.buttonAllowNotification);
        this.buttonAllowAllPermissions = (ExCheckBox)this.findViewById(R.id.buttonAllowAllPermissions);

    }

    @Override
    public void setData() {
        // Builds a resource URI from the package name and a fixed resource id; Glide loads it into
        // the preview view with disk caching turned off.
        Uri path = Uri.parse("android.resource://"+getPackageName()+"/2131820544");
        ExImageView imageViewPreview =  findViewById(R.id.gifImageview);
        Glide.with(this).load(path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(imageViewPreview);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // onResume runs on first display and again when the user comes back from the settings
        // page, so the switches follow the current grant state, including a permission revoked in
        // settings.
        super.onResume();
        if (validateStoragePermissions()) {
            setStorageButtonAllowed(true);
        }else {
            setStorageButtonAllowed(false);
        }

        // The location switch reflects all three permissions, storage included, because
        // validateLocationPermissions tests all of them.
        if (validateLocationPermissions()) {
            setLocationButtonAllowed(true);
        } else {
            setLocationButtonAllowed(false);
        }

        //check notification permissions
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Notifications get no runtime request here; the switch just mirrors the system setting
        // read through NotificationManagerCompat.
        setNotificationButtonAllowed(areNotificationsEnabled);
    }

    @Override
    public void setListeners() {
        // The activity itself is the click listener; each id is handled in onClick.
        findViewById(R.id.buttonAllowPhotoLibrary).setOnClickListener(this);
        findViewById(R.id.buttonAllowLocation).setOnClickListener(this);
        findViewById(R.id.buttonAllowNotification).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        // Fires on checked-state changes; unticking requests nothing and revokes nothing.
        this.buttonAllowAllPermissions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // The same test as validateLocationPermissions.
                    if(ActivityCompat.checkSelfPermission(AllowPermissionsActivity.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AllowPermissionsActivity.this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AllowPermissionsActivity.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
                        // Because this uses the location request code, the answer is handled by
                        // the location case of onRequestPermissionsResult, which expects three
                        // results.
                        ActivityCompat.requestPermissions(AllowPermissionsActivity.this.getActivity(), PERMISSIONS, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION);
                    }
                }

            }
        });
    }

    @Override
    public void setBranding() {
        // Brand settings may not be loaded; when they are null, the layout's own background stays.
        if (AppCommon.BRAND_SETTINGS!=null) {
            setBackgroundViewColor(findViewById(R.id.layoutScreen),AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAllowPhotoLibrary:

                // Does nothing when both storage permissions are already held, because onResume
                // has already checked the switch.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] PERMISSIONS = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(this, PERMISSIONS, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                }
                break;

            case R.id.buttonAllowLocation:

                // The location switch asks for storage as well, in the order write, read, fine
                // location, and the result handler relies on that order by index.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                    String[] PERMISSIONS = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    // The answer is handled by the location case below.
                    ActivityCompat.requestPermissions(this, PERMISSIONS, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION);
                }
                break;
            case R.id.buttonAllowNotification:
                // Notification access is not requested with requestPermissions here; instead the
                // user is taken to this app's settings page, and onResume re-reads the setting on
                // return.
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                }
                break;
            case R.id.btnNext:
                // All three conditions are re-read when Next is clicked rather than taken from the
                // switch states.
                if (validateStoragePermissions() &&
                        validateLocationPermissions() &&
                        NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    // Stores the granted flag in preferences before navigating away.
                    APP_GTV.getPreferences().setPermissinGrantedBit(true);
                    if (getIntent().getExtras() != null){
                        ActivityUtils.getInstance().callIntent(HomeTabActivity.class, getActivity());
                    } else {
                        ActivityUtils.getInstance().callIntent(HomeTabActivity.class,getActivity());
                    }
                } else {
                    showErrorMessage( "Please allow all permissions to proceed.");
                }
                break;
        }
    }

    //validate permissions
    private boolean validateStoragePermissions() {
        // True only when both storage permissions are granted; used by onResume for the storage
        // switch and by the Next check.
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean validateLocationPermissions() {
        // Requires both storage permissions as well as fine location, matching the
        // three-permission request sent for location.
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // storage
            case AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE:
                // Index 0 is write and index 1 is read, matching both storage requests; any
                // denial, for example {GRANTED, DENIED}, goes to the else branch and leaves the
                // switch as onResume set it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setStorageButtonAllowed(true);
                } else {
                    // Only a two-entry result is handled; an empty result shows no dialog.
                    if (permissions != null && permissions.length == 2) {
                        // Only the write permission decides: false means Android will not prompt
                        // for it again, so the dialog offers the settings page instead of another
                        // request.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            MessageDialogs.Companion.getInstance().showDialog(this
                                    , getString(R.string.storagepermission)
                                    , getString(R.string.permission_needed_writestorage)
                                    , getString(R.string.yes)
                                    , getString(R.string.cancel)
                                    , new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isPositiveButtonClick) {
                                            if (isPositiveButtonClick) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                intent.setData(uri);
                                                startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                            }
                                        }
                                    });

                        } else {
                            // After an ordinary denial, Retry asks for the same pair under the
                            // storage code, so its answer returns to this case.
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[1])) {
                                MessageDialogs.Companion.getInstance().showDialog(this
                                        , getString((R.string.storagepermission))
                                        , getString(R.string.permission_denied_writestorage2)
                                        , getString(R.string.retry)
                                        , getString(R.string.cancel)
                                        , new IDialogListener() {
                                            @Override
                                            public void onClickOk(boolean isPositiveButtonClick) {
                                                if (isPositiveButtonClick) {
                                                    String[] PERMISSIONS = {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                                    };
                                                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                                }
                                            }
                                        });

                            }
                        }
                    }
                }
                break;
            // location (requested together with storage)
            case AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION:
                // Location success requires all three entries granted, in the order write, read,
                // fine location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    setLocationButtonAllowed(true);
                } else {
                    // Only a three-entry result is handled; any other length shows no dialog.
                    if (permissions != null && permissions.length == 3) {
                        // The rationale test here uses index 2, the location permission. So if
                        // storage was denied permanently but location can still be prompted, the
                        // flow takes the Retry branch rather than the settings one.
                        if (!shouldShowRequestPermissionRationale(permissions[2])) {
                            MessageDialogs.Companion.getInstance().showDialog(this
                                    , getString(R.string.locationpermission)
                                    , getString(R.string.permission_needed_location)
                                    , getString(R.string.yes)
                                    , getString(R.string.cancel)
                                    , new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isPositiveButtonClick) {
                                            if (isPositiveButtonClick) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                intent.setData(uri);
                                                startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                            }
                                        }
                                    });
                        } else {

                            // Retry repeats the full three-permission request with the location
                            // code, so its answer comes back to this case.
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[2])) {
                                MessageDialogs.Companion.getInstance().showDialog(this
                                        , getString(R.string.locationpermission)
                                        , getString(R.string.permission_needed_location)
                                        , getString(R.string.retry)
                                        , getString(R.string.cancel)
                                        , new IDialogListener() {
                                            @Override
                                            public void onClickOk(boolean isPositiveButtonClick) {
                                                if (isPositiveButtonClick) {
                                                    String[] PERMISSIONS = {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.ACCESS_FINE_LOCATION
                                                    };
                                                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_LOCATION);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }

                break;
        }
    }

    private void setLocationButtonAllowed(boolean allowed) {
        buttonAllowLocation.setChecked(allowed);
    }

    private void setStorageButtonAllowed(boolean allowed) {
        buttonAllowPhotoLibrary.setChecked(allowed);
    }

    private void setNotificationButtonAllowed(boolean allowed) {
        buttonAllowNotification.setChecked(allowed);
    }
}
