/*
 * Requests the More panel's options for one order and routes the reply the same way as the other
 * commands: a 2xx body goes to onSuccessResult, anything else to onFailureResult. The instance is
 * a shared singleton, so execute reads the order id that was set last.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.MoreOptions;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the More panel's buttons; the int parameter is the order id.
 */
public class MoreOptionsCommand extends BaseCommand {

    private static final MoreOptionsCommand ourInstance = new MoreOptionsCommand();

    public static MoreOptionsCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // getParameterInt is read when execute runs, so setParameter(int) must come first; the
        // call is only queued, and execute returns before any reply.
        gtvApiClient.getMoreOptions(getParameterInt()).enqueue(new retrofit2.Callback<MoreOptions>() {
            @Override
            public void onResponse(Call<MoreOptions> call, Response<MoreOptions> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<MoreOptions> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
