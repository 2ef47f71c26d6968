/*
 * Asks for the users to place on the map asynchronously, using the singleton's token, int
 * parameter and parameter map, and reports the outcome through the Callback.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.AllAppUsersResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the app users to show on the map: the int parameter is the order id, the parameters the form fields.
 */
public class AllAppUsersOnMapCommand extends BaseCommand {

    private static final AllAppUsersOnMapCommand ourInstance = new AllAppUsersOnMapCommand();

    public static AllAppUsersOnMapCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // If the int parameter was never set it is sent as 0, and values set by an earlier use of
        // this shared instance are sent again until they are replaced.
        gtvApiClient.getAllAppUsersOnMap(getParameterInt(), getParameters()).enqueue(new retrofit2.Callback<AllAppUsersResult>() {
            @Override
            public void onResponse(Call<AllAppUsersResult> call, Response<AllAppUsersResult> response) {
                if (response.isSuccessful()) {
                    // An empty 2xx body arrives as null and reaches onSuccess(Object), not
                    // onSuccess(CallResult).
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<AllAppUsersResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
