/*
 * Sends chat-group create, update and delete requests for a ResultView, using whichever command
 * setCommand picked last. The group's fields and member ids are packed into a form map, and the
 * group's id goes as the int parameter. The reply comes back to onSuccess, which passes the view
 * the stored group or null. The presenter is a singleton, so the chosen command persists across
 * calls until setCommand changes it.
 */
package com.pelbera.app_presenter;

import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;
import com.pelbera.app_model.api.CreateChatGroupCommand;
import com.pelbera.app_model.api.DeleteChatGroupCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.PARAMETERS;
import com.pelbera.app_model.api.UpdateChatGroupCommand;
import com.pelbera.app_model.httpresults.CreateGroupResult;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.ResultView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Creates, updates (adds members to) or deletes a chat group on the server. A create or update
 * hands the stored group (an OrderGroupUser) to ResultView.setApiResult; a delete hands null.
 */
public class ChatGroupPresenter extends BasePresenter {

    private static final ChatGroupPresenter ourInstance = new ChatGroupPresenter();

    public static ChatGroupPresenter getInstance() {
        return ourInstance;
    }

    /**
     * Starts as null. setCommand must run before createOrUpdateOrDeleteChatGroup, or that method
     * throws NullPointerException.
     */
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
            // Any reply other than a CreateGroupResult gives the view null, whatever command was
            // sent.
            if (result instanceof CreateGroupResult) {
                ((ResultView) view).setApiResult(((CreateGroupResult) result).getData());
            } else {
                ((ResultView) view).setApiResult(null);
            }
        }
        // The latch is released only after the view has been updated.
        super.onSuccess(result);
    }

    // 0 = create, 1 = update, 2 = delete
    public void setCommand(int type) {
        // Any other type leaves the current command unchanged.
        switch (type) {
            case 0:
                command = CreateChatGroupCommand.getInstance();
                break;
            case 1:
                command = UpdateChatGroupCommand.getInstance();
                break;
            case 2:
                command = DeleteChatGroupCommand.getInstance();
                break;
        }
    }

    /**
     * Runs the command chosen by setCommand for group; users are the members to add (none for a
     * delete). The group's name, order, creator and Firebase chat id travel as form fields, the
     * members as a comma-separated list of user ids.
     */
    public CountDownLatch createOrUpdateOrDeleteChatGroup(boolean isNetwork, OrderGroupUser group, ExCollection<OrderAppUser> users) {
        if (isNetwork) {
            view.showProgressIndicator();
            // The command is not reassigned here, so its type depends entirely on the earlier
            // setCommand call.
            command.setBearerToken(view.getUserDetails().getToken());
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(PARAMETERS.NAME, group.getGroupName());
            parameters.put(PARAMETERS.ORDER_ID, String.valueOf(group.getOrder_id()));
            parameters.put(PARAMETERS.USER_ID, group.getCreatedByUserID());
            parameters.put(PARAMETERS.FIREBASE_REFERENCE_ID, group.getFbGroupChatID());
            // A null users collection leaves the members key out, while an empty one sends an
            // empty string.
            if (users != null) {
                StringBuilder members = new StringBuilder();
                // Joins the ids with commas and no trailing comma, so ids 4, 9 and 12 give
                // "4,9,12".
                for (int i = 0; i < users.size(); i++) {
                    if (i > 0) {
                        members.append(",");
                    }
                    members.append(users.get(i).getId());
                }
                parameters.put(PARAMETERS.MEMBERS, members.toString());
            }
            command.setParameters(parameters);
            // The group's id is the int parameter for every command type, including create.
            command.setParameter(group.getId());
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }
}
