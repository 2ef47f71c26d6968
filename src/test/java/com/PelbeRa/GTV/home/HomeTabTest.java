/*
 * Drives the tabbed home's keepsake video panel from end to end. Each test logs in and walks
 * through the welcome note, welcome and video gallery screens until the videos detail is stored.
 * It then passes the video permissions screen and builds the tabbed home under Robolectric. The
 * panel is the shared fragment instance returned by KeepsakeVideoFragment.Companion.getInstance(),
 * so panels are forgotten before each test and the home is run through pause, stop and destroy
 * after it. Checks read the panel's views, started intents, shadow notifications, dialogs and the
 * counts the test backend records, and asynchronous results are awaited with waitUntil.
 */
package com.PelbeRa.GTV.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.HomeTabActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.fragments.homefragments.KeepsakeVideoFragment;
import com.pelbera.activities.AllowPermissionsVideoActivity;
import com.pelbera.activities.VideoGalleryActivity;
import com.pelbera.activities.WelcomeActivity;
import com.pelbera.activities.WelcomeNoteActivity;
import com.pelbera.app.PreferenceKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** Job 8: the tabbed home with the keepsake video, reached after the video gallery of a "photo_gallery" order. */
public class HomeTabTest extends AppTestCase {

    /**
     * Controller of the latest home built by openTabs; null until a test opens the home, and
     * replaced when a test opens it again, so only the latest one is closed after the test.
     */
    private ActivityController<HomeTabActivity> tabs;

    @Before
    public void freshPanels() throws Exception {
        // Runs before each test so that no panel fragment from an earlier test is reused with an
        // old view or order.
        Panels.forget();
    }

    @After
    public void closeTabs() {
        // The panels are process-wide fragments: the screen is closed as the system would close it.
        if (tabs != null) {
            // Tests that fail before reaching openTabs leave the controller null, hence the guard.
            tabs.pause().stop().destroy();
        }
    }

