/*
 * Finds the app users screen's send-to-all entry, message groups list and group chat entry once in
 * the activity's content and hands them out through getters.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.ListView;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The app users list and its send-to-all and group chat entries.
 */
public class PassengerListViewHolder
{
    private final View textViewSendMessageToAll;
    private final ListView listViewMessageGroups;
    private final View textViewChatGroup;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public PassengerListViewHolder(BaseActivity activity)
    {
        // The two entries are kept as plain View with no cast, so any view type under these ids
        // fits; only the list is cast, to ListView.
        textViewSendMessageToAll = activity.findViewById(R.id.textViewSendMessageToAll);
        listViewMessageGroups = (ListView) activity.findViewById(R.id.listViewMessageGroups);
        textViewChatGroup = activity.findViewById(R.id.textViewChatGroup);
    }

    public View getTextViewSendMessageToAll()
    {
        return textViewSendMessageToAll;
    }

    public ListView getListViewMessageGroups()
    {
        return listViewMessageGroups;
    }

    public View getTextViewChatGroup()
    {
        return textViewChatGroup;
    }
}
