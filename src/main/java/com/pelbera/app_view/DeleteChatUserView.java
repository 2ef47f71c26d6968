/*
 * Receives the result of deleting a chat user from a presenter.
 */
package com.pelbera.app_view;

public interface DeleteChatUserView extends BaseView {
    void setDeleteChatUser(Object user);
}
