/*
 * Drives HomeActivity through Robolectric as SplashActivity leaves it, and checks the
 * notifications prompt, the order info fetched on resume, which screen each tile starts, and the
 * options menu. Each test logs a user in through AppTestCase, opens Splash, runs its timed step on
 * the main looper and takes the HomeActivity it went on to. Where a click leads is read from the
 * shadow application's queue of started activities, one intent per click. The other tests cover a
 * forced update, the admin's permission request before the documents dialog, a refused upload and
 * the mapping tile.
 */
package com.PelbeRa.GTV.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.DocumentActivity;
import com.PelbeRa.GTV.activities.HomeActivity;
import com.PelbeRa.GTV.activities.InfoAndOptionsActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.PassengerListActivity;
import com.PelbeRa.GTV.activities.PhotoGalleryActivity;
import com.PelbeRa.GTV.activities.SplashActivity;
import com.PelbeRa.GTV.activities.UploadActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.activities.WhatsNextActivity;
import com.PelbeRa.GTV.util.PreferenceKeeper;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Job 6: the old home, as Splash opens it for an "upload_photo" order. */
public class OldHomeTest extends AppTestCase {

    /**
     * SplashActivity only moves on after a timed step, so the main looper is run three seconds
     * ahead before openNext takes the HomeActivity; every test therefore meets the home as Splash
     * leaves it.
     */
    private HomeActivity openHomeFromSplash() {
        open(SplashActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return openNext(HomeActivity.class);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * what its own click started. Null means the tile started nothing; otherwise the class name is
     * returned so callers can compare it with Class.getName().
     */
    private String startedScreen(HomeActivity home, int tile) {
        click(home, tile);
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tilesPromptOrderInfoAndMenu() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, true);
        // With app notifications reported as off, the home raises the prompt that is read just
        // below; with them on there would be no dialog to find.
        Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        HomeActivity home = openHomeFromSplash();

        // Notifications are off: the prompt shows; "don't show again" turns it off for good.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.msg_notification_app), Shadows.shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons reach their listener through a posted message, so the looper is run
        // before the preference is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceKeeper.getInstance(app()).isAppNotificationsDialog());

        // onResume fetched the order info from the server.
        waitUntil("the order info", () -> PreferenceKeeper.getInstance(app()).getOrderInformation() != null);
        // Six is the shared count BackendServer's model holds for this traveller's order, read
        // from the stored preference rather than the screen.
        assertEquals(6, PreferenceKeeper.getInstance(app()).getOrderInformation().getSharedCount());

        // The test machine has less than 2500 MB, so the plain gallery opens.
        assertEquals(PhotoGalleryActivity.class.getName(), startedScreen(home, R.id.btnPhotoGallery));
        assertEquals(UploadActivity.class.getName(), startedScreen(home, R.id.btnUploadMyPhotos));
        assertEquals(DocumentActivity.class.getName(), startedScreen(home, R.id.btnTakePictures));
        assertEquals(WhatsNextActivity.class.getName(), startedScreen(home, R.id.btnWhatsNext));
        assertEquals(InfoAndOptionsActivity.class.getName(), startedScreen(home, R.id.btnInfoAndOptions));
        click(home, R.id.btnAppDemo);
        Intent demo = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), demo.getComponent().getClassName());
        // The demo tile passes its address under the VIDEO_URL extra, the same key
        // VideoPlayerActivity is opened with in VideoPlayerTest.
        assertEquals(home.getString(R.string.url_AppDemo), demo.getStringExtra("VIDEO_URL"));

        // Menu: home brings the home on top; logout marks the user logged out and opens login.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_home);
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(home).clickMenuItem(R.id.action_faq);
        // FAQ leaves the app: only the ACTION_VIEW action is checked, not which address it opens.
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(app()).getNextStartedActivity().getAction());
        Shadows.shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceKeeper.getInstance(app()).isLogOut());
        // Logging out also finishes this home, so the login screen is left with no home behind it.
        assertTrue(home.isFinishing());
    }

    /**
     * Order 101 is flagged for a forced update before login, so the order info the first home
     * fetches carries the flag. A second HomeActivity is opened once that info is stored and shows
     * the update dialog, whose positive button starts an ACTION_VIEW on the store's app-details
     * page.
     */
    @Test
    public void aForcedUpdateOffersTheStorePage() {
        BackendServer.model().setForceUpdate(101, true);
        logIn(TRAVELLER, TRAVELLER_PASSWORD, true);
        openHomeFromSplash();
        waitUntil("the order info", () -> PreferenceKeeper.getInstance(app()).getOrderInformation() != null);
        HomeActivity home = open(HomeActivity.class);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.msg_update_available), Shadows.shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
        // The second home sends its own order-info request; half a second of waiting lets that
        // answer arrive before the test ends.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the home's order info answer", () -> System.currentTimeMillis() > settled);
    }

    /**
     * Without camera and storage permissions the first tap only starts the system's permission
     * request. After the shadow application grants all three, the same tap shows a fragment tagged
     * dialog once the looper has run the fragment transaction.
     */
    @Test
    public void adminDocumentsTileAsksPermissionsThenShowsTheDialog() {
        logIn(ADMIN, ADMIN_PASSWORD, true);
        HomeActivity home = openHomeFromSplash();
        click(home, R.id.btnTakePictures);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(app()).getNextStartedActivity().getAction());
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(home, R.id.btnTakePictures);
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void uploadIsRefusedWhenFollowingFromHome() {
        // Logged in with false as the third argument, the traveller's upload tap starts nothing
        // and shows the no_uploading alert instead.
        logIn(TRAVELLER, TRAVELLER_PASSWORD, false);
        HomeActivity home = openHomeFromSplash();
        click(home, R.id.btnUploadMyPhotos);
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_uploading), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mappingTileOpensThePassengerListWhenTheOrderAllowsMapping() {
        // Order 105 opens mapping to all its users.
        logIn("glen105", "moor-2026", true);
        // Storage and fine-location permissions and an enabled GPS provider are set up before the
        // home opens, and the mapping layout is already there before the order info arrives.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = openHomeFromSplash();
        assertNotNull(home.findViewById(R.id.layoutMapping));
        // The order info confirms the mapping; the home keeps its mapping layout from then on.
        waitUntil("the order info", () -> PreferenceKeeper.getInstance(app()).isAllowMapping());
        // Once the mapping flag is stored, the home starts a new HomeActivity. Robolectric only
        // records that intent, so the test opens it itself, and that home's mapping tile leads to
        // PassengerListActivity.
        Intent restarted = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restarted.getComponent().getClassName());
        home = open(HomeActivity.class, restarted);
        assertEquals(PassengerListActivity.class.getName(), startedScreen(home, R.id.layoutMapping));
    }
}
