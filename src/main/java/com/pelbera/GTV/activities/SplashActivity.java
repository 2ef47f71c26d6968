/*
 * Splash screen that picks the first real screen after a fixed delay: login when the user is
 * logged out, otherwise a screen chosen by the stored order's showScreen value and, for the
 * gallery, by the device's total RAM. It also sets up crash reporting and clears the unread badge,
 * both in preferences and on the launcher icon.
 */
package com.PelbeRa.GTV.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {


    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher reopens an app whose task already holds activities, this extra splash
        // closes so the existing task comes back instead of restarting.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        if (PreferenceKeeper.getInstance(this).isLogOut()) {
            Utils.getInstance().callIntentWithTime(LoginActivity.class.getName(), this, 2000);
        } else {
            Order order = PreferenceKeeper.getInstance(this).getOrderObject();
            // A showScreen value other than these two starts no screen; only the badge reset below
            // runs.
            if (order.getShowScreen().equals("upload_photo")) {
                Utils.getInstance().callIntentWithTime(HomeActivity.class.getName(), this, 2000);
            } else if (order.getShowScreen().equals("photo_gallery")) {
                // Devices with enough memory get the staggered gallery
                if (Utils.getInstance().getTotalRAM(this) >= AppConstant.REQUIRED_RAM_SIZE) {
                    Utils.getInstance().callIntentWithTime(StaggeredVideoGalleryActivity.class.getName(), this, 2000);
                } else {
                    Utils.getInstance().callIntentWithTime(VideoGalleryActivity.class.getName(), this, 2000);
                }
            }
        }
        PreferenceKeeper.getInstance(this).setBadge(0);
        Utils.getInstance().updateBadgeCount(SplashActivity.this, 0);
    }

}
