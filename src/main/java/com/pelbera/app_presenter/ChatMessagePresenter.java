/*
 * Sends one chat message to an order's participants through a shared command object and routes the
 * outcome back to the attached view. A caller first calls setView with a ChatMessageView and then
 * sendMessageAll, which builds the request, attaches the user's bearer token and runs the command
 * with this presenter as its receiver. Success reaches messageAllSent, and both error forms are
 * passed to showErrorMessageAndBack.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.SendMessageAllCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.ChatMessageView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class ChatMessagePresenter extends BasePresenter {

    /**
     * One instance is shared, so each setView call replaces the view that later results go to.
     */
    private static final ChatMessagePresenter ourInstance = new ChatMessagePresenter();

    public static ChatMessagePresenter getInstance() {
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
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onErrorMessage(int error) {
        view.showErrorMessageAndBack(error);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        view.showErrorMessageAndBack(errorMessage);
    }

    @Override
    public void onSuccess(CallResult result) {
        super.onSuccess(result);
        if (result != null) {
            // The cast assumes the last view given to setView is a ChatMessageView, and that view
            // receives a fixed text rather than the result itself.
            ChatMessageView view=(ChatMessageView)this.view;
            view.messageAllSent("message all sent");
        }
    }

    public CountDownLatch sendMessageAll(boolean isNetwork,String message,int orderId,int userId) {
        if (isNetwork) {
            ChatMessageView view=(ChatMessageView)this.view;
            command = SendMessageAllCommand.getInstance();
            final HashMap<String, String> keyValueParams = new HashMap<>();
            keyValueParams.put("message", message);
            // The token is read from the attached view at call time, so it is that view's user who
            // sends the message.
            command.setBearerToken(view.getUserDetails().getToken());
            keyValueParams.put("order_id", String.valueOf(orderId));
            keyValueParams.put("user_id", String.valueOf(userId));
            command.setParameters(keyValueParams);
            command.execute(this);
        } else {
            view.showErrorMessageAndBack(R.string.msg_no_network);
        }
        return  getLatch();
    }
}
