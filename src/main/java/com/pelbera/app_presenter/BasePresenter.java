/*
 * Implements Callback with default handling: an error hides the progress indicator and shows the
 * message. Every reply, success or error, swaps in a fresh latch and counts down the one that was
 * handed out. Subclasses override onSuccess to deliver results and then call super, so the latch
 * still goes down.
 */
package com.pelbera.app_presenter;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;
import com.pelbera.app_view.BaseView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

/**
 * Receives a command's reply for one view. By default an error hides the progress indicator and
 * shows the message; every reply releases the latch handed out for the request.
 */
public class BasePresenter implements Callback {

    private BaseView view;
    /**
     * Starts at count 1, so a single reply releases it.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    public void setView(BaseView view) {
        this.view = view;
    }

    public void onDestroy() {
        this.view = null;
    }

    /**
     * The latch that the next reply counts down.
     */
    public CountDownLatch getLatch() {
        return latch;
    }

    protected void release() {
        // The latch is replaced before the countdown, so the next request gets a new, closed latch
        // while waiters on the old one wake up. Requests made before any reply share one latch.
        CountDownLatch done = latch;
        latch = new CountDownLatch(1);
        done.countDown();
    }

    @Override
    public void onSuccess(CallResult result) {
        release();
    }

    @Override
    public void onSuccess(Object object) {
        release();
    }

    @Override
    public void onErrorMessage(int error) {
        // After onDestroy the view is null, so a late reply only releases the latch.
        if (view != null) {
            view.hideProgressIndicator();
            view.showErrorMessage(error);
        }
        release();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        if (view != null) {
            view.hideProgressIndicator();
            view.showErrorMessage(errorMessage);
        }
        release();
    }

    @Override
    public void onDownload(ResponseBody body, File file) {
        release();
    }
}
