package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.CustomGalleryActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.UploadActivity;
import com.PelbeRa.GTV.camera.CapturePicture;
import com.PelbeRa.GTV.services.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import backend.BackendServer;

/** Job 14, old generation: upload screen -> picker -> UploadService -> counted by the backend; then the quota refuses. */
public class OldUploadTest extends AppTestCase {

    @Test
    public void onePhotoFitsTheQuotaAndTheNextIsRefused() throws Exception {
        logIn("city104", "quota-2026");
        DevicePhotos.add(app(), "trip.jpg");
        ActivityController<UploadActivity> controller = Robolectric.buildActivity(UploadActivity.class).setup();
        UploadActivity upload = controller.get();
        TextView total = upload.findViewById(R.id.tvPhotosNumber);
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 02"));

        click(upload, R.id.btnUpload);
        CustomGalleryActivity picker = openNext(CustomGalleryActivity.class);
        GridView grid = picker.findViewById(R.id.gridViewCustomGallery);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performClick();
        click(picker, R.id.btnUploadSelected);

        Intent service = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
        waitUntil("the photo counted", () -> BackendServer.model().photoCount(104) == 3);
        TextView status = upload.findViewById(R.id.tvUploadingStatus);
        waitUntil("the progress drawn", () -> status.getText().toString().equals("CURRENTLY UPLOADING: 1 of 1"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the summary", () -> Shadows.shadowOf(notifications).getNotification(1002) != null);
        Notification summary = Shadows.shadowOf(notifications).getNotification(1002);
        assertEquals("All photos have been uploaded Successfully.", Shadows.shadowOf(summary).getContentText().toString());
        assertEquals(R.drawable.icon_green, summary.getSmallIcon().getResId());

        controller.pause().resume();
        waitUntil("the new total", () -> total.getText().toString().equals("TOTAL PHOTOS: 03"));
        click(upload, R.id.btnUpload);
        assertEquals(upload.getString(R.string.noSpace), upload.getApiMessage());
        controller.pause().stop().destroy();
    }

    /** The camera helper saves and reports a picture for a completed crop only, making its folder when missing. */
    @Test
    public void capturedPictureIsSavedFromACompletedCropOnly() {
        CapturePicture capture = new CapturePicture(open(LoginActivity.class));
        File[] saved = new File[1];
        capture.setOnPictureSelectListener(image -> saved[0] = image);
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        capture.onActivityResult(123, Activity.RESULT_OK, result);
        capture.onActivityResult(400, Activity.RESULT_CANCELED, result);
        assertNull(saved[0]);
        capture.onActivityResult(400, Activity.RESULT_OK, result);
        assertTrue(saved[0].length() > 0);
    }
}
