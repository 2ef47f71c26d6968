package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.CustomGalleryActivity;
import com.PelbeRa.GTV.services.UploadJobIntentService;
import com.pelbera.activities.PhotoGalleryActivity;
import com.pelbera.activities.UploadActivity;
import com.pelbera.app.AppCommon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import backend.BackendServer;

/** Job 14, new generation: upload screen -> picker -> UploadJobIntentService (S3 put, saveOrderImageByMobile, one at a time) -> new gallery. */
public class NewUploadTest extends AppTestCase {

    @Test
    public void pickedPhotosReachTheNewGallery() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        DevicePhotos.add(app(), "lake.jpg", "peak.jpg", "hut.jpg");
        ActivityController<UploadActivity> controller = Robolectric.buildActivity(UploadActivity.class).setup();
        UploadActivity upload = controller.get();
        TextView total = upload.findViewById(R.id.tvPhotosNumber);
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));

        CustomGalleryActivity picker = openPicker(upload);
        // The new screen's limit (10 at a time), not the old generation's 6.
        assertEquals("Selected 0 of 10", ((TextView) picker.findViewById(R.id.tvSelectedCount)).getText().toString());
        pick(picker, 3);
        click(picker, R.id.btnUploadSelected);
        assertEquals(3, AppCommon.UPLOAD_IMAGES_QUEUE.size());

        runJob();
        waitUntil("the photos counted", () -> BackendServer.model().photoCount(101) == 9);
        TextView status = upload.findViewById(R.id.tvUploadingStatus);
        waitUntil("the final progress drawn", () -> status.getText().toString().equals("CURRENTLY UPLOADING: 3 of 3"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the summary", () -> Shadows.shadowOf(notifications).getNotification(1002) != null);
        assertEquals("3 Uploaded Successfully", Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(1002)).getContentText().toString());
        waitUntil("the progress notification ended", () -> Shadows.shadowOf(notifications).getNotification(1540) == null);
        waitUntil("the screen ending the batch", () -> AppCommon.getInstance().getMaxProgress() == 0);

        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        GridView photos = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the photos in the new gallery", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 9);
        TextView galleryTotal = gallery.findViewById(R.id.tvPhotosNumber);
        waitUntil("the gallery total", () -> galleryTotal.getText().toString().equals("TOTAL PHOTOS: 09"));
        controller.pause().stop().destroy();
    }

    @Test
    public void thePickerStopsAtTheNewOrderInfosSpaceLeft() throws Exception {
        // Order 104 has room for one more photo.
        logIn("city104", "quota-2026");
        DevicePhotos.add(app(), "lake.jpg", "peak.jpg");
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        TextView total = upload.findViewById(R.id.tvPhotosNumber);
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 02"));
        CustomGalleryActivity picker = openPicker(upload);
        pick(picker, 2);
        assertEquals("Selected 1 of 1", ((TextView) picker.findViewById(R.id.tvSelectedCount)).getText().toString());
    }

    private CustomGalleryActivity openPicker(UploadActivity upload) {
        click(upload, R.id.btnUpload);
        return openNext(CustomGalleryActivity.class);
    }

    /** Ticks the first photos of the picker's grid. */
    private static void pick(CustomGalleryActivity picker, int count) {
        GridView grid = picker.findViewById(R.id.gridViewCustomGallery);
        for (int i = 0; i < count; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgPic).performClick();
        }
    }

    /** Runs the enqueued work as the job scheduler would, on a worker thread. */
    private void runJob() throws Exception {
        UploadJobIntentService service = Robolectric.buildService(UploadJobIntentService.class).create().get();
        Method work = UploadJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, new Intent(app(), UploadJobIntentService.class));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        waitUntil("the job's work", () -> !worker.isAlive());
    }
}
