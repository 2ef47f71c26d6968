/*
 * Exercises the More panel of the tabbed home. openMore passes a permissions screen, builds the
 * home from the intent that screen starts, switches to the More tab and returns the panel's view
 * once MoreFragment's shared instance is visible. The first test follows the server's option list
 * (a link, a video and a document), then the fixed links, logout and a second login to another
 * order. The second test checks the video-mode entries. Shared panels are forgotten before each
 * test and the home is destroyed after it, and started intents are taken from the shadow
 * application one at a time.
 */
package com.PelbeRa.GTV.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.HomeTabActivity;
import com.PelbeRa.GTV.activities.InfoAndOptionsActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.TimeRemainigVideoActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.activities.WhatsNextActivity;
import com.PelbeRa.GTV.fragments.homefragments.MoreFragment;
import com.pelbera.activities.AllowPermissionsActivity;
import com.pelbera.activities.AllowPermissionsVideoActivity;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;

/** Job 9: the more panel of the tabbed home. */
public class MoreFragmentTest extends AppTestCase {

    /**
     * Latest home opened by openMore; null until then.
     */
    private ActivityController<HomeTabActivity> tabs;

    @Before
    public void freshPanels() throws Exception {
        // Resets the shared panels before each test.
        Panels.forget();
    }

    @After
    public void closeTabs() {
        // The panels are process-wide fragments: the screen is closed as the system would close it.
        if (tabs != null) {
            tabs.pause().stop().destroy();
        }
    }

    /**
     * The class passed in decides which permissions screen's Next leads to the home; the More
     * panel is waited on until visible before its view is read.
     */
    private View openMore(Class<? extends android.app.Activity> permissions) {
        click(open(permissions), R.id.btnNext);
        tabs = Robolectric.buildActivity(HomeTabActivity.class, nextStarted("the tabbed home")).setup();
        click(tabs.get(), R.id.btnTabMore);
        waitUntil("the more panel", () -> MoreFragment.getInstance().isVisible());
        return MoreFragment.getInstance().requireView();
    }

    /**
     * Removes and returns the next started intent, or null when none is left.
     */
    private Intent started() {
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void serverButtonsFixedLinksAndLogout() throws Exception {
        // As on a device, the Downloads folder lies in the external storage (the FileProvider's root).
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(Constants.SD_CARD_PATH).getParentFile().toPath());
        logIn(TRAVELLER, TRAVELLER_PASSWORD, true);
        // Grants storage and location before the panel opens, so no permission prompt is needed.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        View more = openMore(AllowPermissionsActivity.class);
        // Discards one intent left over from opening the home, so later started() calls line up
        // with the panel's clicks.
        started();

        ListView list = more.findViewById(R.id.MoreOptionList);
        // The list is filled from the server's answer, so the test waits until it holds three
        // rows.
        waitUntil("the server's buttons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, more.findViewById(R.id.viewMoreOptions).getVisibility());
        // Rows are built straight from the adapter without a recycled view, and the clicks below
        // are made on these rows.
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        assertEquals("Trip blog", ((android.widget.TextView) rows[0].findViewById(R.id.textViewOptionTitle)).getText().toString());

        // A link opens the browser.
        rows[0].performClick();
        assertEquals("http://www.example.org/trip-blog", started().getDataString());
        // A video opens the player with its file.
        rows[1].performClick();
        Intent player = started();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "flashvideos/101_welcome.mp4", player.getStringExtra("VIDEO_URL"));
        // A document is downloaded, then opened through the FileProvider.
        rows[2].performClick();
        Intent[] chooser = new Intent[1];
        // The download runs asynchronously; the assignment inside the condition keeps the chooser
        // intent once it appears, since started() removes it.
        waitUntil("the document", () -> (chooser[0] = started()) != null);
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The content URI encodes the space in the order's folder as %20, while the file on disk
        // keeps the space.
        assertEquals("content://com.PelbeRa.GTV.provider/downloads_gtv/Alpine%20Spring%20Trip_101/Itinerary_101.txt", view.getData().toString());
        assertEquals("Day 1: arrival. Day 2: cable car. Day 3: lakes. Day 4: return.",
                new String(java.nio.file.Files.readAllBytes(new java.io.File(Constants.SD_CARD_PATH,
                        "GTV/Alpine Spring Trip_101/Itinerary_101.txt").toPath())));
        assertEquals("text/plain", view.getType());

        // The fixed links and the app demo.
        more.findViewById(R.id.performanceGroup).performClick();
        // Only the action is checked for the performance link.
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        more.findViewById(R.id.imageViewAppDemo).performClick();
        assertEquals("www.example.org/app-demo", started().getStringExtra("VIDEO_URL"));

        // Logout, once confirmed, goes to login.
        more.findViewById(R.id.logout).performClick();
        // The logout question is a dialog fragment whose dialog exists only once it has been
        // shown.
        waitUntil("the logout question", () -> MoreFragment.getInstance().logoutDialog.getDialog() != null);
        MoreFragment.getInstance().logoutDialog.getDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // The LOGIN_STATUS key must still be present after logout.
        assertTrue(PreferenceKeeper.getInstance(app()).isSet("LOGIN_STATUS"));

        // Logged in again (another order), the same panel opens the new order's document.
        tabs.pause().stop().destroy();
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD, true);
        ListView again = openMore(AllowPermissionsVideoActivity.class).findViewById(R.id.MoreOptionList);
        started();
        // The second order has two rows, and its document is the second one.
        waitUntil("the new order's buttons", () -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        again.getAdapter().getView(1, null, again).performClick();
        waitUntil("the new order's document", () -> (chooser[0] = started()) != null);
        // Only the end of the URI is checked, which carries order number 102 in both the folder
        // and the file name.
        assertTrue(((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString().endsWith("_102/Boarding_passes_102.txt"));
    }

    @Test
    public void videoModeOpensInfoTimeRemainingAndWhatsNext() {
        // The gallery traveller's order is the one that shows the video-mode block.
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD, true);
        View more = openMore(AllowPermissionsVideoActivity.class);
        started();
        assertEquals(View.VISIBLE, more.findViewById(R.id.LayoutVideoModeGoingOnTrip).getVisibility());
        // timeRemaining leads to info and options, timeRemainingVideo to the time-remaining screen
        // and layoutWhatComesNext to what's next.
        more.findViewById(R.id.timeRemaining).performClick();
        assertEquals(InfoAndOptionsActivity.class.getName(), started().getComponent().getClassName());
        more.findViewById(R.id.timeRemainingVideo).performClick();
        assertEquals(TimeRemainigVideoActivity.class.getName(), started().getComponent().getClassName());
        more.findViewById(R.id.layoutWhatComesNext).performClick();
        assertEquals(WhatsNextActivity.class.getName(), started().getComponent().getClassName());
    }
}
