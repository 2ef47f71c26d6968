/*
 * Fetches an order's details for an OrderView and sends keepsake video counts, both through
 * commands that get this presenter as their callback. setView must come first, since both requests
 * read the view's user token. onSuccess hides progress for every reply, but only an OrderInfo is
 * stored and handed to the view; any other reply, such as a video count's, just reaches
 * BasePresenter.
 */
package com.pelbera.app_presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelbera.R;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.SendVideoCounts;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.OrderInfoCommand;
import com.pelbera.app_model.api.SaveVideoCountCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.OrderView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Loads the order information for an OrderView (and keeps it as the stored "ORDER_INFO"), and
 * reports keepsake video views and downloads.
 */
public class OrderPresenter extends BasePresenter {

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
            if (result instanceof OrderInfo) {
                // The view may be an activity, itself a Context, or a fragment, whose context is
                // null once detached; with no context the info is not stored but still reaches the
                // view.
                Context context = view instanceof Context ? (Context) view
                        : view instanceof Fragment ? ((Fragment) view).getContext() : null;
                if (context != null) {
                    PreferenceKeeper.getInstance(context).set("ORDER_INFO", result.toJson());
                }
                ((OrderView) view).setOrderInformation((OrderInfo) result);
            }
        }
        super.onSuccess(result);
    }

    public CountDownLatch getOrderInformation(boolean isNetwork, Order order, boolean showProgress) {
        if (isNetwork) {
            if (showProgress)
                view.showProgressIndicator();
            command = OrderInfoCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(order.getId());
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }

    /**
     * Sends one view or download count of a keepsake video; the reply changes nothing on screen.
     */
    public CountDownLatch saveVideoCount(boolean isNetwork, SendVideoCounts counts, boolean showProgress) {
        // Without a network nothing is sent and no message is shown, unlike the other requests,
        // but the latch is still returned.
        if (isNetwork) {
            if (showProgress)
                view.showProgressIndicator();
            command = SaveVideoCountCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            // The count travels as named string fields; a getter that returns null puts null into
            // the map, which HashMap accepts.
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("videoURL", counts.getVideoURL());
            parameters.put("clickSource", counts.getClickSource());
            parameters.put("deviceOS", counts.getDeviceOS());
            parameters.put("orderAppUserID", counts.getOrderAppUserID());
            parameters.put("orderID", counts.getOrderID());
            parameters.put("trackType", counts.getTrackType());
            parameters.put("videoType", counts.getVideoType());
            command.setParameters(parameters);
            command.execute(this);
        }
        return getLatch();
    }
}
