package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @see BaseCommand
 * A class which implements the Toggling Images command
 * Belongs to the following packages:
 * - com.pelbera.app_model.api
 */
public class ToggleImagesCommand extends BaseCommand {

    //Here we are implements the Singleton design pattern in order to create and return objects
    //as per our requirements.

    //<b>Singleton declaration</b>
    private static final ToggleImagesCommand ourInstance = new ToggleImagesCommand();

    /*
     * Get function
     * Return instance of this class
     */
    public static ToggleImagesCommand getInstance() {
        // All callers share this instance, so state held on it is shared too.
        return ourInstance;
    }

    /**
     * Executes the command and reports the result to the callback
     *
     * @see Callback
     */
    @Override
    public void execute(final Callback callback) {
        // A client is obtained per call with the current bearer token.
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        gtvApiClient.toggleImageStatusApi(getParameters()).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                // Replies outside 2xx still come through onResponse and go to the failure path,
                // along with the client.
                if (response.isSuccessful()){
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }
            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                // Called when no HTTP reply was received, or when the request or reply could not
                // be handled.
                onFailureResult(t, callback);
            }
        });
    }
}
