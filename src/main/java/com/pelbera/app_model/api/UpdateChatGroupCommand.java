package com.pelbera.app_model.api;

import com.pelbera.app_data.callbacks.Callback;
import com.pelbera.app_model.httpresults.CreateGroupResult;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Command that updates a chat group and reports the reply to a Callback; one shared instance
 * serves all callers.
 */
public class UpdateChatGroupCommand extends BaseCommand {

    // Here we are implements the Singleton design pattern in order to create and return objects
    // as per our requirements.
    // <b>Singleton declaration</b>
    private static final UpdateChatGroupCommand ourInstance = new UpdateChatGroupCommand();

    /*
     * Get function. Return instance of this class
     */
    public static UpdateChatGroupCommand getInstance() {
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
        // The reply is typed as CreateGroupResult, so it is read the same way as a group creation
        // reply.
        gtvApiClient.updateOrderGroup(getParameterInt(), getParameters()).enqueue(new retrofit2.Callback<CreateGroupResult>() {
            @Override
            public void onResponse(Call<CreateGroupResult> call, Response<CreateGroupResult> response) {
                if(response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<CreateGroupResult> call, Throwable t) {
                // Called when no HTTP reply was received.
                onFailureResult(t, callback);
            }
        });
    }
}
