package com.pelbera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelbera.app_data.AccountSettings;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application starts under Robolectric and ExApplication.onCreate runs through: the base URLs
 * are set and the stored branding is read into AppCommon.BRAND_SETTINGS.
 */
@RunWith(RobolectricTestRunner.class)
public class ExApplicationTest {

    @Test
    public void onCreateSetsBaseUrlsAndReadsStoredBranding() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExApplication);
        ExApplication application = (ExApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.getPreferences());

        AccountSettings settings = new AccountSettings();
        settings.setTop_bar_color("#123456");
        settings.setApp_demo_link("http://127.0.0.1/demo.mp4");
        Branding branding = new Branding();
        branding.setAccount_settings(settings);
        application.getPreferences().set("BRANDING", branding.toJson());
        Constants.BASE_URL = null;
        Constants.BASE_DOWNLOAD_URL = null;
        AppCommon.BRAND_SETTINGS = null;

        application.onCreate();

        assertNotNull(Constants.BASE_URL);
        assertTrue(Constants.BASE_URL.endsWith("/"));
        assertNotNull(Constants.BASE_DOWNLOAD_URL);
        assertNotNull(AppCommon.BRAND_SETTINGS);
        assertEquals("#123456", AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
        assertEquals("http://127.0.0.1/demo.mp4", AppCommon.BRAND_SETTINGS.getAccount_settings().getApp_demo_link());
    }
}
