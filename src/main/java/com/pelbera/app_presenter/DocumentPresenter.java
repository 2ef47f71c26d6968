/*
 * Drives the document commands for a ResultView. Each method checks the network flag, shows
 * progress, and sets the session token and inputs on a shared command singleton. It then executes
 * the command with this presenter as the callback. Unlike the other presenters it has no singleton
 * accessor, so each screen builds its own and must call setView first. Any CallResult reply hides
 * progress, reaches the view and then releases the latch.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_model.api.DeleteDocumentCommand;
import com.pelbera.app_model.api.DocumentsCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.UploadDocumentCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.ResultView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Lists, uploads and deletes the order's documents; every reply goes to ResultView.setApiResult
 * (a DocumentCallResult for the list, a CallResult for an upload or delete).
 */
public class DocumentPresenter extends BasePresenter {

    /**
     * Reassigned by each method, so it refers to the last request sent.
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
            // The view must implement ResultView, or this cast throws ClassCastException.
            view.hideProgressIndicator();
            ((ResultView) view).setApiResult(result);
        }
        super.onSuccess(result);
    }

    public CountDownLatch getDocuments(boolean isNetwork, int orderId) {
        if (isNetwork) {
            view.showProgressIndicator();
            command = DocumentsCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            command.setParameter(orderId);
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }

    public CountDownLatch uploadDocument(boolean isNetwork, File file, int orderId) {
        if (isNetwork) {
            view.showProgressIndicator();
            command = UploadDocumentCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            // Only the path crosses to the command, which reads the file itself when it executes;
            // a read failure comes back through onErrorMessage.
            command.setParameter(orderId);
            command.setParameter(file.getPath());
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }

    public CountDownLatch deleteDocument(boolean isNetwork, int documentId) {
        if (isNetwork) {
            view.showProgressIndicator();
            command = DeleteDocumentCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            // The document id takes the int parameter slot that the other two methods use for the
            // order id.
            command.setParameter(documentId);
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }
}
