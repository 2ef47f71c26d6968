/*
 * Sends the request for a group's location for one order and app user, and routes the reply: a 2xx
 * CallResult goes to onSuccessResult, anything else to onFailureResult. The user id arrives as a
 * string parameter and is turned back into an int before sending.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks the group to share its location: the int parameter is the order id, the string parameter the app user id.
 */
public class UpdateGroupLocationCommand extends BaseCommand {

    private static final UpdateGroupLocationCommand ourInstance = new UpdateGroupLocationCommand();

    public static UpdateGroupLocationCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // LocationPresenter passes the id through String.valueOf, so 57 travels as "57" and parses
        // back to 57. A string that is not a decimal int makes parseInt throw
        // NumberFormatException out of execute; nothing is then queued and no callback runs.
        gtvApiClient.updateGroupLocation(getParameterInt(), Integer.parseInt(getParameterString())).enqueue(new retrofit2.Callback<CallResult>() {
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
