/*
 * Deletes one order user on the server without blocking the caller. execute reads the bearer token
 * and an int parameter from the inherited BaseCommand state, sends a DELETE through GtvApiClient
 * and passes the outcome to the caller's Callback through the inherited result handlers.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

public class DeleteChatUserCommand extends BaseCommand {

    /**
     * Created eagerly when the class loads, and getInstance hands this same object to every
     * caller.
     */
    private static final DeleteChatUserCommand ourInstance = new DeleteChatUserCommand();

    public static DeleteChatUserCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        // The token picks the client: getInstance returns the cached one only if it was built with
        // this same token.
        GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        final int userId = getParameterInt();
        final Call<CallResult> orderUserRequest = gtvApiClient.deleteOrderUser(userId);

        orderUserRequest.enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                if (response.isSuccessful()) {
                    // The id captured when the request was sent, not the shared parameter now.
                    onSuccessResult(userId, callback);
                } else {
                    // Non-2xx replies land here, and the client is handed over together with the
                    // response.
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                // Called instead of onResponse when no HTTP response arrived, such as on a network
                // error.
                onFailureResult(t, callback);
            }
        });
    }
}
