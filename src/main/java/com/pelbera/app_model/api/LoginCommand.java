/*
 * Posts the login form fields through GtvApiClient and routes the reply: a 2xx body goes to
 * onSuccessResult, and a non-2xx reply or a transport failure goes to onFailureResult. One shared
 * instance serves every caller, so execute uses whatever token and parameters were set on it last.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Logs in with the form fields in its parameters.
 */
public class LoginCommand extends BaseCommand {

    private static final LoginCommand ourInstance = new LoginCommand();

    public static LoginCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // enqueue returns at once, and the callback below runs when the reply or failure arrives.
        gtvApiClient.login(getParameters()).enqueue(new retrofit2.Callback<LoginCallResult>() {
            @Override
            public void onResponse(Call<LoginCallResult> call, Response<LoginCallResult> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<LoginCallResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
