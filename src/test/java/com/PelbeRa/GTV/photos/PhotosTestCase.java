package com.PelbeRa.GTV.photos;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.HomeActivity;
import com.PelbeRa.GTV.activities.StaggeredPhotoGalleryActivity;
import com.PelbeRa.GTV.util.PreferenceKeeper;

import org.robolectric.Shadows;

/** The old galleries as the user reaches them: the old home (which stores the order info), then its gallery tile. */
abstract class PhotosTestCase extends AppTestCase {

    protected <T extends Activity> T openGalleryFromHome(Class<T> gallery) {
        // the home picks the staggered gallery on a device with 2500 MB or more
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = (gallery == StaggeredPhotoGalleryActivity.class ? 3072L : 1024L) * 1024 * 1024;
        Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        HomeActivity home = open(HomeActivity.class);
        waitUntil("the order info", () -> PreferenceKeeper.getInstance(app()).getOrderInformation() != null);
        click(home, R.id.btnPhotoGallery);
        return openNext(gallery);
    }
}
