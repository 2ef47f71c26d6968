/*
 * Handles the documents of one order: it lists them, uploads them and deletes them through
 * GtvApiClient, and reports each outcome to a ResultView. Every public method checks connectivity
 * first, then shows progress and enqueues an asynchronous Retrofit call. The callback hides
 * progress, then branches on the status code carried inside the response body rather than on the
 * HTTP status. Transport failures are passed to BasePresenter.onFailureResult. The view is the
 * only state shared between calls, so several requests in flight all report to the same view.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.DocumentCallResult;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.ResultView;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentPresenter extends BasePresenter {

    /**
     * Receives every result and error from the callbacks; it is fixed at construction.
     */
    private ResultView view;
    private Context context;

    public DocumentPresenter(ResultView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Returns at once; the DocumentCallResult reaches the view later, through setApiResult, when
     * the body status is 200.
     */
    public void getDocumentsByOrderId(int orderId) {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        view.showProgressIndicator();
        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<DocumentCallResult> callResult = gtvApiClient.getDocuments(orderId);
        // With Retrofit's default Android executor, onResponse and onFailure run on the main
        // thread, which is why they can call the view directly.
        callResult.enqueue(new Callback<DocumentCallResult>() {
            @Override
            public void onResponse(Call<DocumentCallResult> call, Response<DocumentCallResult> response) {
                view.hideProgressIndicator();
                // isSuccessful covers HTTP 200–299 only. Within that range the body's own status
                // decides the outcome: for example, HTTP 200 with a body status of 404 shows the
                // body's message and goes back.
                if (response.isSuccessful()) {
                    /* Get the result */
                    DocumentCallResult callResult= response.body();
                    // A 2xx reply with no body hides the indicator and makes no further view call.
                    if (callResult != null) {
                        // Body statuses other than 200, 400, 401, 402 and 404 match no case, so
                        // the view gets nothing beyond the hidden indicator.
                        switch (callResult.getStatusCode()) {
                            // call is ok.
                            case 200:
                                view.setApiResult(callResult);
                                break;
                            // handle error
                            case 400:
                            case 401:
                            case 402:
                            case 404:
                                view.showErrorMessageAndBack(callResult.getMessage());
                                break;
                        }
                    }
                } else {
                    // Any non-2xx HTTP reply shows the generic invalid-response text, whatever the
                    // body holds.
                    view.showErrorMessage(R.string.invalid_response);
                }
            }

            @Override
            public void onFailure(Call<DocumentCallResult> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }

    /**
     * Sends file for orderID. The handling matches getDocumentsByOrderId, except that a success
     * passes a plain CallResult to setApiResult.
     */
    public void uploadDocument(File file, int orderID) {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        view.showProgressIndicator();
        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<CallResult> callResult = gtvApiClient.uploadDocument(file, orderID);
        callResult.enqueue(new Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                view.hideProgressIndicator();
                if (response.isSuccessful()) {
                    /* Get the result */
                    CallResult callResult = response.body();
                    if (callResult != null) {
                        switch (callResult.getStatusCode()) {
                            // call is ok.
                            case 200:
                                view.setApiResult(callResult);
                                break;
                            // handle error
                            case 400:
                            case 401:
                            case 402:
                            case 404:
                                view.showErrorMessageAndBack(callResult.getMessage());
                                break;
                        }
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }

    /**
     * Asks the server to remove documentID from orderID. A body status of 200 hands the CallResult
     * to setApiResult, and the listed error codes show the server message and go back.
     */
    public void deleteDocument(int orderID, final int documentID) {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        view.showProgressIndicator();
        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<CallResult> callResult = gtvApiClient.deleteDocument(orderID, documentID);
        callResult.enqueue(new Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                view.hideProgressIndicator();
                if (response.isSuccessful()) {
                    /* Get the result */
                    CallResult callResult = response.body();
                    if (callResult != null) {
                        switch (callResult.getStatusCode()) {
                            // call is ok.
                            case 200:
                                view.setApiResult(callResult);
                                break;
                            // handle error
                            case 400:
                            case 401:
                            case 402:
                            case 404:
                                view.showErrorMessageAndBack(callResult.getMessage());
                                break;
                        }
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }
}
