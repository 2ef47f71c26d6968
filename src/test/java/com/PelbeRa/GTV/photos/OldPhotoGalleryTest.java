/*
 * Tests the old generation's galleries: the staggered one built on RecyclerView and the plain one
 * built on GridView. The cases are selection and delete as admin, paging on scroll and refresh
 * back to page 1, and the page number passed to the detail screen after a delete. They also cover
 * refresh after an error answer, a traveller's inability to select another's photo, the archived
 * order's e-mail offer, SlideInfo equality, and failed backend requests. Error answers come either
 * from storing an order the server does not know or from BackendServer.failing, which pairs a
 * request name with an HTTP status. layOut gives grids a fixed size so their children exist before
 * getChildAt is used.
 */
package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.StaggeredPhotoGalleryActivity;

import android.widget.CheckBox;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.activities.PhotoGalleryActivity;
import com.PelbeRa.GTV.activities.UploadActivity;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.util.PreferenceKeeper;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/** Job 12, old galleries: pages, refresh, total from the order info, long-press select and delete, archive. */
public class OldPhotoGalleryTest extends PhotosTestCase {

    @Test
    public void adminSelectsAPhotoAndDeletesIt() {
        logIn(ADMIN, ADMIN_PASSWORD);
        StaggeredPhotoGalleryActivity gallery = openGalleryFromHome(StaggeredPhotoGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.gridViewGallery);
        TextView total = gallery.findViewById(R.id.tvPhotosNumber);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));

        // A RecyclerView only has child views after measure and layout, so the grid is laid out
        // before getChildAt(0), and again after the long press so the row read reflects selection
        // mode.
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imgPic).performLongClick();
        waitUntil("selection mode", () -> gallery.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        click(gallery, R.id.btnDelete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One of six photos is deleted, so the backend, the adapter and the total all drop to 5.
        waitUntil("the photo gone from the backend", () -> BackendServer.model().photoCount(101) == 5);
        waitUntil("the photo gone from the list", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        waitUntil("the new total", () -> total.getText().toString().equals("TOTAL PHOTOS: 05"));
    }

    @Test
    public void plainGalleryPagesOnScrollAndRefreshesFromPageOne() throws Exception {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        PhotoGalleryActivity gallery = openGalleryFromHome(PhotoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        // The order holds 25 photos but the first page only 20.
        waitUntil("the total", () -> ((TextView) gallery.findViewById(R.id.tvPhotosNumber)).getText().toString().equals("TOTAL PHOTOS: 25"));

        // Selecting the last loaded row and laying out the grid reaches the end of the list, which
        // asks for page 2 and brings the count to 25.
        grid.setSelection(19);
        layOut(grid);
        waitUntil("page 2 on scroll", () -> grid.getAdapter().getCount() == 25);

        SwipeRefreshLayout swipe = gallery.findViewById(R.id.swipe_container);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh starts again from page 1, so the count falls back from 25 to 20.
        waitUntil("page 1 again", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);

        click(gallery, R.id.btnUploadPhotos);
        assertEquals(UploadActivity.class.getName(), nextStarted("the upload screen").getComponent().getClassName());
    }

    @Test
    public void plainGalleryAfterADeleteOpensPhotosWithTheNextPageAndRefreshesAfterAnErrorAnswer() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        PhotoGalleryActivity gallery = openGalleryFromHome(PhotoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performLongClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBox1).performClick();
        click(gallery, R.id.btnDelete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Five remain after the delete, all on the reloaded first page.
        waitUntil("page 1 reloaded", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // Page 1 is in, so a photo's detail goes on with page 2.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performClick();
        // The PAGE_NUMBER extra of the started intent is 2, the page after the one already loaded.
        assertEquals(2, nextStarted("the photo's detail").getIntExtra("PAGE_NUMBER", 0));

        // The reloaded list also holds five items, so only the adapter's identity shows the
        // refresh happened.
        Object before = grid.getAdapter();
        refreshAfterAnErrorAnswer(gallery);
        waitUntil("page 1 again", () -> grid.getAdapter() != before && grid.getAdapter().getCount() == 5);
    }

    @Test
    public void staggeredGalleryRefreshesAfterAnErrorAnswer() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        StaggeredPhotoGalleryActivity gallery = openGalleryFromHome(StaggeredPhotoGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        Object before = grid.getAdapter();
        refreshAfterAnErrorAnswer(gallery);
        waitUntil("page 1 reloaded", () -> grid.getAdapter() != before && grid.getAdapter().getItemCount() == 6);
    }

    /** A pull while the stored order is unknown to the server gets an error answer; then a pull with the order back. */
    private void refreshAfterAnErrorAnswer(BaseActivity gallery) throws Exception {
        // The stored order gets ID 999 and barcode NONE so the next refresh draws the server's
        // "Order not found." answer. The same Order object then gets its real ID and barcode back
        // and is stored again before the second refresh. Callers wait for a new adapter
        // afterwards.
        PreferenceKeeper preferences = PreferenceKeeper.getInstance(app());
        Order order = preferences.getOrderObject();
        int id = order.getOrderID();
        String barcode = order.getBarcode();
        order.setOrderID(999);
        order.setBarcode("NONE");
        preferences.setOrderObject(order);
        refresh(gallery);
        waitUntil("the error answer", () -> "Order not found.".equals(gallery.getApiMessage()));
        order.setOrderID(id);
        order.setBarcode(barcode);
        preferences.setOrderObject(order);
        refresh(gallery);
    }

    private static void refresh(BaseActivity gallery) throws Exception {
        // Fires the swipe layout's private listener directly, without turning the spinner on.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(gallery.findViewById(R.id.swipe_container))).onRefresh();
    }

    @Test
    public void travellerCannotSelectAnotherTravellersPhoto() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        StaggeredPhotoGalleryActivity gallery = openGalleryFromHome(StaggeredPhotoGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imgPic).performLongClick();
        layOut(grid);
        CheckBox check = grid.getChildAt(0).findViewById(R.id.checkBox1);
        check.performClick();

        // Ticking another traveller's photo is refused with a message and leaves the box
        // unchecked.
        assertEquals("You can only delete your own photos.", gallery.getApiMessage());
        assertTrue(!check.isChecked());
        click(gallery, R.id.btnDelete);
        // With nothing ticked, delete only shows the no_images_selected text, and the backend
        // keeps all six photos.
        assertEquals(gallery.getString(R.string.no_images_selected), gallery.getApiMessage());
        assertEquals(6, BackendServer.model().photoCount(101));
    }

    @Test
    public void archivedGalleryOffersTheEmail() {
        logIn("lakes103", "lake-2019");
        StaggeredPhotoGalleryActivity gallery = open(StaggeredPhotoGalleryActivity.class);
        // The offer is recognized as a showing dialog whose positive button reads Submit.
        waitUntil("the archive offer", () -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("Submit"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submitting records an archive mail for GTV103 on the backend, after which the screen
        // shows the sent message.
        waitUntil("the e-mail sent", () -> BackendServer.model().archiveMails().contains("GTV103"));
        waitUntil("its message", () -> "A link to the archived photos has been sent by email.".equals(gallery.getApiMessage()));
    }

    @Test
    public void slidesMatchByUploadIdWithoutThrowing() {
        // Equality goes by upload ID: equal IDs match, a slide with no ID matches in neither
        // direction, and a String or null compare false without throwing.
        com.PelbeRa.GTV.data.SlideInfo slide = new com.PelbeRa.GTV.data.SlideInfo();
        com.PelbeRa.GTV.data.SlideInfo same = new com.PelbeRa.GTV.data.SlideInfo();
        slide.setImagesUploadedID("12");
        same.setImagesUploadedID("12");
        assertTrue(slide.equals(same));
        assertTrue(!slide.equals(new com.PelbeRa.GTV.data.SlideInfo()));
        assertTrue(!new com.PelbeRa.GTV.data.SlideInfo().equals(slide));
        assertTrue(!slide.equals("12"));
        assertTrue(!slide.equals(null));
    }

    @Test
    public void failedArchiveAndGalleryRequestsShowAnErrorAndEndTheWait() {
        logIn("lakes103", "lake-2019");
        // Every sendArchivedEmail request now answers 500, so submitting ends in the
        // invalid_response message.
        BackendServer.failing.put("sendArchivedEmail", 500);
        StaggeredPhotoGalleryActivity gallery = open(StaggeredPhotoGalleryActivity.class);
        waitUntil("the archive offer", () -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("Submit"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the error", () -> gallery.getString(R.string.invalid_response).equals(gallery.getApiMessage()));

        // The gallery request is made to fail as well; a presenter built directly on the gallery
        // returns a latch, and its count reaching zero shows that a failed answer still ends the
        // wait.
        BackendServer.failing.put("photo_gallery_staggered_v5", 500);
        CountDownLatch failed = new com.PelbeRa.GTV.presenter.PhotoGalleryPresenter(gallery, gallery).getPhotoGallery(1, false);
        waitUntil("the failed gallery answer", () -> failed.getCount() == 0);
    }

    private static void layOut(View grid) {
        // An exact 720 by 1280 pixel measure and layout, so children are created and placed for
        // getChildAt and clicks.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
    }
}
