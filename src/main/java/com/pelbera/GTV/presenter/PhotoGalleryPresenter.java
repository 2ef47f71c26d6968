/*
 * Loads the photo gallery for the order kept in preferences, deletes selected images, and reports
 * results to PhotoGalleryView. getPhotoGallery checks the network and the stored order, then
 * enqueues a Retrofit request with the order ID, barcode, getShowScreen value and page. It routes
 * the reply by the status code in the body. A 201 reply opens a dialog that either requests an
 * archive email or finishes the screen. Each gallery request creates a new latch and also stores
 * it in the latch field; deleteImages counts down that field, so it releases whichever gallery
 * latch was made last.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiParameters.DeleteImage;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.data.Order;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.PhotoGalleryView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoGalleryPresenter extends BasePresenter {
    private final PreferenceKeeper mPreferences;
    private PhotoGalleryView view;
    private Context context;

    /**
     * The shown code only ever sets this to false, on an error status or an empty body from either
     * request.
     */
    private boolean galleryResponseSuccess;

    public boolean isGalleryResponseSuccess() {
        return galleryResponseSuccess;
    }

    /**
     * Holds the server message from the latest gallery reply with a client error status, or the
     * latest delete reply with an "error" result.
     */
    private String errorApiMessage;

    public String getErrorApiMessage() {
        return errorApiMessage;
    }


    /**
     * Count down latch to maintain thread sequence; a new one for each gallery request.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    public PhotoGalleryPresenter(PhotoGalleryView view, Context context) {
        this.view = view;
        this.context = context;

        mPreferences = PreferenceKeeper.getInstance(context);
    }

    /**
     * Hit the API for getting the Photo Gallery of the user.
     *
     */
    public CountDownLatch getPhotoGallery(int page, boolean isShowProgress) {
        // Returns null after showing an error when there is no network or no stored order.
        // Otherwise it returns this request's latch at once, before any response.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return null;
        }
        final Order order = getCurrentOrder();

        if (order == null) {
            view.showErrorMessage(R.string.empty_order);
            return null;
        }

        if (isShowProgress)
            view.showProgressIndicator();

        // Assigning both the local variable and the field lets this request's callback keep
        // counting down its own latch, even after a later request replaces the field.
        final CountDownLatch latch = this.latch = new CountDownLatch(1);
        final GtvApiClient apiClient = new GtvApiClient();
        // The page value is passed through unchanged. The order's ID, barcode and getShowScreen
        // value identify which gallery to load.
        Call<PhotoGalleryCallResult> responseOfMyGallery = apiClient.getPhotoGallery(order.getOrderID(), order.getBarcode(), order.getShowScreen(), page);
        responseOfMyGallery.enqueue(new Callback<PhotoGalleryCallResult>() {
            @Override
            public void onResponse(Call<PhotoGalleryCallResult> call, Response<PhotoGalleryCallResult> response) {
                // The indicator is hidden only if this request showed it.
                if (isShowProgress)
                    view.hideProgressIndicator();
                if (response.isSuccessful()) {
                    PhotoGalleryCallResult photoGallery = response.body();
                    if (photoGallery != null) {
                        int statusCode = photoGallery.getStatusCode();
                        switch (statusCode) {
                            case 200:
                                view.setPhotoGallery(photoGallery);
                                latch.countDown();
                                break;
                            // A 201 reply asks the user through a Submit/Cancel dialog. The latch
                            // is counted down as soon as the dialog is shown, before the user
                            // makes any choice.
                            case 201:
                                Utils.getInstance().showDialog(context, context.getString(R.string.app_name), photoGallery.getMessage(), "Submit", "Cancel", new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isSubmit) {
                                        // Submit requests an archive email for the order's barcode
                                        // and shows the server message through
                                        // showErrorMessageAndBack. Any other choice finishes the
                                        // screen, which requires the context to be a BaseActivity.
                                        if (isSubmit) {
                                            view.showProgressIndicator();

                                            Call<CallResult> callResult = apiClient.sendArchivedEmail(order.getBarcode());

                                            callResult.enqueue(new Callback<CallResult>() {
                                                @Override
                                                public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                                                    view.hideProgressIndicator();
                                                    CallResult body = response.body();
                                                    if (body != null)
                                                        view.showErrorMessageAndBack(body.getMessage());
                                                    else
                                                        view.showErrorMessage(R.string.invalid_response);
                                                }

                                                @Override
                                                public void onFailure(Call<CallResult> call, Throwable t) {
                                                    // A failed archive request only hides the indicator
                                                    // and shows no message.
                                                    view.hideProgressIndicator();

                                                }
                                            });
                                        } else {
                                            ((BaseActivity) context).finish();
                                        }
                                    }
                                });

                                latch.countDown();
                                break;
                            case 404:
                            case 402:
                            case 401:
                            case 400:
                                galleryResponseSuccess = false;
                                errorApiMessage = photoGallery.getMessage();
                                view.showApiMessage(photoGallery.getMessage());
                                // After a client error status the view receives null as the
                                // gallery, the same as for an empty body.
                                view.setPhotoGallery(null);
                                latch.countDown();
                                break;
                            default:
                                latch.countDown();
                                break;
                        }
                    } else {
                        galleryResponseSuccess = false;
                        view.showErrorMessage(R.string.empty_photogallery);
                        view.setPhotoGallery(null);

                        latch.countDown();
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Call<PhotoGalleryCallResult> call, Throwable t) {
                onFailureResult(view, t);
                latch.countDown();
            }
        });

        return latch;
    }

    /**
     * Returns the Current Order Object if exists else NULL.
     *
     * @return order
     */
    public Order getCurrentOrder() {
        return mPreferences.getOrderObject();
    }

    /**
     * Sends the selected images as one JSON array, serialized with Gson, together with the stored
     * order. An empty list is still sent; only a null list is rejected.
     */
    public void deleteImages(ArrayList<DeleteImage> images) {
        view.showProgressIndicator();
        if (images == null) {
            view.showErrorMessage(R.string.no_images_selected);
            return;
        }

        Gson gson = new Gson();
        String jsonString = gson.toJson(images);

        GtvApiClient apiClient = new GtvApiClient();
        Call<CallResult> responseOfDeleteImages = apiClient.deleteImages(jsonString, mPreferences.getOrderObject());
        responseOfDeleteImages.enqueue(new Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                view.hideProgressIndicator();
                if (response.isSuccessful()) {
                    CallResult deleteResult = response.body();
                    if (deleteResult != null) {
                        String result = deleteResult.getResult();
                        // The outcome comes from the result string, not a status code. "success"
                        // hands the body to the view, "error" shows the server message, and any
                        // other string does nothing.
                        switch (result) {
                            case "success":
                                view.deleteApiResponse(deleteResult);
                                // This counts down the latch field, which holds the latch of the
                                // most recent gallery request. Counting down a latch that is
                                // already at zero has no effect.
                                latch.countDown();
                                break;
                            case "error":
                                galleryResponseSuccess = false;
                                errorApiMessage = deleteResult.getMessage();
                                view.showApiMessage(deleteResult.getMessage());
                                latch.countDown();
                                break;
                        }
                    } else {
                        galleryResponseSuccess = false;
                        view.showErrorMessage(R.string.empty_photogallery);
                        latch.countDown();
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }
}
