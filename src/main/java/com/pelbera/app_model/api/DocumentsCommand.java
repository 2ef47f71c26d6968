/*
 * Fetches the order's document list asynchronously by order id and hands the DocumentCallResult,
 * or an error, to the Callback.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.DocumentCallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the order's documents; the int parameter is the order id.
 */
public class DocumentsCommand extends BaseCommand {

    private static final DocumentsCommand ourInstance = new DocumentsCommand();

    public static DocumentsCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // Only the int parameter is read, so an order id left from an earlier use of this shared
        // instance is requested again if it is not reset.
        gtvApiClient.getOrderResources(getParameterInt()).enqueue(new retrofit2.Callback<DocumentCallResult>() {
            @Override
            public void onResponse(Call<DocumentCallResult> call, Response<DocumentCallResult> response) {
                if (response.isSuccessful()) {
                    // A null body from an empty 2xx reply reaches onSuccess(Object) instead of
                    // onSuccess(CallResult).
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<DocumentCallResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
