/*
 * Tests the new upload path end to end. DevicePhotos fakes the device's pictures, and the upload
 * screen's picker ticks them, which puts them on AppCommon's static upload queue. The test then
 * runs UploadJobIntentService's onHandleWork itself, on a worker thread. Afterwards it checks the
 * backend, the status text, the notifications and the new gallery. The cases are a three-photo
 * batch into an order holding six, the picker's cap for an order with one free slot, an offline
 * run that keeps the photo queued and shows a red icon, and a southern, western GPS position that
 * reaches the server as negative degrees. Each test waits for max progress to return to 0 before
 * tearing the screen down.
 */
package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import androidx.exifinterface.media.ExifInterface;
import com.PelbeRa.GTV.activities.CustomGalleryActivity;
import com.PelbeRa.GTV.services.UploadJobIntentService;
import com.pelbera.activities.PhotoGalleryActivity;
import com.pelbera.activities.UploadActivity;
import com.pelbera.app.AppCommon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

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
        // The order starts with six photos; waiting for the total means the order's information
        // has arrived before the picker opens.
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));

        CustomGalleryActivity picker = openPicker(upload);
        // The new screen's limit (10 at a time), not the old generation's 6.
        assertEquals("Selected 0 of 10", ((TextView) picker.findViewById(R.id.tvSelectedCount)).getText().toString());
        pick(picker, 3);
        click(picker, R.id.btnUploadSelected);
        // Three ticked photos become three entries on the static queue that the job reads.
        assertEquals(3, AppCommon.UPLOAD_IMAGES_QUEUE.size());

        runJob();
        // Six existing plus three uploaded gives nine, which the gallery grid and its total must
        // show later as well.
        waitUntil("the photos counted", () -> BackendServer.model().photoCount(101) == 9);
        TextView status = upload.findViewById(R.id.tvUploadingStatus);
        waitUntil("the final progress drawn", () -> status.getText().toString().equals("CURRENTLY UPLOADING: 3 of 3"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the summary", () -> Shadows.shadowOf(notifications).getNotification(1002) != null);
        assertEquals("3 Uploaded Successfully", Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(1002)).getContentText().toString());
        waitUntil("the progress notification ended", () -> Shadows.shadowOf(notifications).getNotification(1540) == null);
        // Max progress back at 0 is taken as the screen having ended the batch; tests wait on it
        // before destroying the activity.
        waitUntil("the screen ending the batch", () -> AppCommon.getInstance().getMaxProgress() == 0);

        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        GridView photos = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the photos in the new gallery", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 9);
        TextView galleryTotal = gallery.findViewById(R.id.tvPhotosNumber);
        waitUntil("the gallery total", () -> galleryTotal.getText().toString().equals("TOTAL PHOTOS: 09"));
        // The screen was built with its own controller, so it is taken through pause, stop and
        // destroy here.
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
        // Two photos are ticked but only one fits, so the counter stops at one of one.
        pick(picker, 2);
        assertEquals("Selected 1 of 1", ((TextView) picker.findViewById(R.id.tvSelectedCount)).getText().toString());
    }

    @Test
    public void aPhotoThatCannotBeSentIsReportedAsFailedAndKeptForALaterRun() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        DevicePhotos.add(app(), "lake.jpg");
        ActivityController<UploadActivity> controller = sendTheFirstPhoto();

        // The network drops before the job runs.
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The job runs with no active network, so the send cannot succeed.
        runJob();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the summary", () -> Shadows.shadowOf(notifications).getNotification(1002) != null);
        // A red small icon on the summary notification marks a failed batch.
        assertEquals(R.drawable.icon_red, Shadows.shadowOf(notifications).getNotification(1002).getSmallIcon().getResId());
        // The backend still has six photos and the photo stays queued, kept for a later run.
        assertEquals(6, BackendServer.model().photoCount(101));
        assertEquals(1, AppCommon.UPLOAD_IMAGES_QUEUE.size());
        // The static queue is cleared so the kept photo does not reach the next test's job.
        AppCommon.UPLOAD_IMAGES_QUEUE.clear();
        waitUntil("the screen ending the batch", () -> AppCommon.getInstance().getMaxProgress() == 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void aPhotosSouthernAndWesternPositionReachesTheServerAsSignedDegrees() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        File photo = DevicePhotos.add(app(), "santiago.jpg");
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // Both values are negative, that is south and west; EXIF stores unsigned degrees with
        // reference letters, so negative numbers on the server show the sign was rebuilt from
        // them.
        exif.setLatLong(-33.4489, -70.6693);
        exif.saveAttributes();
        ActivityController<UploadActivity> controller = sendTheFirstPhoto();

        runJob();
        waitUntil("the photo counted", () -> BackendServer.model().photoCount(101) == 7);
        List<String> positions = BackendServer.model().photoPositions(101);
        // The last recorded position belongs to the photo just sent, as latitude and longitude
        // joined by a comma; the 0.0001 tolerance allows for EXIF's rational rounding.
        String[] position = positions.get(positions.size() - 1).split(",");
        assertEquals(-33.4489, Double.parseDouble(position[0]), 0.0001);
        assertEquals(-70.6693, Double.parseDouble(position[1]), 0.0001);
        waitUntil("the screen ending the batch", () -> AppCommon.getInstance().getMaxProgress() == 0);
        controller.pause().stop().destroy();
    }

    /** Opens the upload screen of order 101 (6 photos) and sends the picker's first photo. */
    private ActivityController<UploadActivity> sendTheFirstPhoto() {
        ActivityController<UploadActivity> controller = Robolectric.buildActivity(UploadActivity.class).setup();
        UploadActivity upload = controller.get();
        TextView total = upload.findViewById(R.id.tvPhotosNumber);
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));
        CustomGalleryActivity picker = openPicker(upload);
        pick(picker, 1);
        click(picker, R.id.btnUploadSelected);
        return controller;
    }

    private CustomGalleryActivity openPicker(UploadActivity upload) {
        click(upload, R.id.btnUpload);
        // openNext picks up the picker started by the click on the upload button.
        return openNext(CustomGalleryActivity.class);
    }

    /** Ticks the first photos of the picker's grid. */
    private static void pick(CustomGalleryActivity picker, int count) {
        GridView grid = picker.findViewById(R.id.gridViewCustomGallery);
        for (int i = 0; i < count; i++) {
            // Clicks rows' images from the first onward; once the order's limit is reached,
            // further clicks leave the count unchanged, as the quota test shows.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgPic).performClick();
        }
    }

    /** Runs the enqueued work as the job scheduler would, on a worker thread. */
    private void runJob() throws Exception {
        // Created through Robolectric so the service's onCreate runs; the intent carries no
        // extras, since the photos come from the queue filled by the picker.
        UploadJobIntentService service = Robolectric.buildService(UploadJobIntentService.class).create().get();
        // onHandleWork is protected, so it is fetched by reflection and made accessible.
        Method work = UploadJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The work runs off the main thread, as a job scheduler would run it; reflection failures
        // are rethrown as AssertionError on that thread.
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, new Intent(app(), UploadJobIntentService.class));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        // Waiting for the thread to end means everything after sees the job's finished work.
        waitUntil("the job's work", () -> !worker.isAlive());
    }
}
