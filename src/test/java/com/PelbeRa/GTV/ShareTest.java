/*
 * Exercises photo and video sharing on the screens of both activity packages, com.PelbeRa.GTV and
 * com.pelbera. The first test opens a gallery's first photo and sends it to email, Instagram,
 * Facebook and Twitter. It then shares the highlight video to Facebook after a download, and to
 * Twitter either through the backend or through the tweet composer. Every network is reached
 * through chooseIn, which presses the screen's share button and clicks inside the DialogFragment
 * tagged "dialog". ShareDialog's last content, TweetComposer's last composer and the Twitter
 * session are static, so each is cleared before the step that checks it. The other tests cover a
 * missing Instagram app, a share dialog rebuilt from saved state, and a video dialog's mode.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.PelbeRa.GTV.activities.PhotoDetailActivity;
import com.PelbeRa.GTV.activities.PlayAndShareActivity;
import com.PelbeRa.GTV.activities.VideoGalleryActivity;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;


import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Job 17: sharing a photo (photo detail) and a video (play and share) through the share dialog. */
public class ShareTest extends AppTestCase {

    /**
     * Clears the static last-shown Facebook content, the last composer and the Twitter session, so
     * a share left over from another test cannot satisfy one of this test's waits.
     */
    @Before
    public void forgetShares() throws Exception {
        useOneDeviceStorage();
        ShareDialog.clearLastShown();
        TweetComposer.clearLastShown();
        TwitterAuthClient.setActiveSession(null);
    }

    /**
     * sharePhoto leaves a Twitter session set, and that session would otherwise carry into the
     * next test.
     */
    @After
    public void signOutOfTwitter() {
        TwitterAuthClient.setActiveSession(null);
    }

