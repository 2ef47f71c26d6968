/*
 * Sends the current order id and message group id to the server as a group-location update and
 * reports the result to a MapLocationView. updateGroupLocation returns a CountDownLatch that
 * reaches zero on every callback path, so a caller can wait for the request to finish off the main
 * thread.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.MapLocationView;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationPresenter extends BasePresenter{

    private MapLocationView view;
    /**
     * Created once per presenter with a count of 1 and returned by every call. After the first
     * request completes it stays at zero, so a later call returns a latch that no longer blocks.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private Context context;

    public LocationPresenter(Context context, MapLocationView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Returns null when offline, so callers must check for null before calling await.
     */
    public CountDownLatch updateGroupLocation()
    {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return null;
        }

        // Both ids are read from the view at call time rather than stored in the presenter.
        int orderID = view.getOrderID();
        int messageGroupID = view.getMessageGroupID();

        view.showProgressIndicator();
        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<CallResult> callResult = gtvApiClient.updateGroupLocation(orderID, messageGroupID);
        callResult.enqueue(new Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                view.hideProgressIndicator();
                response.code();
                // Success needs both an HTTP 2xx and a non-null body; anything else shows the
                // generic invalid-response text.
                if (response.isSuccessful() && response.body() != null) {
                    CallResult callResult = response.body();
                    switch (callResult.getStatusCode()) {
                        // call is ok.
                        case 200:
                            view.setApiResult(callResult);
                            latch.countDown();
                            break;
                        // handle error
                        case 400:
                        case 401:
                        case 402:
                        case 404:
                            view.showApiMessage(callResult.getMessage());
                            latch.countDown();
                            break;
                        // The default branch still counts down, so a waiting caller is never left
                        // blocked on an unlisted status.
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
            public void onFailure(Call<CallResult> call, Throwable t) {
                onFailureResult(view, t);
                // Counting down after the shared handler means the error is already shown by the
                // time a waiter resumes.
                latch.countDown();
            }
        });

        return latch;
    }
}
