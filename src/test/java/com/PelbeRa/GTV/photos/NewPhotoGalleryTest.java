package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.pelbera.activities.PhotoGalleryActivity;
import com.pelbera.activities.UploadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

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
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performLongClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnDelete).getVisibility());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBoxDelete).performClick();
        click(gallery, R.id.btnDelete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the photo gone from the backend", () -> BackendServer.model().photoCount(101) == 5);
        waitUntil("the photo gone from the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        waitUntil("the new total", () -> total.getText().toString().equals("TOTAL PHOTOS: 05"));

        click(gallery, R.id.btnUploadPhotos);
        assertEquals(UploadActivity.class.getName(), nextStarted("the upload screen").getComponent().getClassName());
    }
}
