/*
 * Finds the chat screen's message list and input field once in the activity's content and returns
 * them through getters. Each cast throws ClassCastException if the layout holds another view type
 * under that id.
 */
package com.pelbera.viewholders;

import android.widget.EditText;

import com.caltezo.customcontrolls.ExListView;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The chat's message list and the text field of the message to send.
 */
public class MessageCenterViewHolder
{
    private final ExListView listViewMessages;
    private final EditText editTextMessageText;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public MessageCenterViewHolder(BaseActivity activity)
    {
        // ExListView is the project's own list type, so the layout must declare that class under
        // this id.
        listViewMessages = (ExListView) activity.findViewById(R.id.listViewMessages);
        editTextMessageText = (EditText) activity.findViewById(R.id.editTextMessageText);
    }

    public ExListView getListViewMessages()
    {
        return listViewMessages;
    }

    public EditText getEditTextMessageText()
    {
        return editTextMessageText;
    }
}
