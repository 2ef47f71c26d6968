/*
 * Holds three views of a message-group screen: a send-to-all control, the group list and a
 * passenger-total label. They are found once through the activity rather than through a row view.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;
import android.widget.ListView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.caltezo.customcontrolls.ExTextView;

public class MessageGroupViewHolder extends BaseViewHolder {

    private final View textViewSendMessageToAll;
    private final ListView listViewMessageGroups;
    private final ExTextView textViewTotalPassengers;

    /**
     * Activity lookups search its current content view, so build this after setContentView. If it
     * is built earlier, or an id is missing, the field stays null.
     */
    public MessageGroupViewHolder(BaseActivity activity) {
        super(activity);
        textViewSendMessageToAll = activity.findViewById(R.id.textViewSendMessageToAll);
        listViewMessageGroups = (ListView) activity.findViewById(R.id.listViewMessageGroups);
        textViewTotalPassengers = (ExTextView) activity.findViewById(R.id.textViewTotalPassengers);
    }

    public View getTextViewSendMessageToAll() {
        return textViewSendMessageToAll;
    }

    public ListView getListViewMessageGroups() {
        return listViewMessageGroups;
    }

    public ExTextView getTextViewTotalPassengers() {
        return textViewTotalPassengers;
    }
}
