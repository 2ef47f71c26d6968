/*
 * Shared failure handler for Retrofit callbacks: it logs the throwable, hides the progress
 * indicator and turns the throwable's message into one of two error string resources.
 */
package com.PelbeRa.GTV.presenter;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.view.BaseView;

public class BasePresenter {

    public void onFailureResult(BaseView view, Throwable t) {
        Log.e("Code", t.toString());
        view.hideProgressIndicator();
        // The match is a case-sensitive substring test. For example, "connect timed out" or a DNS
        // "No address associated with hostname" both show the timeout text, any other message
        // shows invalid_response, and a null message also shows the timeout text.
        if(t.getMessage() != null) {
            if (t.getMessage().contains("failed") || t.getMessage().contains("timeout") || t.getMessage().contains("timed out"))
                view.showErrorMessage(R.string.msg_connection_timeout);
            else if(t.getMessage().contains("No address associated with hostname"))
                view.showErrorMessage(R.string.msg_connection_timeout);
            else
                view.showErrorMessage(R.string.invalid_response);
        } else {
            view.showErrorMessage(R.string.msg_connection_timeout);
        }
    }
}
