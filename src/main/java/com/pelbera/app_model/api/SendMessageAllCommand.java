/*
 * Sends one notify-all POST with the command's inherited parameter map as form fields, using the
 * client cached for the current bearer token. A successful reply's body goes straight to the
 * caller's Callback, and other outcomes go through the inherited failure handlers.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

public class SendMessageAllCommand extends BaseCommand {

    private static final SendMessageAllCommand ourInstance = new SendMessageAllCommand();

    public static SendMessageAllCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        // Declared final because the anonymous callback below uses it when reporting a failed
        // response.
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        final Call<CallResult> request = gtvApiClient.notifyAllTravelers(getParameters());
        request.enqueue(new retrofit2.Callback<CallResult>() {

            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                // Unlike DeleteChatUserCommand, success skips onSuccessResult and passes the
                // parsed CallResult directly to the caller.
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else
                    onFailureResult(response, callback, gtvApiClient);
            }

            public void onFailure(Call<CallResult> call, Throwable t) {
                // Reached when no HTTP response arrived, for example after a network error.
                onFailureResult(t, callback);
            }
        });
    }
}
