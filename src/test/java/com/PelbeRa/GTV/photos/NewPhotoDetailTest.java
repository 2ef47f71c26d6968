/*
 * Drives the new photo detail screen against the test backend. It opens the last photo of a
 * 20-photo first page and swipes until the image loader starts a photo that is not on that page.
 * It then checks that zoom opens and closes, and that a download writes a non-empty file. Finally
 * it checks that further swipes send the gallery command with the "photo_gallery" parameter. Steps
 * that depend on asynchronous loading go through waitUntil with a condition on the screen's state.
 */
package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelbera.activities.PhotoDetailActivity;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.activities.PhotoGalleryActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;

/** Job 13, new photo detail: the full image, swipe into the next page, zoom and close, download. */
public class NewPhotoDetailTest extends AppTestCase {

    /**
     * The screen's API message after a download starts with this prefix; the rest is the saved
     * file's path, which is cut off and checked below.
     */
    private static final String DOWNLOADED = "The photo has been downloaded on the path = ";

    @Test
    public void lastPhotoOfThePageSwipesIntoTheNextAndDownloads() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        java.util.List<String> firstPage = new java.util.ArrayList<>();
        for (int i = 0; i < 20; i++) {
            String path = ((GtvPhoto) grid.getAdapter().getItem(i)).getImage_versions().getFile_path();
            // Keeps the file name from its last slash, slash included, so the next page's photo
            // can be told apart from every first-page name.
            firstPage.add(path.substring(path.lastIndexOf('/')));
        }
        // Position 19 is the last of the 20 loaded photos, so the detail screen opens on the
        // page's final photo.
        grid.getAdapter().getView(19, null, grid).findViewById(R.id.imgPic).performClick();

        PhotoDetailActivity detail = openNext(PhotoDetailActivity.class);
        ImageView image = detail.findViewById(R.id.imageViewDownload);
        // The full image counts as shown once the loader tracks no URI for the view and the view
        // holds a bitmap drawable.
        waitUntil("the full image", () -> ImageLoader.getInstance().getLoadingUriForView(image) == null && image.getDrawable() instanceof BitmapDrawable);

        // the page after it comes in while the photo shows: a swipe then moves on to its first photo
        String[] loading = new String[1];
        // The swipe is repeated inside the condition because it can only move past the page's last
        // photo once the next page has arrived; the first non-null loading URI is kept for the
        // checks below.
        waitUntil("a swipe to the next page", () -> {
            swipeLeft(image);
            return (loading[0] = ImageLoader.getInstance().getLoadingUriForView(image)) != null;
        });
        String next = loading[0];
        assertTrue(next, next.contains("/media/102/full/"));
        String nextName = next.substring(next.lastIndexOf('/'));
        // startsWith over every first-page name makes sure the swipe did not land on a photo of
        // the page already shown.
        for (String name : firstPage) {
            assertTrue(next, !nextName.startsWith(name));
        }
        waitUntil("its image", () -> ImageLoader.getInstance().getLoadingUriForView(image) == null && image.getDrawable() instanceof BitmapDrawable);

        click(detail, R.id.imageZoom);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewZoom).getVisibility());
        click(detail, R.id.imageClose);
        assertEquals(View.GONE, detail.findViewById(R.id.viewZoom).getVisibility());

        click(detail, R.id.btnDownload);
        waitUntil("the download message", () -> detail.getApiMessage() != null && detail.getApiMessage().startsWith(DOWNLOADED));
        // A length above zero shows the download actually wrote bytes to the reported path.
        assertTrue(new File(detail.getApiMessage().substring(DOWNLOADED.length())).length() > 0);

        // Two photos before the end the next page is asked for from the order's own set (its gallery).
        for (int i = 0; i < 3; i++) {
            swipeLeft(image);
        }
        // Reads the shared command singleton, so the value is the parameter of the most recent
        // page request the swipes caused.
        assertEquals("photo_gallery", com.pelbera.app_model.api.PhotoGalleryCommand.getInstance().getParameterString());
    }

    /**
     * A synthetic leftward swipe: down at x 600, move to 400, up at 100 within 40 ms, all sharing
     * one down time so the view reads them as a single gesture.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 400, 305, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, 310, 0));
    }
}
