/*
 * Sends the create-group form asynchronously and reports the CreateGroupResult, or an error, to
 * the Callback.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_model.httpresults.CreateGroupResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Creates a chat group from the form fields in its parameters.
 */
public class CreateChatGroupCommand extends BaseCommand {

    private static final CreateChatGroupCommand ourInstance = new CreateChatGroupCommand();

    public static CreateChatGroupCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // Only the parameter map is sent. It is the map last given to setParameters, so entries
        // from an earlier use remain unless a new map was set.
        gtvApiClient.createOrderGroup(getParameters()).enqueue(new retrofit2.Callback<CreateGroupResult>() {
            @Override
            public void onResponse(Call<CreateGroupResult> call, Response<CreateGroupResult> response) {
                if (response.isSuccessful()) {
                    // A parsed CreateGroupResult goes to onSuccess(CallResult) only if that type
                    // extends CallResult; a null body goes to onSuccess(Object).
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<CreateGroupResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
