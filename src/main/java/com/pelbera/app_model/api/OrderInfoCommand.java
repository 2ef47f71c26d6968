/*
 * Fetches one order's information by id and hands a 2xx reply's body to onSuccessResult. A non-2xx
 * reply goes to onFailureResult with the client, and a transport failure goes to onFailureResult
 * with the Throwable. One instance is shared by all callers.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.callbacks.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the order information; the int parameter is the order id.
 */
public class OrderInfoCommand extends BaseCommand {

    private static final OrderInfoCommand ourInstance = new OrderInfoCommand();

    public static OrderInfoCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The order id is taken from the last setParameter(int) on this shared instance; the
        // request is queued here, not run.
        gtvApiClient.getOrderInformation(getParameterInt()).enqueue(new retrofit2.Callback<OrderInfo>() {
            @Override
            public void onResponse(Call<OrderInfo> call, Response<OrderInfo> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<OrderInfo> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
