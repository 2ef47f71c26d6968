/*
 * Fetches the More panel's options for an order and hands them to a MoreView. The view must be set
 * through setView first, since getMoreInformation reads it for the progress indicator and the
 * bearer token. The command gets this presenter as its callback, and onSuccess hides progress,
 * passes a MoreOptions reply to the view and then defers to BasePresenter.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.MoreOptions;
import com.pelbera.app_data.Order;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.MoreOptionsCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.MoreView;

import java.util.concurrent.CountDownLatch;

/**
 * Loads the More panel's buttons of the order for a MoreView.
 */
public class MorePresenter extends BasePresenter {

    ICommand command;

    private BaseView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = view;
    }

    @Override
    public void onSuccess(CallResult result) {
        // With no view set, the reply only reaches BasePresenter.
        if (view != null) {
            view.hideProgressIndicator();
            if (result instanceof MoreOptions) {
                ((MoreView) view).setMoreInformation((MoreOptions) result);
            }
        }
        super.onSuccess(result);
    }

    public CountDownLatch getMoreInformation(boolean isNetwork, Order order, boolean showProgress) {
        if (isNetwork) {
            if (showProgress)
                view.showProgressIndicator();
            command = MoreOptionsCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(order.getId());
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }
}
