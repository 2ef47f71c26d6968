/*
 * Uploads gallery images to the server one intent at a time and reports the outcome of each batch
 * in a notification. startUploading queues an intent and raises the progress maximum from a shared
 * waiting counter. onHandleIntent lowers that counter, reads the EXIF orientation into the image's
 * angle, then sends the image synchronously with the stored order, user name, message group and
 * any saved capture coordinates. Each outcome bumps the static success or failure count in
 * AppCommon and advances progress; when no intents remain waiting, a summary notification is shown
 * and both counts reset.
 */
package com.PelbeRa.GTV.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;

import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.GalleryImage;
import com.PelbeRa.GTV.data.ImageCaptured;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.PreferenceKeeper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Response;

public class UploadService extends IntentService {

    private static String ACTION = "GTV_FILE_UPLOAD_ACTION";
    private static final String ACTION_UPLOAD = "com.PelbeRa.GTV.services.action.UPLOAD";
    /**
     * Counts intents started but not yet taken by onHandleIntent; a value of zero there marks the
     * end of a batch.
     */
    private static final AtomicInteger waitingIntentCount = new AtomicInteger();
    /**
     * Progress maximum for the current batch; reset to 1 when an upload starts with nothing else
     * waiting.
     */
    private static int max ;


    public UploadService() {
        super("UploadService");
    }

    public static void startUploading(Context context, GalleryImage galleryImage) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_UPLOAD);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GalleryImage.class.getSimpleName(), galleryImage);
        intent.putExtras(bundle);
        context.startService(intent);
        // Worked example: start A (count 1, max 1) and B (count 2, max 2); A is handled (count 1);
        // start C (count 2, max 3), so the bar spans all three uploads.
        if(waitingIntentCount.incrementAndGet() > 1){
            max++;
        }else{
            max = 1;
        }
        AppCommon.getInstance().setMaxProgress(max);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Decremented before the upload, so the last intent of a batch sees zero at the summary
        // check.
        waitingIntentCount.decrementAndGet();
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD.equals(action)) {
                // Reads the GalleryImage back under the same class-name key that startUploading
                // used.
                GalleryImage galleryImage = intent.getExtras().getParcelable(GalleryImage.class.getSimpleName());
                galleryImage = setRotationAngle(galleryImage);
                handleActionUpload(galleryImage);
            }
        }
    }

    /**
     * The EXIF orientation defaults to 1 when missing. Only the three rotate values set an angle;
     * any other value leaves the image's angle as it was, and an unreadable file is logged and the
     * image returned unchanged.
     */
    private GalleryImage setRotationAngle(GalleryImage galleryImage) {
        try {
            ExifInterface exif = new ExifInterface(galleryImage.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    galleryImage.setAngle(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    galleryImage.setAngle(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    galleryImage.setAngle(90);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return galleryImage;
    }

    private void handleActionUpload(GalleryImage galleryImage) {

        GtvApiClient gtvApiClient = new GtvApiClient();
        // Each upload gets a fresh random UUID as its name, replacing any earlier name.
        galleryImage.setName(UUID.randomUUID().toString());
        File file = new File(galleryImage.getPath());
        Order mLatestOrder = PreferenceKeeper.getInstance(this).getOrderObject();
        String firstName = PreferenceKeeper.getInstance(this).getFirstName();
        String lastName = PreferenceKeeper.getInstance(this).getLastName();
        ImageCaptured imageCaptured = findImage(galleryImage);
        // Coordinates stay empty strings when no saved capture record matches this path.
        String latitude = "";
        String longitude = "";
        if (imageCaptured != null) {
            latitude = imageCaptured.getLatitude();
            longitude = imageCaptured.getLongitude();
        }
        int groupID = PreferenceKeeper.getInstance(this).getUserObject().getMessageGroupID();

        Call<CallResult> call = gtvApiClient.uploadImages(galleryImage, file, mLatestOrder.getBarcode(),
                mLatestOrder.getOrderID(), firstName, lastName, latitude, longitude, groupID);

        Response<CallResult> response = null;
        try {
            // execute() blocks this worker thread, so uploads run one after another in intent
            // order.
            response = call.execute();
            CallResult result = response.body();

            // A null body (an error status) counts as a failure.
            if (result == null) {
                AppCommon.FAILED_UPLOAD_COUNT++;
                AppCommon.getInstance().setProgress(this,ACTION);
            } else {
                // Only the exact text success counts as uploaded; MaxCountMeet and any other
                // result are counted as failures.
                switch (result.getResult()) {
                    case "success":
                        galleryImage.setTransfered(true);
                        AppCommon.getInstance().setProgress(this,ACTION);
                        AppCommon.SUCCESS_UPLOAD_COUNT++;
                        Log.e("PhotoVision", "Save Start _ start");
                        break;
                    case "MaxCountMeet":
                        galleryImage.setTransfered(false);
                        AppCommon.FAILED_UPLOAD_COUNT++;
                        AppCommon.getInstance().setProgress(this,ACTION);
                        Log.e("PhotoVision", "Save Start _ start");
                        break;
                    default:
                        galleryImage.setTransfered(false);
                        AppCommon.FAILED_UPLOAD_COUNT++;
                        AppCommon.getInstance().setProgress(this,ACTION);
                        break;
                }

            }
        } catch (IOException e) {
            // A network or I/O error is counted as a failure too, so every handled upload that
            // reaches the request adds one to either count.
            AppCommon.FAILED_UPLOAD_COUNT++;
            AppCommon.getInstance().setProgress(this,ACTION);
            e.printStackTrace();
        }

        // With three uploads of which two succeed, the last one produces "2 Uploaded Successfully
        // and 1 Failed."
        if(waitingIntentCount.get() == 0){
            StringBuilder createdMessage = new StringBuilder();
            if(AppCommon.SUCCESS_UPLOAD_COUNT > 0 && AppCommon.FAILED_UPLOAD_COUNT > 0){
                createdMessage.append(AppCommon.SUCCESS_UPLOAD_COUNT);
                createdMessage.append(" Uploaded Successfully and ");
                createdMessage.append(AppCommon.FAILED_UPLOAD_COUNT);
                createdMessage.append(" Failed.");

            }else if(AppCommon.SUCCESS_UPLOAD_COUNT == 0 && AppCommon.FAILED_UPLOAD_COUNT > 0){
                createdMessage.append("Oops! Something went wrong, please try uploading your photos again.");
            }else if(AppCommon.SUCCESS_UPLOAD_COUNT > 0 && AppCommon.FAILED_UPLOAD_COUNT == 0){
                createdMessage.append("All photos have been uploaded Successfully.");
            }
            AppCommon.getInstance().showNotification(createdMessage.toString(), this,1002,AppCommon.FAILED_UPLOAD_COUNT);
            // The counts reset after the notification so the next batch starts from zero.
            AppCommon.SUCCESS_UPLOAD_COUNT = 0;
            AppCommon.FAILED_UPLOAD_COUNT = 0;
        }
    }

    /**
     * Searches the stored capture records in order for an exact path match and returns the first
     * one, or null.
     */
    private ImageCaptured findImage(GalleryImage galleryImage) {
        ArrayList<ImageCaptured> mLocalImages = PreferenceKeeper.getInstance(this).getImagesLocationsModel();
        for (int i = 0; i < mLocalImages.size(); i++) {
            ImageCaptured imageCaptured = mLocalImages.get(i);
            if (imageCaptured.getFilePath().compareTo(galleryImage.getPath()) == 0) {
                return imageCaptured;
            }
        }
        return null;
    }
}
