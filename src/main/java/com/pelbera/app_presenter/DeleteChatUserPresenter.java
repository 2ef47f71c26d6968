/*
 * Removes a chat user through a command and hands the reply to whichever view is attached.
 * deleteChatUser needs setView to have been given a DeleteChatUserView. It shows progress, sets
 * the token and the user id, and runs the command with this presenter as receiver, whose onSuccess
 * overrides pass the reply on. setCommand only swaps which group command the field holds and runs
 * nothing.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_model.api.CreateChatGroupCommand;
import com.pelbera.app_model.api.DeleteChatGroupCommand;
import com.pelbera.app_model.api.DeleteChatUserCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.UpdateChatGroupCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.DeleteChatUserView;
import com.pelbera.app_view.ResultView;

import java.util.concurrent.CountDownLatch;

/**
 * Single shared instance. Its command field can be replaced by either deleteChatUser or
 * setCommand.
 */
public class DeleteChatUserPresenter extends BasePresenter {

    private static final DeleteChatUserPresenter ourInstance = new DeleteChatUserPresenter();

    public static DeleteChatUserPresenter getInstance() {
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

    /**
     * Expects the attached view to be a DeleteChatUserView, since the cast below is not checked.
     */
    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        ((DeleteChatUserView) view).setDeleteChatUser(object);
    }

    @Override
    public void onSuccess(CallResult result) {
        super.onSuccess(result);
        if (result != null) {
            // A null result is ignored, and otherwise any view that is not a DeleteChatUserView is
            // taken to be a ResultView.
            if (view instanceof DeleteChatUserView) {
                ((DeleteChatUserView) view).setDeleteChatUser(result);
            }else{
                ((ResultView) view).setApiResult(result);
            }
        }
    }

    public CountDownLatch deleteChatUser(boolean isNetwork, int id) {
        // The latch is fetched before either branch runs; offline, release is called at once
        // because no command will run.
        CountDownLatch latch = getLatch();
        if (isNetwork) {
            final DeleteChatUserView view = (DeleteChatUserView) this.view;
            view.showProgressIndicator();
            command = DeleteChatUserCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(id);
            command.execute(this);
        } else {
            this.view.showErrorMessage(R.string.msg_no_network);
            release();
        }
        return latch;
    }

    // 0 = create, 1 = update, 2 = delete
    public void setCommand(int type){
        // A type other than 0, 1 or 2 matches no case and leaves command as it was.
        switch (type){
            case 0:
                command= CreateChatGroupCommand.getInstance();
                break;
            case 1:
                command= UpdateChatGroupCommand.getInstance();
                break;
            case 2:
                command= DeleteChatGroupCommand.getInstance();
                break;
        }
    }
}
