package com.PelbeRa.GTV.photos;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import backend.BackendServer;

/** Job 14, new generation: upload screen -> picker -> UploadJobIntentService (S3 put, saveOrderImageByMobile) -> new gallery. */
public class NewUploadTest extends AppTestCase {

    @Test
    public void aPickedPhotoReachesTheNewGallery() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        DevicePhotos.add(app(), "lake.jpg");
        ActivityController<UploadActivity> controller = Robolectric.buildActivity(UploadActivity.class).setup();
        UploadActivity upload = controller.get();
        TextView total = upload.findViewById(R.id.tvPhotosNumber);
        waitUntil("the total", () -> total.getText().toString().equals("TOTAL PHOTOS: 06"));

        click(upload, R.id.btnUpload);
        CustomGalleryActivity picker = openNext(CustomGalleryActivity.class);
        GridView grid = picker.findViewById(R.id.gridViewCustomGallery);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgPic).performClick();
        click(picker, R.id.btnUploadSelected);
        assertEquals(1, AppCommon.UPLOAD_IMAGES_QUEUE.size());

        runJob();
        waitUntil("the photo counted", () -> BackendServer.model().photoCount(101) == 7);
        TextView status = upload.findViewById(R.id.tvUploadingStatus);
        waitUntil("the final progress drawn", () -> status.getText().toString().startsWith("CURRENTLY UPLOADING: 1 of"));

        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        GridView photos = gallery.findViewById(R.id.gridViewGallery);
        waitUntil("the photo in the new gallery", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 7);
        TextView galleryTotal = gallery.findViewById(R.id.tvPhotosNumber);
        waitUntil("the gallery total", () -> galleryTotal.getText().toString().equals("TOTAL PHOTOS: 07"));
        controller.pause().stop().destroy();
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
