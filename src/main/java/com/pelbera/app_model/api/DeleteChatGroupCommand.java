/*
 * Deletes a chat group asynchronously by its int id with accompanying form fields, reporting the
 * plain CallResult status or an error.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Deletes a chat group: the int parameter is the group id, the parameters the form fields.
 */
public class DeleteChatGroupCommand extends BaseCommand {

    private static final DeleteChatGroupCommand ourInstance = new DeleteChatGroupCommand();

    public static DeleteChatGroupCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The group id comes from the int parameter, which defaults to 0 and otherwise keeps
        // whatever the last caller set on this shared instance.
        gtvApiClient.deleteOrderGroup(getParameterInt(), getParameters()).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                if (response.isSuccessful()) {
                    // A non-null body is a CallResult, so success arrives at
                    // onSuccess(CallResult); an empty body arrives as null at onSuccess(Object).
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