    @Test
    public void sharesAPhotoAndAVideo() {
        // The device's media store, where the old Twitter share puts the photo for the composer
        // (Robolectric serves no media provider: the new images' streams are given here).
        for (int id = 1; id <= 20; id++) {
            // Only ids 1 to 20 get a stream supplier, so the run expects fewer than twenty images
            // to be inserted into the media store.
            Shadows.shadowOf(app().getContentResolver()).registerOutputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), ByteArrayOutputStream::new);
        }
        // Without the Instagram package the share is refused with a message, as
        // instagramMissingIsReported checks, so all three network apps are shadow-installed first.
        install("com.instagram.android");
        install("com.facebook.katana");
        install("com.twitter.android");
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        // Granted before any screen opens, so the shares start with storage access already held.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // First round, on the com.PelbeRa.GTV screens.
        VideoGalleryActivity gallery = open(VideoGalleryActivity.class);
        sharePhoto(openFirstPhoto(gallery, PhotoDetailActivity.class));
        PlayAndShareActivity play = openHighlight(gallery, PlayAndShareActivity.class);
        shareDownloadedVideoOnFacebook(play);
        // Twitter: the backend's share_twitter_with_hash posts the video.
        chooseIn(play, R.id.btnShareOnTwitter);
        // The backend model records each Twitter share as a map, and the first record must name
        // order 102's barcode, its highlight file and the highlight mode.
        waitUntil("the backend's Twitter share", () -> !BackendServer.model().twitterShares().isEmpty());
        Map<String, String> tweet = BackendServer.model().twitterShares().get(0);
        assertEquals("GTV102", tweet.get("barcode"));
        assertEquals("102_highlight.mp4", tweet.get("video_name"));
        assertEquals("highlight", tweet.get("mode"));

        // Second round, on the com.pelbera screens: the same photo and Facebook steps, but here
        // Twitter is expected to open the composer instead of posting through the backend.
        com.pelbera.activities.VideoGalleryActivity newGallery = open(com.pelbera.activities.VideoGalleryActivity.class);
        sharePhoto(openFirstPhoto(newGallery, com.pelbera.activities.PhotoDetailActivity.class));
        com.pelbera.activities.PlayAndShareActivity newPlay = openHighlight(newGallery, com.pelbera.activities.PlayAndShareActivity.class);
        shareDownloadedVideoOnFacebook(newPlay);
        // Twitter: the composer with the video's link.
        TweetComposer.clearLastShown();
        chooseIn(newPlay, R.id.btnShareOnTwitter);
        waitUntil("the tweet composer with the video", () -> TweetComposer.getLastShown() != null);
        // The link must end with the same highlight file name that the backend share recorded in
        // the first round.
        assertTrue(TweetComposer.getLastShown().getUrl().toString().endsWith("102_highlight.mp4"));
    }

    @Test
    public void instagramMissingIsReported() {
        // No network app is installed in this test, so the package manager has no Instagram
        // package to target.
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoDetailActivity detail = openFirstPhoto(open(VideoGalleryActivity.class), PhotoDetailActivity.class);

        chooseIn(detail, R.id.btnShareOnInstagram);
        waitUntil("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(detail.getString(R.string.instagram_not_installed),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal must be the only outcome: no send intent or other screen may be started.
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    /** The share dialog the system brings back after the app's process was ended still offers the photo's networks. */
    @Test
    public void shareDialogComesBackAfterTheProcessEnded() throws Exception {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoDetailActivity detail = openFirstPhoto(open(VideoGalleryActivity.class), PhotoDetailActivity.class);
        // The dialog must be showing, with its view built, before the state is saved, or the
        // bundle would hold no "dialog" fragment to restore.
        click(detail, R.id.btnShare);
        waitUntil("the share dialog", () -> dialog(detail) != null && dialog(detail).getView() != null);
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
        startAfresh(com.PelbeRa.GTV.fragments.ShareDialogFragment.class);

        // Rebuilt with the same intent and the saved bundle, so the fragment manager recreates the
        // fragment tagged "dialog". A visible email button shows that it came back in photo mode;
        // videoShareDialogKeepsItsModeWhenAPhotoOneIsMade checks that video mode hides that
        // button.
        PhotoDetailActivity restored = Robolectric.buildActivity(PhotoDetailActivity.class, detail.getIntent()).setup(state).get();
        assertEquals(View.VISIBLE, dialog(restored).getView().findViewById(R.id.btnShareOnEmail).getVisibility());
    }

    /** A video's share dialog keeps its mode when a photo's is made after it. */
    @Test
    public void videoShareDialogKeepsItsModeWhenAPhotoOneIsMade() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        com.pelbera.activities.PlayAndShareActivity play = openHighlight(open(com.pelbera.activities.VideoGalleryActivity.class),
                com.pelbera.activities.PlayAndShareActivity.class);
        // The photo instance is made after the video one and never shown. The video dialog must
        // still show video mode, which fails if creating an instance changes the mode of the ones
        // made before it.
        com.pelbera.fragments.ShareDialogFragment video = com.pelbera.fragments.ShareDialogFragment.newInstance("video");
        com.pelbera.fragments.ShareDialogFragment.newInstance("photo");
        video.show(play.getFragmentManager(), "dialog");
        waitUntil("the share dialog", () -> video.getView() != null);
        // A hidden email button is how video mode shows in the dialog.
        assertEquals(View.GONE, video.getView().findViewById(R.id.btnShareOnEmail).getVisibility());
    }

    /** Email, Instagram, Facebook, then Twitter: refused without a session, the composer with one. */
    private void sharePhoto(Activity detail) {
        // share returns the ACTION_SEND intent, unwrapped from a chooser if there is one, and the
        // email share must carry the photo as a stream.
        Intent email = share(detail, R.id.btnShareOnEmail);
        assertNotNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent instagram = share(detail, R.id.btnShareOnInstagram);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertNotNull(instagram.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cleared so the wait below can only pass on the SharePhotoContent this click produces.
        ShareDialog.clearLastShown();
        chooseIn(detail, R.id.btnShareOnFacebook);
        waitUntil("the Facebook share dialog", () -> ShareDialog.getLastShown() instanceof SharePhotoContent);

        // With no session, Twitter must answer with a showing alert and open no composer.
        TwitterAuthClient.setActiveSession(null);
        TweetComposer.clearLastShown();
        chooseIn(detail, R.id.btnShareOnTwitter);
        waitUntil("Twitter's refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(TweetComposer.getLastShown());
        // The next sharePhoto call waits for a showing alert, so this refusal is dismissed;
        // otherwise that wait would pass on this old dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Any session will do: with one set, the same button must open the composer with the
        // photo's image URI.
        TwitterAuthClient.setActiveSession(new TwitterSession(new TwitterAuthToken("token", "secret"), 7L, "ann"));
        chooseIn(detail, R.id.btnShareOnTwitter);
        waitUntil("the tweet composer", () -> TweetComposer.getLastShown() != null);
        assertNotNull(TweetComposer.getLastShown().getImageUri());
    }

    /**
     * Waits until the gallery shows its highlight button, clicks it, and returns the activity of
     * the given class that was opened next.
     */
    private <T extends Activity> T openHighlight(Activity gallery, Class<T> playAndShare) {
        waitUntil("the highlight button", () -> gallery.findViewById(R.id.btnHighlightedVideo).getVisibility() == View.VISIBLE);
        click(gallery, R.id.btnHighlightedVideo);
        return openNext(playAndShare);
    }

    /** Facebook asks for the video to be downloaded first, then shares the file on the device. */
    private void shareDownloadedVideoOnFacebook(Activity play) {
        // Cleared so the null check below proves that this first click, before any download,
        // shares nothing.
        ShareDialog.clearLastShown();
        chooseIn(play, R.id.btnShareOnFacebook);
        assertNull(ShareDialog.getLastShown());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that the wait below passes only on a notification posted
        // after the download click, which the test takes as the finished download.
        notifications.cancelAll();
        click(play, R.id.btnDownload);
        waitUntil("the downloaded video", () -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        // The same button, pressed after the download, must now produce ShareVideoContent.
        chooseIn(play, R.id.btnShareOnFacebook);
        waitUntil("the Facebook video share", () -> ShareDialog.getLastShown() instanceof ShareVideoContent);
    }

    private void install(String packageName) {
        // A PackageInfo with only a package name is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(app().getPackageManager()).installPackage(info);
    }

    private <T extends Activity> T openFirstPhoto(Activity gallery, Class<T> detail) {
        AdapterView<?> grid = gallery.findViewById(R.id.gvUploadedPictures);
        waitUntil("the gallery's photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Builds the first cell through the adapter rather than from the grid's laid-out children,
        // then clicks its image, which should open the detail screen.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.imgPic).performClick();
        T screen = openNext(detail);
        ImageView photo = screen.findViewById(R.id.imageViewDownload);
        // The layout's placeholder is a shape; the loaded photo is a bitmap.
        waitUntil("the photo", () -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        return screen;
    }

    /** Presses share on the screen, then the given network in the share dialog. */
    private void chooseIn(Activity screen, int network) {
        // Each call presses share again, so every network click acts on a freshly shown dialog
        // found by the tag "dialog".
        click(screen, R.id.btnShare);
        waitUntil("the share dialog", () -> dialog(screen) != null && dialog(screen).getView() != null);
        dialog(screen).getView().findViewById(network).performClick();
    }

    private Intent share(Activity screen, int network) {
        chooseIn(screen, network);
        Intent started = nextStarted("the send intent");
        // Both forms are accepted: if the app wraps its send intent in a chooser, the real intent
        // is the chooser's EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
            started = started.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, started.getAction());
        return started;
    }

    private static DialogFragment dialog(Activity screen) {
        // Returns null while no fragment has that tag. The cast is to the framework
        // DialogFragment, because these screens use getFragmentManager.
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
    }
}
