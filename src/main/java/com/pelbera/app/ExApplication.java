/*
 * Sets up process-wide state when the application starts. It starts Bugsnag, sets both base URLs,
 * records an app-enter analytics event, and loads the preference singleton. It then copies the
 * stored branding into AppCommon.BRAND_SETTINGS. Preferences must be obtained before branding is
 * read.
 */
package com.pelbera.app;

import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.bugsnag.android.Bugsnag;
import com.pelbera.app_data.Constants;

public class ExApplication extends MultiDexApplication {

    private PreferenceKeeper preferenceKeeper;
    private AnalyticsManager analyticsManager;


    @Override
    public void onCreate() {
        super.onCreate();
        frescoInit();
        Bugsnag.start(this);

        // Both URLs read the same "gtv.host" system property, so setting it overrides the two
        // together. Otherwise both fall back to the same default host.
        Constants.BASE_URL = System.getProperty("gtv.host", "https://api.tripmedia.example/");
        Constants.BASE_DOWNLOAD_URL = System.getProperty("gtv.host", "https://api.tripmedia.example/");


        analyticsManager = AnalyticsManager.getInstance(this);
        analyticsManager.registerAppEnter();

        preferenceKeeper = PreferenceKeeper.getInstance(this);

        AppCommon.BRAND_SETTINGS = preferenceKeeper.getBranding();


        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        String versionRelease = Build.VERSION.RELEASE;

        String apiString = "api:" + version;
        String osString = "os:" + versionRelease;
    }

    private void frescoInit() {

    }

    /**
     * Returns null if called before onCreate has run.
     */
    public PreferenceKeeper getPreferences() {
        return preferenceKeeper;
    }


}
