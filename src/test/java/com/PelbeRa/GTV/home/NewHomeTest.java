/*
 * Checks the two homes reached after the welcome flow and after the ITK basic steps. Each test
 * logs in, walks to a home and clicks its buttons one by one, asserting which screen or action
 * each click starts. startedScreen reports a started intent by its class name, by its action when
 * it names no component, or as null when nothing started; dialogMessage reads the latest dialog's
 * message while that dialog is showing. The last two tests show the ITK map button refusing with a
 * dialog in two cases: a login whose last argument is false, and an order with no mapping.
 */
package com.PelbeRa.GTV.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.InfoAndOptionsActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.activities.WhatsNextActivity;
import com.pelbera.activities.DocumentActivity;
import com.pelbera.activities.HomeActivity;
import com.pelbera.activities.MapCenterActivity;
import com.pelbera.activities.OrderAppUsersActivity;
import com.pelbera.activities.PhotoGalleryActivity;
import com.pelbera.activities.UploadActivity;
import com.pelbera.activities.WelcomeActivity;
import com.pelbera.activities.WelcomeNoteActivity;
import com.pelbera.activities.ITK.BasicStepsActivityITK;
import com.pelbera.activities.ITK.HomeITKActivity;
import com.pelbera.activities.ITK.OrderAppUsersITKActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the new homes over BaseHomeActivity, reached from Welcome's Start and the ITK basic steps. */
public class NewHomeTest extends AppTestCase {

    /**
     * Clicks, then removes the next started intent, so each call sees only what its own click
     * started.
     */
    private String startedScreen(android.app.Activity home, int button) {
        click(home, button);
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        // Class name for explicit intents, action for implicit ones such as a browser link, null
        // when the click started nothing.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one is no longer showing, so an alert that has
        // been dismissed does not count.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void homeFromWelcomeStartOpensEachTarget() {
        Intent note = logIn(TRAVELLER, TRAVELLER_PASSWORD, true);
        // Notifications are turned off before the home opens, because the settings alert is
        // checked as soon as the home appears.
        Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        click(open(WelcomeNoteActivity.class, note), R.id.btnNext);
        click(openNext(WelcomeActivity.class), R.id.btnStart);
        HomeActivity home = openNext(HomeActivity.class);

        // Notifications are off: the settings alert shows.
        assertEquals("Notifications are turned off. Turn them on to be told about new messages and uploads.", dialogMessage());
        // Branding: the buttons take the brand's colour; the order lets a traveller on the trip map.
        waitUntil("the order info", () -> home.findViewById(R.id.viewMapMessage).getVisibility() == View.VISIBLE);
        // The brand colour is read as ARGB from the photo gallery button's gradient background.
        assertEquals(0xFF1E5AA8, ((GradientDrawable) home.findViewById(R.id.btnPhotoGallery).getBackground()).getColor().getDefaultColor());

        // startedScreen removes each intent it reads, so every button is checked only against what
        // that button started.
        assertEquals(UploadActivity.class.getName(), startedScreen(home, R.id.btnUploadMyPhotos));
        assertEquals(PhotoGalleryActivity.class.getName(), startedScreen(home, R.id.btnPhotoGallery));
        assertEquals(InfoAndOptionsActivity.class.getName(), startedScreen(home, R.id.btnInfoAndOptions));
        assertEquals(WhatsNextActivity.class.getName(), startedScreen(home, R.id.btnWhatsNext));
        assertEquals(DocumentActivity.class.getName(), startedScreen(home, R.id.btnTakePictures));
        assertEquals(OrderAppUsersActivity.class.getName(), startedScreen(home, R.id.btnHomeMessaging));
        assertEquals(MapCenterActivity.class.getName(), startedScreen(home, R.id.btnHomeMap));
        // App demo is clicked directly because its VIDEO_URL extra is checked as well.
        click(home, R.id.btnAppDemo);
        Intent demo = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), demo.getComponent().getClassName());
        assertEquals("www.example.org/app-demo", demo.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void itkHomeFromBasicStepsOpensEachTarget() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, true);
        click(open(BasicStepsActivityITK.class), R.id.btnNext);
        HomeITKActivity home = openNext(HomeITKActivity.class);
        // Messaging becomes visible once the order info arrives, so the buttons are clicked only
        // after that.
        waitUntil("the order info", () -> home.findViewById(R.id.btnMessaging).getVisibility() == View.VISIBLE);

        assertEquals(UploadActivity.class.getName(), startedScreen(home, R.id.btnUploadMyPhotos));
        assertEquals(PhotoGalleryActivity.class.getName(), startedScreen(home, R.id.btnPhotoGallery));
        assertEquals(InfoAndOptionsActivity.class.getName(), startedScreen(home, R.id.btnInfoSettings));
        assertEquals(WhatsNextActivity.class.getName(), startedScreen(home, R.id.btnWhatsNext));
        assertEquals(VideoPlayerActivity.class.getName(), startedScreen(home, R.id.btnAppDemo));
        assertEquals(DocumentActivity.class.getName(), startedScreen(home, R.id.btnDocuments));
        // FAQ starts an implicit view intent, which is reported by its action.
        assertEquals(Intent.ACTION_VIEW, startedScreen(home, R.id.btnFAQ));
        assertEquals(OrderAppUsersITKActivity.class.getName(), startedScreen(home, R.id.btnMessaging));
        assertEquals(MapCenterActivity.class.getName(), startedScreen(home, R.id.btnMap));
    }

    @Test
    public void itkMapIsRefusedWhenFollowingFromHome() {
        // The same login as the ITK test above, but with the last argument false.
        logIn(TRAVELLER, TRAVELLER_PASSWORD, false);
        click(open(BasicStepsActivityITK.class), R.id.btnNext);
        HomeITKActivity home = openNext(HomeITKActivity.class);
        // Nothing is started; the no_uploading message is shown instead.
        assertNull(startedScreen(home, R.id.btnMap));
        assertEquals(home.getString(R.string.no_uploading), dialogMessage());
    }

    @Test
    public void itkMapIsRefusedWhereTheOrderHasNoMapping() {
        logIn("city104", "quota-2026", true);
        click(open(BasicStepsActivityITK.class), R.id.btnNext);
        HomeITKActivity home = openNext(HomeITKActivity.class);
        // Here the order info hides messaging, which shows that the order's data has arrived
        // before the map is tried.
        waitUntil("the order info", () -> home.findViewById(R.id.btnMessaging).getVisibility() == View.GONE);
        assertNull(startedScreen(home, R.id.btnMap));
        // For an order with no mapping, the refusal shows no_more_mapping instead.
        assertEquals(home.getString(R.string.no_more_mapping), dialogMessage());
    }
}
