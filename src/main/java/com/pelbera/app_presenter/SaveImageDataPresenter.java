/*
 * Sends one uploaded photo's data to the server and reports the outcome to a ResultView. A single
 * shared instance serves all callers, so the view set last through setView receives every later
 * result. setView must precede saveOrderImageByMobile, which reads the view's token. Each failure
 * becomes a CallResult built by failed, which carries only a message.
 */
package com.pelbera.app_presenter;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.SaveImageDataCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.ResultView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Saves the data of a photo the upload service has stored. Every outcome reaches
 * ResultView.setApiResult as a CallResult: the server's reply, or one without status 200 when the
 * request failed or there is no network, so the service counts it as a failed upload.
 */
public class SaveImageDataPresenter extends BasePresenter {

    private static final SaveImageDataPresenter ourInstance = new SaveImageDataPresenter();

    public static SaveImageDataPresenter getInstance() {
        return ourInstance;
    }

    ICommand command;

    private BaseView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = view;
    }

    @Override
    public void onSuccess(CallResult result) {
        // A missing reply is turned into a failure, so the view never receives null.
        if (result == null) {
            result = failed("No reply");
        }
        ((ResultView) view).setApiResult(result);
        super.onSuccess(result);
    }

    /**
     * An error code is reported as its number in the message, e.g. 500 gives "Error 500".
     */
    @Override
    public void onErrorMessage(int error) {
        ((ResultView) view).setApiResult(failed("Error " + error));
        super.onErrorMessage(error);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ((ResultView) view).setApiResult(failed(errorMessage));
        super.onErrorMessage(errorMessage);
    }

    public CountDownLatch saveOrderImageByMobile(boolean isNetwork, int orderId, HashMap<String, String> parameters) {
        // The latch is fetched before the command starts and before release(), and that same
        // object is returned.
        CountDownLatch latch = getLatch();
        if (isNetwork) {
            command = SaveImageDataCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(orderId);
            command.setParameters(parameters);
            command.execute(this);
        } else {
            ((ResultView) view).setApiResult(failed("No network"));
            release();
        }
        return latch;
    }

    /**
     * Only the message is set; every other field keeps what a new CallResult has.
     */
    private CallResult failed(String message) {
        CallResult result = new CallResult();
        result.setMessage(message);
        return result;
    }
}
