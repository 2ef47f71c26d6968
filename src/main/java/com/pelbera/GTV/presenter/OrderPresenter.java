/*
 * Fetches the server's order information for a given order, shows it through OrderView and stores
 * it as JSON in the preference store, where getOrderInfo reads it back later. The request runs
 * asynchronously through Retrofit. The returned CountDownLatch lets a caller wait until the
 * callback has handled the response, because every response and failure path counts it down
 * exactly once. The outcome is also recorded in the orderResponseSuccess and errorApiMessage
 * fields. getCurrentOrder and getMessages read other objects straight from the same preference
 * store.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.OrderInfoCallResult;
import com.PelbeRa.GTV.data.GtvMessages;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class acts between the OrderView & order model for getting the Order
 * Information.
 *
 */
public class OrderPresenter extends BasePresenter {
    /*Tag name*/
    private static final String TAG = OrderPresenter.class.getSimpleName();
    private final PreferenceKeeper mPreferences;
    /**
     * Holds the server message from the last 400, 401, 402 or 404 reply. Later successful replies
     * do not clear it.
     */
    private String errorApiMessage;
    private Context context;
    private OrderView view;
    /**
     * True only after a 200 reply that carried order information. It is set false for an empty 200
     * or a client error status. Other statuses, unsuccessful HTTP responses and failures leave it
     * unchanged.
     */
    private boolean orderResponseSuccess;

    /**
     * Instantiates a new order presenter.
     *
     * @param context the context
     * @param view    the view
     */
    public OrderPresenter(Context context, OrderView view) {
        this.context = context;
        this.view = view;
        mPreferences = PreferenceKeeper.getInstance(context);
    }

    /**
     * Requests the order information from the server and stores it.
     *
     * @param order          the order to look up
     * @param isShowProgress whether to show the progress indicator
     * @return the latch counted down once the response is handled, or null if no request was made
     */
    public CountDownLatch getOrderInformation(Order order, boolean isShowProgress) {
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return null;
        }

        if (order == null) {
            view.showErrorMessage(R.string.empty_order);
            return null;
        }

        if (isShowProgress)
            view.showProgressIndicator();

        // A one-count latch is created per request, so only this request's callback releases a
        // caller waiting on it. Awaiting it on the Android main thread, where Retrofit delivers
        // these callbacks, would keep the callback from running.
        final CountDownLatch latch = new CountDownLatch(1);
        GtvApiClient apiClient = new GtvApiClient();

        // The admin flag comes from the order kept in preferences, not from the order argument. It
        // is sent as 1 for admin and 0 otherwise.
        boolean isAdmin = this.mPreferences.getOrderObject().isAdmin();

        Call<OrderInfoCallResult> responseOfOrderInfo = apiClient.getOrderInfo(order.getOrderID(), isAdmin ? 1 : 0);
        responseOfOrderInfo.enqueue(new Callback<OrderInfoCallResult>() {
            @Override
            public void onResponse(Call<OrderInfoCallResult> call, Response<OrderInfoCallResult> response) {
                view.hideProgressIndicator();
                // The HTTP code is read first, but the status inside the body replaces it before
                // the switch uses it.
                int statusCode = response.code();
                if (response.isSuccessful() && response.body() != null) {
                    OrderInfoCallResult orderInfoCallResult = response.body();

                    statusCode = orderInfoCallResult.getStatus();
                    switch (statusCode) {
                        case 200:
                            OrderInfo orderInfo = orderInfoCallResult.getOrderInfo();
                            if (orderInfo != null) {
                                view.setOrderInformation(orderInfo);
                                // Persisting the JSON form lets getOrderInfo, and UploadPresenter
                                // through the same store, read this information later without
                                // another request.
                                mPreferences.setOrderInformation(orderInfo.toJson());
                                orderResponseSuccess = true;
                                latch.countDown();
                            } else {
                                orderResponseSuccess = false;
                                view.showErrorMessage(R.string.empty_user_server_object);
                                latch.countDown();
                            }
                            break;
                        case 404:
                        case 402:
                        case 401:
                        case 400:
                            orderResponseSuccess = false;
                            errorApiMessage = orderInfoCallResult.getMessage();
                            view.showApiMessage(orderInfoCallResult.getMessage());
                            latch.countDown();
                            break;
                        // Any other body status counts the latch down without touching the view or
                        // the success flag.
                        default:
                            latch.countDown();
                            break;

                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                    latch.countDown();
                }

            }

            @Override
            public void onFailure(Call<OrderInfoCallResult> call, Throwable t) {
                onFailureResult(view, t);
                latch.countDown();
            }
        });
        // Returned before the request completes; each request has its own latch.
        return latch;
    }

    /**
     * Get Current Order
     *
     * @return order
     */
    public Order getCurrentOrder() {
        return mPreferences.getOrderObject();
    }

    /**
     * Get Order Information
     *
     * @return OrderInfo
     */
    public OrderInfo getOrderInfo() {
        return mPreferences.getOrderInformation();
    }

    public GtvMessages getMessages() {
        return mPreferences.getMessages();
    }

}
