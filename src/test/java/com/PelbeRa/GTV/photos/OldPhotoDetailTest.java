/*
 * Tests the old photo detail screen through PhotosTestCase. From a gallery opened from home, the
 * last photo of a 20-photo first page is opened. It is swiped until the image loader starts a
 * photo in the GTV102 full-size folder that differs from the one shown first. Zoom, close and
 * download are then checked; the download path is read from the latest alert dialog's message. A
 * second test starts the detail screen directly with a hand-built slide that points at
 * missing.jpg, and checks that the progress indicator ends hidden.
 */
package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;


import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.PhotoDetailActivity;
import com.PelbeRa.GTV.activities.PhotoGalleryActivity;
import com.PelbeRa.GTV.data.SlideInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

/** Job 13, old photo detail: the full image, swipe into the next page, zoom and close, download. */
public class OldPhotoDetailTest extends PhotosTestCase {

    @Test
    public void lastPhotoOfThePageSwipesIntoTheNextAndDownloads() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoGalleryActivity gallery = openGalleryFromHome(PhotoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        grid.getAdapter().getView(19, null, grid).findViewById(R.id.imgPic).performClick();

        PhotoDetailActivity detail = openNext(PhotoDetailActivity.class);
        ImageView image = detail.findViewById(R.id.imageViewDownload);
        // Captured at once, while the first full image is still loading, so the swipe can be shown
        // to load a different URI.
        String last = ImageLoader.getInstance().getLoadingUriForView(image);
        waitUntil("the full image", () -> ImageLoader.getInstance().getLoadingUriForView(image) == null && image.getDrawable() instanceof BitmapDrawable);

        // the page after it comes in while the photo shows: a swipe then moves on to its first photo
        String[] next = new String[1];
        // The swipe is repeated on each check because it can only move past the page's last photo
        // once the next page has arrived; the first non-null loading URI is kept.
        waitUntil("a swipe to the next page", () -> {
            swipeLeft(image);
            return (next[0] = ImageLoader.getInstance().getLoadingUriForView(image)) != null;
        });
        assertTrue(next[0], !next[0].equals(last) && next[0].contains("/images/uploaded/full/GTV102/"));
        waitUntil("its image", () -> ImageLoader.getInstance().getLoadingUriForView(image) == null);

        click(detail, R.id.imageZoom);
        // The old screen zooms by showing the expanded_image view itself.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.expanded_image).getVisibility());
        click(detail, R.id.imageClose);
        assertEquals(View.GONE, detail.findViewById(R.id.expanded_image).getVisibility());

        click(detail, R.id.btnDownload);
        // The old screen reports the download in an alert dialog; the text after the fixed prefix
        // is the saved path, checked below for a non-zero length.
        waitUntil("the download message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("The photo has been downloaded on the path = "));
        String path = String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).substring("The photo has been downloaded on the path = ".length());
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aPhotoThatFailsToLoadHidesTheSpinner() throws Exception {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        // Built by hand with only an upload ID and an image URL, the fields this launch needs.
        SlideInfo missing = new SlideInfo();
        missing.setImagesUploadedID("999");
        missing.setSlide_image(BackendServer.baseUrl() + "images/uploaded/full/GTV102/missing.jpg");
        Intent intent = new Intent(app(), PhotoDetailActivity.class);
        // The slide is passed twice, as the current slide under its simple class name and as the
        // one-item SLIDE_LIST; the Parcelable cast selects the matching putExtra overload.
        intent.putExtra(SlideInfo.class.getSimpleName(), (android.os.Parcelable) missing);
        intent.putParcelableArrayListExtra("SLIDE_LIST", new ArrayList<>(Collections.singletonList(missing)));
        intent.putExtra("PAGE_NUMBER", 2);
        PhotoDetailActivity detail = open(PhotoDetailActivity.class, intent);
        // Even though the image cannot load, the indicator must end up GONE.
        waitUntil("the spinner hidden", () -> detail.getProgressIndicator().getVisibility() == View.GONE);
    }

    /**
     * A synthetic leftward swipe: down at x 600, move to 400, up at 100 within 40 ms, all sharing
     * one down time so the view reads them as one gesture.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 400, 305, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, 310, 0));
    }
}
