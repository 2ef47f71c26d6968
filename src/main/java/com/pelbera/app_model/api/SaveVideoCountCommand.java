package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A class which implements the Save Video Count command
 * <p>
 * Belongs to the following packages:
 * - com.pelbera.app_model.api
 *
 * @see BaseCommand
 */
public class SaveVideoCountCommand extends BaseCommand {

    // Here we are implements the Singleton design pattern in order to create and return objects
    // as per our requirements.
    // <b>Singleton declaration</b>
    private static final SaveVideoCountCommand ourInstance = new SaveVideoCountCommand();

    /*
     * Get function. Return instance of this class
     */
    public static SaveVideoCountCommand getInstance() {
        // Every caller gets this one instance, so any state kept on it is shared between callers.
        return ourInstance;
    }

    /**
     * Executes the command and reports the result to the callback
     *
     * @see Callback
     */
    @Override
    public void execute(final Callback callback) {
        // The token is read on each execute, so a token changed since the last call is used.
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // Runs asynchronously; execute returns before either callback below fires.
        gtvApiClient.saveVideoCount(getParameters()).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                // Only 2xx replies count as success; other replies still arrive here.
                if (response.isSuccessful()){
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
