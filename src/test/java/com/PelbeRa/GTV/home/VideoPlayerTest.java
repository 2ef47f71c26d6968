/*
 * Opens VideoPlayerActivity under Robolectric with an intent and checks what its VideoView was
 * given to play. play() brings the screen up and fires the VideoView's prepared listener by hand,
 * because the shadow never prepares media itself. It also checks that the progress bar goes from
 * visible to gone and that playback starts. One test covers a streaming URL, a scheme-less address
 * and a file reached through the download notification's PendingIntent; the other covers an intent
 * with no video at all.
 */
package com.PelbeRa.GTV.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.pelbera.app.AppCommon;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** Job 10: the player, opened with a URL (as the panels open it) or a downloaded file (from the download notification). */
public class VideoPlayerTest extends AppTestCase {

    private VideoPlayerActivity play(Intent intent) {
        VideoPlayerActivity player = open(VideoPlayerActivity.class, intent);
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, player.findViewById(R.id.progressBar).getVisibility());
        // The listener is given null for the MediaPlayer, so this step works only while the
        // activity's prepared listener leaves that argument unused.
        Shadows.shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());
        assertTrue(video.isPlaying());
        return player;
    }

    @Test
    public void playsAUrlOrADownloadedFile() throws Exception {
        // The address is built on BackendServer.baseUrl, so it points at the test server rather
        // than a fixed host.
        String url = BackendServer.baseUrl() + "flashvideos/101_welcome.mp4";
        VideoPlayerActivity streaming = play(new Intent(app(), VideoPlayerActivity.class).putExtra("VIDEO_URL", url));
        assertEquals(url, ((ShadowVideoView) Shadows.shadowOf((VideoView) streaming.findViewById(R.id.videoView))).getVideoURIString());
        // An address without a scheme (the brand's app demo) is played over http.
        VideoPlayerActivity demo = play(new Intent(app(), VideoPlayerActivity.class).putExtra("VIDEO_URL", "www.example.org/app-demo"));
        assertEquals("http://www.example.org/app-demo", ((ShadowVideoView) Shadows.shadowOf((VideoView) demo.findViewById(R.id.videoView))).getVideoURIString());

        File downloaded = new File(app().getFilesDir(), "101_highlight.mp4");
        // A few bytes are enough for the file to exist; its content is never decoded, because
        // playback is simulated.
        Files.write(downloaded.toPath(), new byte[]{0, 0, 0, 24});
        // 2020 is the notification id, the same one used to read the notification back on the next
        // line.
        AppCommon.getInstance().showNotification(app().getString(R.string.msg_video_downloaded), downloaded.getPath(), app(), 2020);
        Notification notification = Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2020);
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // opened as a tap on the notification would open it.
        VideoPlayerActivity local = play(Shadows.shadowOf(notification.contentIntent).getSavedIntent());
        // A local file is checked through getVideoPath rather than the URI string, because the
        // player sets it as a path.
        assertEquals(downloaded.getPath(), Shadows.shadowOf((VideoView) local.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void withoutAVideoItTellsAndCloses() {
        // With no VIDEO_URL and no file, the player shows msg_video_unavailable, and the positive
        // button finishes the screen once the looper has run the click.
        VideoPlayerActivity player = open(VideoPlayerActivity.class);
        assertEquals(player.getString(R.string.msg_video_unavailable), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }
}
