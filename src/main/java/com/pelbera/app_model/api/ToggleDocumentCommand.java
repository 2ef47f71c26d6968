package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @see BaseCommand
 * Belongs to the following packages:
 * - com.pelbera.app_model.api
 */
public class ToggleDocumentCommand extends BaseCommand {

    //Here we are implements the Singleton design pattern in order to create and return objects
    //as per our requirements

    //<b>Singleton declaration</b>
    private static final ToggleDocumentCommand ourInstance = new ToggleDocumentCommand();

    /*
     * Get function
     * Return instance of this class
     */
    public static ToggleDocumentCommand getInstance() {
        // One shared instance serves all callers, so state set on it by one caller is seen by the
        // next.
        return ourInstance;
    }

    /**
     * Executes the command and reports the result to the callback
     *
     * @see Callback
     */
    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The int parameter is sent as its own argument, apart from the other parameters.
        gtvApiClient.publicDocumentToggle(getParameterInt(), getParameters()).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                if (response.isSuccessful()){
                    // On a 204 or 205 reply the body is null and is passed on as is.
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }
            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                // Reached when no reply was received, such as on a network error.
                onFailureResult(t, callback);
            }
        });
    }
}
