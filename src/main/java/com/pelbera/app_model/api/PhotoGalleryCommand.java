/*
 * Fetches one page of an order's photo gallery, combining all three kinds of parameter into one
 * request. It routes the reply like the other commands: a 2xx body goes to onSuccessResult,
 * anything else to onFailureResult. The instance is shared, so all three inputs must be set before
 * each execute.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches one gallery page: the int parameter is the order id, the string parameter the gallery mode, the parameters the page query.
 */
public class PhotoGalleryCommand extends BaseCommand {

    private static final PhotoGalleryCommand ourInstance = new PhotoGalleryCommand();

    public static PhotoGalleryCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The order id is sent as text, so 42 becomes "42"; the mode string and the page query map
        // are passed on as they were set.
        gtvApiClient.getPhotoGallery(String.valueOf(getParameterInt()), getParameterString(), getParameters()).enqueue(new retrofit2.Callback<PhotoGalleryCallResult>() {
            @Override
            public void onResponse(Call<PhotoGalleryCallResult> call, Response<PhotoGalleryCallResult> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<PhotoGalleryCallResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
