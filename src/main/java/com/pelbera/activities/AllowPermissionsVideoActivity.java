/*
 * Notification-only variant of the permissions screen. It shows storage, location and notification
 * switches but handles clicks only on the notification switch and Next. The notification switch
 * opens the app's settings page when notifications are off, and onResume ticks it once they are
 * on. Next stores the permission bit and opens HomeTabActivity when notifications are enabled;
 * storage and location are not part of that check.
 */
package com.pelbera.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caltezo.customcontrolls.ExImageView;
import com.caltezo.util.ActivityUtils;
import com.PelbeRa.GTV.activities.HomeTabActivity;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;

public class AllowPermissionsVideoActivity extends BaseActivity {
    private Switch buttonAllowPhotoLibrary, buttonAllowLocation, buttonAllowNotification;
    private ImageView gifImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_permission_video);
        setUI();
        setData();
        setListeners();
        setBranding();
    }

    @Override
    public void setUI() {
        // Only the switches are bound here; setListeners attaches no listener to the storage or
        // location switches.
        buttonAllowPhotoLibrary = findViewById(R.id.buttonAllowPhotoLibrary);
        buttonAllowLocation = findViewById(R.id.buttonAllowLocation);
        buttonAllowNotification = findViewById(R.id.buttonAllowNotification);

    }

    @Override
    public void setData() {
        // Builds the same kind of resource URI from the package name and a fixed id; Glide loads
        // it into the preview with disk caching off.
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
        super.onResume();
        validateStoragePermissions();
        validateLocationPermissions();
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // setNotificationButtonAllowed only ever sets checked to true, so when notifications are
        // off the switch keeps whatever state it already had.
        if ( areNotificationsEnabled) {
            setNotificationButtonAllowed();
        }
    }

    @Override
    public void setListeners() {
        // onClick handles only these two ids.
        findViewById(R.id.buttonAllowNotification).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void setBranding() {
        if (AppCommon.BRAND_SETTINGS!=null) {
            setBackgroundViewColor(findViewById(R.id.layoutScreen),AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAllowNotification:
                // Notifications are not requested at runtime; the user is sent to this app's
                // system details page, and onResume re-reads the setting on return.
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                }
                break;
            case R.id.btnNext:
                // Only the notification setting is checked before the permission bit is stored and
                // HomeTabActivity is opened.
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    APP_GTV.getPreferences().setPermissinGrantedBit(true);
                    if (getIntent().getExtras() != null) {
                        ActivityUtils.getInstance().callIntent(HomeTabActivity.class, getActivity());
                    } else {
                        ActivityUtils.getInstance().callIntent(HomeTabActivity.class, getActivity());
                    }
                } else {
                    showErrorMessage("Please allow all permissions to proceed.");
                }
                break;
        }
    }

    //validate permissions
    private boolean validateStoragePermissions() {
        // True when both storage permissions are granted.
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean validateLocationPermissions() {
        // Checks READ_EXTERNAL_STORAGE alone.
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No runtime permission request is made in this class, so results are simply passed on to
        // BaseActivity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets the switch to checked; none of these three helpers unchecks a switch.
     */
    private void setLocationButtonAllowed() {
        buttonAllowLocation.setChecked(true);
    }

    private void setStorageButtonAllowed() {
        buttonAllowPhotoLibrary.setChecked(true);
    }

    private void setNotificationButtonAllowed() {
        buttonAllowNotification.setChecked(true);
    }
}
