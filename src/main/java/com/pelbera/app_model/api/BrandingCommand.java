/*
 * Looks up branding settings by slug asynchronously and reports a Branding object, or an error, to
 * the Callback.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.Branding;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches a brand's settings; the string parameter is the brand slug.
 */
public class BrandingCommand extends BaseCommand {

    private static final BrandingCommand ourInstance = new BrandingCommand();

    public static BrandingCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The slug is passed unchanged; if it was never set it is null.
        gtvApiClient.getBrandingInfoBySlug(getParameterString()).enqueue(new retrofit2.Callback<Branding>() {
            @Override
            public void onResponse(Call<Branding> call, Response<Branding> response) {
                if (response.isSuccessful()) {
                    // Branding goes to onSuccess(CallResult) only if it is a CallResult subtype;
                    // otherwise onSuccess(Object) receives it.
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<Branding> call, Throwable t) {
                // Network failures never reach the error-body parser; only the throwable's message
                // picks the error text.
                onFailureResult(t, callback);
            }
        });
    }
}
