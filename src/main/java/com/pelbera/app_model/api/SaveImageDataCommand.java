/*
 * Sends one photo's data fields for an order and routes the reply: a 2xx CallResult goes to
 * onSuccessResult, and a non-2xx reply or a transport failure goes to onFailureResult. The shared
 * instance supplies the order id and the field map that were set on it last.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Saves an uploaded photo's data: the int parameter is the order id, the parameters the photo's fields.
 */
public class SaveImageDataCommand extends BaseCommand {

    private static final SaveImageDataCommand ourInstance = new SaveImageDataCommand();

    public static SaveImageDataCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // Unlike PhotoGalleryCommand, this passes the order id to the client as an int rather than
        // as text; the map is passed on unchanged.
        gtvApiClient.saveOrderImageByMobile(getParameterInt(), getParameters()).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
