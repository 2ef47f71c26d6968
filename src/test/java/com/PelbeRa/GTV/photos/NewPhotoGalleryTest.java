/*
 * Tests the new gallery screen for the six-photo order 101. The first test checks the first page
 * and its zero-padded total, then long-press selection and a delete confirmed in a dialog, then
 * the upload button starting the upload screen. The second test turns the network off through the
 * shadow connectivity manager so a refresh fails. It checks that the spinner stops. It then
 * overlaps an offline refresh with a pending delete, and checks that the delete still shows in
 * both the backend and the list.
 */
package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.pelbera.activities.PhotoGalleryActivity;
import com.pelbera.activities.UploadActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** Job 12, new gallery: first page, total, long-press selection and delete, upload button. */
public class NewPhotoGalleryTest extends AppTestCase {

    @Test
    public void travellerSelectsAPhotoAndDeletesIt() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        TextView total = gallery.findViewById(R.id.tvPhotosNumber);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // Totals are padded to two digits, so six photos read 06.
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));

        // Rows are taken from the adapter's getView rather than the grid's children, so no layout
        // pass is needed; a long press turns on selection mode, which shows the delete button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performLongClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnDelete).getVisibility());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBoxDelete).performClick();
        click(gallery, R.id.btnDelete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The count drops from 6 to 5 on the backend, in the grid and in the total text, each
        // awaited separately since they update asynchronously.
        waitUntil("the photo gone from the backend", () -> BackendServer.model().photoCount(101) == 5);
        waitUntil("the photo gone from the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        waitUntil("the new total", () -> total.getText().toString().equals("TOTAL PHOTOS: 05"));

        click(gallery, R.id.btnUploadPhotos);
        // Only the component name of the started intent is compared; the upload screen itself is
        // not launched.
        assertEquals(UploadActivity.class.getName(), nextStarted("the upload screen").getComponent().getClassName());
    }

    /** A refresh that fails offline stops its spinner and can be repeated; a refresh during a delete. */
    @Test
    public void refreshAfterAFailureAndDuringADelete() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        SwipeRefreshLayout swipe = gallery.findViewById(R.id.swipe_container);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after each offline pull.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        // No wait follows, so the failed offline refresh must turn its spinner off synchronously.
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        // The old adapter also holds six items, so only its identity tells a fresh load apart from
        // the old list.
        ListAdapter before = grid.getAdapter();
        pullToRefresh(swipe);
        waitUntil("the gallery loaded again", () -> grid.getAdapter() != before && grid.getAdapter() != null
                && grid.getAdapter().getCount() == 6 && !swipe.isRefreshing());

        // A refresh pulled (offline this time) before the delete's answer comes in.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performLongClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBoxDelete).performClick();
        click(gallery, R.id.btnDelete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click before the network is switched off for the
        // next pull.
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        pullToRefresh(swipe);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        // Both counts must reach 5 together: the offline refresh must not leave the old six-photo
        // list in place after the delete's answer.
        waitUntil("the photo gone from the list", () -> BackendServer.model().photoCount(101) == 5
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
    }

    /** What a pull on the list does: the spinner turns and the listener is told. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The spinner is turned on first, as a real pull would, then the listener is read from the
        // private mListener field because the layout offers no public way to fire it.
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
