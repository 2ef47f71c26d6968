/*
 * Builds the app-user requests for a ResultView. Each public method checks the network flag and
 * shows progress. It then configures a shared command singleton with the session token and inputs,
 * and executes it with this presenter as the callback. setView must run before any request,
 * because the methods use the view without a null check. The presenter is itself a singleton, so
 * its view and command fields are shared by every screen that uses it.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_model.api.AllAppUsersCommand;
import com.pelbera.app_model.api.AllAppUsersOnMapCommand;
import com.pelbera.app_model.api.AppUserDetailCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.PARAMETERS;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.ResultView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Loads the order's app users (paged list, map data, one user's detail); replies go to
 * ResultView.setApiResult.
 */
public class AppUserPresenter extends BasePresenter {

    private static final AppUserPresenter ourInstance = new AppUserPresenter();

    public static AppUserPresenter getInstance() {
        return ourInstance;
    }

    /**
     * Holds the command chosen last; each request reassigns it before configuring it.
     */
    ICommand command;

    /**
     * Kept apart from the base class's private copy so this class can cast it to ResultView;
     * setView sets both.
     */
    private BaseView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = view;
    }

    @Override
    public void onSuccess(CallResult result) {
        // The view must implement ResultView, or this cast throws ClassCastException.
        if (view != null) {
            view.hideProgressIndicator();
            ((ResultView) view).setApiResult(result);
        }
        super.onSuccess(result);
    }

    public CountDownLatch getAllAppUsers(boolean isNetwork, int orderId, int appUserId, int page, int pageSize) {
        if (isNetwork) {
            view.showProgressIndicator();
            command = AllAppUsersCommand.getInstance();
            // The token is read from the view's stored user details on every call.
            command.setBearerToken(view.getUserDetails().getToken());
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(PARAMETERS.PAGE, String.valueOf(page));
            parameters.put(PARAMETERS.PAGE_SIZE, String.valueOf(pageSize));
            command.setParameters(parameters);
            // The order id goes as the int parameter and the user id as its decimal text, so 57
            // becomes "57".
            command.setParameter(orderId);
            command.setParameter(String.valueOf(appUserId));
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        // The latch is read after execute, and the reply's release counts it down.
        return getLatch();
    }

    /**
     * The users to show on the map for appUser: a group's members when appUser is a group entry,
     * otherwise every user of the order. A filter of 1 marks the members of appUser's group
     * (group_member 1).
     */
    public CountDownLatch getAllAppUsersOnMap(boolean isNetwork, int orderId, OrderAppUser appUser, int filter) {
        return getAllAppUsersOnMap(isNetwork, orderId, appUser, filter, 0);
    }

    /** As above, one page of the users when page is 1 or more (all users when it is 0). */
    public CountDownLatch getAllAppUsersOnMap(boolean isNetwork, int orderId, OrderAppUser appUser, int filter, int page) {
        if (isNetwork) {
            view.showProgressIndicator();
            command = AllAppUsersOnMapCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(PARAMETERS.ORDER_APP_USER_ID, String.valueOf(appUser.getId()));
            // A null user type is sent as an empty string, so the map holds no null values.
            parameters.put(PARAMETERS.USER_TYPE, appUser.getUser_type() == null ? "" : appUser.getUser_type());
            parameters.put(PARAMETERS.GROUP_ID, String.valueOf(appUser.getGroupId()));
            parameters.put(PARAMETERS.FILTER, String.valueOf(filter));
            // A page of 0 or below leaves the key out instead of sending it.
            if (page > 0)
                parameters.put(PARAMETERS.PAGE, String.valueOf(page));
            command.setParameters(parameters);
            // The user's identity travels in the map, so only the order id is set as the int
            // parameter.
            command.setParameter(orderId);
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }

    public CountDownLatch getAppUserDetail(boolean isNetwork, int orderId, int appUserId) {
        if (isNetwork) {
            view.showProgressIndicator();
            // Uses the same inputs as getAllAppUsers without the paging map: the order id as an
            // int and the user id as text.
            command = AppUserDetailCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(orderId);
            command.setParameter(String.valueOf(appUserId));
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }
}
