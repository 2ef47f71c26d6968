/*
 * Requests one app user's details asynchronously through the shared instance, turning the string
 * parameter into an int id first.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.AppUserDetailResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches one app user: the int parameter is the order id, the string parameter the user id.
 */
public class AppUserDetailCommand extends BaseCommand {

    private static final AppUserDetailCommand ourInstance = new AppUserDetailCommand();

    public static AppUserDetailCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The user id string must parse as an int: "7" becomes 7, while null or "7a" throws
        // NumberFormatException from execute itself, so no Callback method is called.
        gtvApiClient.getAppUserDetail(getParameterInt(), Integer.parseInt(getParameterString())).enqueue(new retrofit2.Callback<AppUserDetailResult>() {
            @Override
            public void onResponse(Call<AppUserDetailResult> call, Response<AppUserDetailResult> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    // Non-2xx replies go through the captured client, so its Retrofit parses the
                    // error body.
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<AppUserDetailResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
