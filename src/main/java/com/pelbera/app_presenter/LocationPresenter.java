/*
 * Issues the group location request for a LocationView. It calls the view's
 * setLocationUpdateResponse with the CallResult on success, and with null on an error message or
 * when there is no network. Error handling first notifies the view, then lets BasePresenter hide
 * progress, show the message and release the latch.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.UpdateGroupLocationCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.LocationView;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the order's group to share its location; the reply goes to
 * LocationView.setLocationUpdateResponse, on success and on error alike.
 */
public class LocationPresenter extends BasePresenter {

    ICommand command;

    private BaseView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = view;
    }

    @Override
    public void onSuccess(CallResult result) {
        if (view != null) {
            view.hideProgressIndicator();
            ((LocationView) view).setLocationUpdateResponse(result);
        }
        super.onSuccess(result);
    }

    @Override
    public void onErrorMessage(int error) {
        // The null response reaches the view before the base class shows the message and releases
        // the latch.
        if (view != null) {
            ((LocationView) view).setLocationUpdateResponse(null);
        }
        super.onErrorMessage(error);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        if (view != null) {
            ((LocationView) view).setLocationUpdateResponse(null);
        }
        super.onErrorMessage(errorMessage);
    }

    public CountDownLatch updateGroupLocation(boolean isNetwork, int appUserId, int orderId) {
        if (isNetwork) {
            view.showProgressIndicator();
            command = UpdateGroupLocationCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(orderId);
            // The user id travels as text and UpdateGroupLocationCommand parses it back, so 57
            // becomes "57" and then 57 again.
            command.setParameter(String.valueOf(appUserId));
            command.execute(this);
        } else {
            // No progress indicator was shown on this path, so there is nothing to hide.
            view.showErrorMessage(R.string.msg_no_network);
            ((LocationView) view).setLocationUpdateResponse(null);
        }
        return getLatch();
    }
}
