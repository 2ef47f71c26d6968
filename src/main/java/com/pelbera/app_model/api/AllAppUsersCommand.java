/*
 * Runs the paged app-user request asynchronously through one shared command object and routes the
 * reply to the given Callback. The token and parameters must be set on the singleton before
 * execute, and they stay set for the next caller until changed.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.AllAppUsersResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches one page of the order's app users: the int parameter is the order id, the string parameter the app user id, the parameters the page query.
 */
public class AllAppUsersCommand extends BaseCommand {

    private static final AllAppUsersCommand ourInstance = new AllAppUsersCommand();

    public static AllAppUsersCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The string parameter must hold a decimal integer such as "42"; null or "abc" makes
        // parseInt throw NumberFormatException here, before anything is sent.
        gtvApiClient.getAllAppUsers(getParameterInt(), Integer.parseInt(getParameterString()), getParameters()).enqueue(new retrofit2.Callback<AllAppUsersResult>() {
            @Override
            public void onResponse(Call<AllAppUsersResult> call, Response<AllAppUsersResult> response) {
                if (response.isSuccessful()) {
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
