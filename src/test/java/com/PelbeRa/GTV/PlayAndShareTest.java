/*
 * Robolectric tests that log in and drive both the old and the new gallery and play-and-share
 * screens, checking the intents and notifications each button produces. The shared helper clicks
 * one play-and-share screen in a fixed order (play, download, play again, order DVD) and returns
 * the DVD page's URL so each caller can check it for the password. The second test calls the
 * notification helper directly rather than going through a screen.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.PelbeRa.GTV.activities.PlayAndShareActivity;
import com.PelbeRa.GTV.activities.VideoGalleryActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.List;

/** Job 16: play and share (old and new): play, download with its notification, full mode, order DVD. */
public class PlayAndShareTest extends AppTestCase {

    @Test
    public void playsDownloadsAndOrdersTheDvd() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        // Storage permissions are granted before any screen opens, so the download started later
        // in the helper runs with storage access.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        VideoGalleryActivity gallery = open(VideoGalleryActivity.class);
        // The highlight button only becomes visible after the gallery has finished loading, so the
        // click has to wait for it.
        waitUntil("the highlight video button", () -> gallery.findViewById(R.id.btnHighlightedVideo).getVisibility() == View.VISIBLE);
        click(gallery, R.id.btnHighlightedVideo);
        PlayAndShareActivity old = openNext(PlayAndShareActivity.class);
        checkPlayDownloadAndDvd(old, "102_highlight.mp4");
        // The DVD order page gets the username only, never the password.
        click(old, R.id.btnOrderDVD);
        assertFalse(nextStarted("the DVD order page again").getDataString().contains(GALLERY_PASSWORD));

        // The full video can be played only: no download, no share.
        click(gallery, R.id.btnFullVideoStreaming);
        PlayAndShareActivity full = openNext(PlayAndShareActivity.class);
        assertEquals(View.GONE, full.findViewById(R.id.btnDownload).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.btnShare).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.btnPlay).getVisibility());

        // The new package's gallery repeats the highlight flow with the session already logged in.
        com.pelbera.activities.VideoGalleryActivity newGallery = open(com.pelbera.activities.VideoGalleryActivity.class);
        waitUntil("the new highlight video button", () -> newGallery.findViewById(R.id.btnHighlightedVideo).getVisibility() == View.VISIBLE);
        click(newGallery, R.id.btnHighlightedVideo);
        // The new screen's DVD page is opened without the password.
        assertFalse(checkPlayDownloadAndDvd(openNext(com.pelbera.activities.PlayAndShareActivity.class), "102_highlight.mp4").contains("var2="));
    }

    @Test
    public void aFailedDownloadsNotificationKeepsItsOwnTarget() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        // Two notifications with different ids: id 0 with a null path, then id 2020 with a file
        // path. Each must keep its own content intent, so the second must not overwrite the
        // first's extra.
        com.PelbeRa.GTV.constants.AppCommon.getInstance().showNotification(app().getString(R.string.msg_video_download_failed), null, app(), 0);
        com.PelbeRa.GTV.constants.AppCommon.getInstance().showNotification(app().getString(R.string.msg_video_downloaded), "/sdcard/102_highlight.mp4", app(), 2020);
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // getSavedIntent reads back the intent wrapped in the notification's PendingIntent.
        Intent failed = Shadows.shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(null, failed.getStringExtra("VIDEO_URL"));
        Intent downloaded = Shadows.shadowOf(notifications.getNotification(2020).contentIntent).getSavedIntent();
        assertEquals("/sdcard/102_highlight.mp4", downloaded.getStringExtra("VIDEO_URL"));
    }

    private String checkPlayDownloadAndDvd(Activity screen, String fileName) {
        // This is the URL the screen was opened with, taken before any download, so the first play
        // must pass it through unchanged.
        String url = screen.getIntent().getStringExtra("VIDEO_URL");

        click(screen, R.id.btnPlay);
        Intent play = nextStarted("the player");
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("VIDEO_URL"));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications ensures that the first notification afterwards is the one
        // from this download, so index 0 below refers to it.
        manager.cancelAll();
        ShadowNotificationManager notifications = Shadows.shadowOf(manager);
        click(screen, R.id.btnDownload);
        // The download finishes asynchronously, so the test polls until a notification appears.
        waitUntil("the downloaded video's notification", () -> !notifications.getAllNotifications().isEmpty());
        List<Notification> shown = notifications.getAllNotifications();
        Intent opens = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(VideoPlayerActivity.class.getName(), opens.getComponent().getClassName());
        File video = new File(opens.getStringExtra("VIDEO_URL"));
        assertEquals(fileName, video.getName());
        // A non-empty file shows that the download actually wrote data rather than only creating
        // the file.
        assertTrue(video.length() > 0);

        // Once downloaded, the player gets the file on the device.
        click(screen, R.id.btnPlay);
        assertEquals(video.getPath(), nextStarted("the player, local file").getStringExtra("VIDEO_URL"));

        click(screen, R.id.btnOrderDVD);
        Intent dvd = nextStarted("the DVD order page");
        assertEquals(Intent.ACTION_VIEW, dvd.getAction());
        // The URL is the failure message, so a mismatch shows the whole link, e.g. one missing
        // "var1=" plus the username.
        assertTrue(dvd.getDataString(), dvd.getDataString().contains("var1=" + GALLERY_TRAVELLER));
        return dvd.getDataString();
    }
}
