/*
 * Loads message groups for the order kept in preferences, and the detail of one group, and passes
 * results or errors to MessageGroupView. Both public methods check the network, show a progress
 * indicator and enqueue a Retrofit call built by a new GtvApiClient. In the callback they hide the
 * indicator and route by the status code carried inside the response body. Transport failures go
 * to the inherited onFailureResult handler. Between calls the presenter keeps only the context,
 * the view and the preference store.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.MessageGroupView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageGroupPresenter extends BasePresenter {

    private final PreferenceKeeper mPreferences;
    private Context context;
    private MessageGroupView view;

    public MessageGroupPresenter(Context context, MessageGroupView view) {
        this.context = context;
        this.view = view;
        mPreferences = PreferenceKeeper.getInstance(context);
    }

    /**
     * Fetches one page of groups. The progress indicator appears only when isShowProgress is true,
     * but the response callback always hides it. No network, or no stored order, ends the call
     * with an error message before any request is made.
     */
    public void getAllMessageGroupings(int page, boolean isShowProgress) {
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        Order order = mPreferences.getOrderObject();
        if (order == null) {
            view.showErrorMessage(R.string.empty_order);
            return;
        }

        String orderID = String.valueOf(order.getOrderID());
        // The stored user object's message group ID is what gets sent as the user ID argument.
        int userID = mPreferences.getUserObject().getMessageGroupID();

        if (isShowProgress)
            view.showProgressIndicator();

        GtvApiClient gtvApiClient = new GtvApiClient();

        // The role sent to the server is "admin" when the stored order is flagged admin, and
        // "traveller" otherwise.
        String role = "traveller";
        if (order.isAdmin()) {
            role = "admin";
        }

        // A positive page selects the paged overload, so page 2 requests page 2. Page 0 or a
        // negative value calls the overload without a page argument.
        Call<MessageGroupCallResult> messageGroupCall = page > 0
                ? gtvApiClient.getAllMessageGroup(orderID, userID, role, page)
                : gtvApiClient.getAllMessageGroup(orderID, userID, role);

        messageGroupCall.enqueue(new Callback<MessageGroupCallResult>() {
            @Override
            public void onResponse(Call<MessageGroupCallResult> call, Response<MessageGroupCallResult> response) {
                view.hideProgressIndicator();
                if (response.isSuccessful()) {
                    MessageGroupCallResult callResult = response.body();
                    // An empty body on an HTTP success stops here without any message to the view.
                    if (callResult == null)
                        return;

                    int statusCode = callResult.getStatusCode();
                    // The status code inside the body, not the HTTP code, decides the outcome.
                    // Codes other than 200 and the four listed client errors leave the view
                    // unchanged.
                    switch (statusCode) {
                        case 200:
                            view.setMessageGroupList(callResult);
                            break;
                        case 404:
                        case 402:
                        case 401:
                        case 400:
                            view.showApiMessage(callResult.getMessage());
                            break;
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                }
            }

            @Override
            public void onFailure(Call<MessageGroupCallResult> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }

    /**
     * Loads one group's detail. Unlike the list call, it always shows the progress indicator and
     * needs no stored order, because the caller supplies both IDs.
     */
    public void getMessageGroupDetail(int orderID, int messageGroupID) {
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        view.showProgressIndicator();

        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<MessageGroupDetailCallResult> messageGroupDetailCall = gtvApiClient.getMessageGroupDetail(orderID, messageGroupID);
        messageGroupDetailCall.enqueue(new Callback<MessageGroupDetailCallResult>() {
            @Override
            public void onResponse(Call<MessageGroupDetailCallResult> call, Response<MessageGroupDetailCallResult> response) {
                view.hideProgressIndicator();
                if (response.isSuccessful()) {
                    MessageGroupDetailCallResult callResult = response.body();
                    if (callResult == null)
                        return;

                    int statusCode = callResult.getStatusCode();
                    // Routing matches the list call: 200 hands the result to the view, 400, 401,
                    // 402 and 404 show the server message, and any other code is ignored.
                    switch (statusCode) {
                        case 200:
                            view.setMessageGroupDetail(callResult);
                            break;
                        case 404:
                        case 402:
                        case 401:
                        case 400:
                            view.showApiMessage(callResult.getMessage());
                            break;
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                }
            }

            @Override
            public void onFailure(Call<MessageGroupDetailCallResult> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }
}
