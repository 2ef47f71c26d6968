/*
 * Deletes a set of photos asynchronously, sending the images JSON string and the order id as text,
 * and reports the status or an error.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Deletes photos: the string parameter is the images JSON, the int parameter the order id.
 */
public class DeleteImagesCommand extends BaseCommand {

    private static final DeleteImagesCommand ourInstance = new DeleteImagesCommand();

    public static DeleteImagesCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The order id int is turned into text: 17 is sent as "17", and an unset id as "0". The
        // JSON string goes unchanged and is not checked here.
        gtvApiClient.deleteImagesByMobile(getParameterString(), String.valueOf(getParameterInt())).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                if (response.isSuccessful()) {
                    // An empty 2xx body reaches onSuccess(Object) as null.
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