    @Test
    public void keepsakeVideoShowsPlaysDownloadsAndShares() {
        // Logs in the gallery traveller and returns only once the videos detail is stored, so the
        // highlight address can be read from it straight away.
        walkToTheVideoGallery(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        String highlight = PreferenceKeeper.getInstance(app()).getVideosDetail().getVideos().getHighlight_video();
        // Registers a duration of 45000 ms for the highlight's address, so a
        // MediaMetadataRetriever set to that address reports it; 45000 ms is 45 seconds, which the
        // panel shows as 00:45.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(highlight, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");

        HomeTabActivity home = openTabs();
        // The panel is read from the shared fragment instance, not looked up through the
        // activity's fragment manager.
        View panel = KeepsakeVideoFragment.Companion.getInstance().requireView();

        // The order's video: year and month of the departure, the destination, the highlight's length.
        assertEquals("2026-10", ((TextView) panel.findViewById(R.id.videoCreateDate)).getText().toString());
        assertEquals("Porto", ((TextView) panel.findViewById(R.id.videoCreater)).getText().toString());
        // Polled because the duration is filled in by a separate thread, not during setup.
        waitUntil("the highlight's duration", () -> "00:45".equals(((TextView) panel.findViewById(R.id.highlightVideoDuration)).getText().toString()));

        // Inline: the full video is prepared, then the play icon starts it and counts a view.
        android.widget.VideoView video = panel.findViewById(R.id.videoView);
        // Robolectric does not prepare media itself, so the listener the panel registered is
        // called directly with a null player before Play is clicked.
        Shadows.shadowOf(video).getOnPreparedListener().onPrepared(null);
        panel.findViewById(R.id.imageViewPlay).performClick();
        assertTrue(video.isPlaying());

        // The highlight opens the player with its URL and counts a view.
        panel.findViewById(R.id.highlightVideolayout).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // was started after it.
        Intent player = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(highlight, player.getStringExtra("VIDEO_URL"));

        // Download: the file arrives from the backend's media, a notification tells of it, a download is counted.
        panel.findViewById(R.id.btnDownload).performClick();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download finishes off the main thread, so the test waits for the notification with
        // id 2020 to be posted before reading it.
        waitUntil("the download notification", () -> Shadows.shadowOf(notifications).getNotification(2020) != null);
        Notification downloaded = Shadows.shadowOf(notifications).getNotification(2020);
        assertEquals(home.getString(R.string.msg_video_downloaded), Shadows.shadowOf(downloaded).getContentText().toString());
        // The notification's pending intent carries the local path in VIDEO_URL; a non-empty file
        // shows that bytes arrived from the backend's media.
        File file = new File(Shadows.shadowOf(downloaded.contentIntent).getSavedIntent().getStringExtra("VIDEO_URL"));
        assertTrue(file.length() > 0);
        // From then on the highlight plays from the downloaded file.
        panel.findViewById(R.id.highlightVideolayout).performClick();
        assertEquals(file.getPath(), Shadows.shadowOf(app()).getNextStartedActivity().getStringExtra("VIDEO_URL"));

        // Share sends the highlight's link.
        panel.findViewById(R.id.btnShare).performClick();
        Intent chooser = Shadows.shadowOf(app()).getNextStartedActivity();
        // Share starts a chooser; the wrapped send intent is read from EXTRA_INTENT, and its text
        // must be the highlight's address unchanged.
        assertEquals(highlight, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The order-DVD link and the mosaic preview.
        panel.findViewById(R.id.btnOrderDVD).performClick();
        // The order-DVD link ends with the order number 102, the same number that begins each
        // counted video key below.
        assertEquals("http://www.example.org/quick-login/102", Shadows.shadowOf(app()).getNextStartedActivity().getDataString());
        panel.findViewById(R.id.btnOrderTripMosaic).performClick();
        // The mosaic preview is a dialog fragment, found by its tag once it has been added.
        waitUntil("the mosaic preview", () -> home.getSupportFragmentManager().findFragmentByTag("image_dialog") != null);

        // Two views of the highlight, one of the full video, one download reached the backend.
        Map<String, Integer> counts = new HashMap<>();
        // Keys are order, video kind and action: the highlight was opened twice (before and after
        // the download), the full video was played once and the highlight was downloaded once.
        counts.put("102/full/view", 1);
        counts.put("102/highlight/view", 2);
        counts.put("102/highlight/download", 1);
        // Polled because the counts reach the backend asynchronously; equals also fails if any key
        // beyond these three was recorded.
        waitUntil("the video counts", () -> counts.equals(BackendServer.model().videoCounts()));
    }

    /** An order whose videos are not made: the panel, Order DVD and "Download full video" say so. */
    @Test
    public void keepsakeVideoOfAnOrderWithoutVideosSaysSo() {
        // An order with no videos made, yet the walk still waits for a stored videos detail, so
        // one must exist.
        walkToTheVideoGallery("lakes103", "lake-2019");
        openTabs();
        View panel = KeepsakeVideoFragment.Companion.getInstance().requireView();
        String notAvailable = "Video info is not available. Please contact with support.";
        // The panel raises this message as it opens; latestMessage dismisses it before the Order
        // DVD click raises the next one.
        assertEquals(notAvailable, latestMessage());
        panel.findViewById(R.id.btnOrderDVD).performClick();
        assertEquals(notAvailable, latestMessage());
        panel.findViewById(R.id.downloadFullView).performClick();
        // Download full video first asks for confirmation; the positive button (button1) leads to
        // the message, which shows only after the main looper has run its pending tasks.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(notAvailable, latestMessage());
    }

    /** A video without a highlight: the panel opens, and Download and Share say the video is not available. */
    @Test
    public void keepsakeVideoWithoutAHighlightSaysSo() {
        walkToTheVideoGallery(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        // Clears the stored highlight before the home opens, so the panel reads a null highlight.
        storeHighlight(null);
        HomeTabActivity home = openTabs();
        View panel = KeepsakeVideoFragment.Companion.getInstance().requireView();
        panel.findViewById(R.id.btnDownload).performClick();
        assertEquals(home.getString(R.string.msg_video_not_available), latestMessage());
        panel.findViewById(R.id.btnShare).performClick();
        assertEquals(home.getString(R.string.msg_video_not_available), latestMessage());
    }

    /** A highlight whose name has a space and whose length is unknown: no crash, and Share sends a well-formed link. */
    @Test
    public void keepsakeVideoSharesAHighlightNamedWithASpace() throws Exception {
        walkToTheVideoGallery(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        String highlight = PreferenceKeeper.getInstance(app()).getVideosDetail().getVideos().getHighlight_video();
        // Replaces only the file part, so 102_highlight becomes 102 highlight and the rest of the
        // address stays as stored.
        storeHighlight(highlight.replace("102_highlight", "102 highlight"));
        Throwable[] crash = new Throwable[1];
        // Uncaught exceptions from any thread, including the one that reads the highlight's
        // duration, are recorded in crash instead of ending the run; the previous handler is kept
        // so it can be restored.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // Building the home here starts the duration thread, and the Share button is taken
            // straight from the activity.
            View panel = openTabs().findViewById(R.id.btnShare);
            // Gives the duration thread one second to fail; a shorter wait could end before the
            // thread had run.
            Thread.sleep(1000);
            assertNull("the duration thread's crash", crash[0]);
            panel.performClick();
        } finally {
            // Restored in finally, so a failed assertion does not leave the capturing handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Intent chooser = Shadows.shadowOf(app()).getNextStartedActivity();
        // The space must reach the shared text percent-encoded as %20, with the rest of the
        // address unchanged.
        assertEquals(highlight.replace("102_highlight", "102%20highlight"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Back on the tabbed home after it was closed, the full video is loaded again into the new view. */
    @Test
    public void keepsakeVideoLoadsTheFullVideoAgainOnReturn() {
        walkToTheVideoGallery(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        openTabs();
        // The first home's video view is prepared before that home is closed.
        android.widget.VideoView first = KeepsakeVideoFragment.Companion.getInstance().requireView().findViewById(R.id.videoView);
        Shadows.shadowOf(first).getOnPreparedListener().onPrepared(null);
        // Panels.forget is not called between the two homes, so the second home is built while any
        // shared panel state from the first remains.
        tabs.pause().stop().destroy();
        openTabs();
        android.widget.VideoView again = KeepsakeVideoFragment.Companion.getInstance().requireView().findViewById(R.id.videoView);
        // A reference comparison: the new home must have inflated a new video view.
        assertTrue(again != first);
        // String.valueOf turns a missing URI into the text null, so the assertion fails instead of
        // throwing.
        assertTrue(String.valueOf(Shadows.shadowOf(again).getVideoURIString()).endsWith("/102_full.mp4"));
    }

    /** Stores the videos detail with this highlight address, as the gallery's answer would. */
    private void storeHighlight(String highlight) {
        com.pelbera.app_data.PhotoGalleryCallResult detail = PreferenceKeeper.getInstance(app()).getVideosDetail();
        detail.getVideos().setHighlight_video(highlight);
        // Written back through setVideoDetails so that later reads of the videos detail see the
        // new highlight.
        PreferenceKeeper.getInstance(app()).setVideoDetails(detail);
    }

    /**
     * Log in, press Next on the welcome note, then Start on welcome, which leads to the video
     * gallery.
     */
    private void walkToTheVideoGallery(String username, String password) {
        Intent note = logIn(username, password, true);
        click(open(WelcomeNoteActivity.class, note), R.id.btnNext);
        click(openNext(WelcomeActivity.class), R.id.btnStart);
        openNext(VideoGalleryActivity.class);
        // Returns only once the detail is stored, because callers read the highlight from it
        // straight after.
        waitUntil("the videos detail", () -> PreferenceKeeper.getInstance(app()).getVideosDetail() != null);
    }

    private HomeTabActivity openTabs() {
        // Next on the video permissions screen starts the tabbed home; nextStarted takes that
        // intent, and setup runs the new activity through its lifecycle until it is visible.
        click(open(AllowPermissionsVideoActivity.class), R.id.btnNext);
        tabs = Robolectric.buildActivity(HomeTabActivity.class, nextStarted("the tabbed home")).setup();
        return tabs.get();
    }

    /** The text of the last dialog shown, which is then closed. */
    private static String latestMessage() {
        // If no dialog has been shown this is null, and the test fails on the next line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
