/*
 * Binds message groups to rows through a view holder kept in the row's tag. Every bind tags the
 * row layout, the map icon and the chat icon with the current MessageGroup. Three shared click
 * handlers read that tag and route it to onSelect, onMapClick or onMessageClick of one
 * OnPassengerSelectionListener. The unread counter appears only when the count is above zero.
 */
package com.PelbeRa.GTV.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.viewholders.MessageGroupAdapterViewHolder;
import com.pelbera.listeners.OnPassengerSelectionListener;

/**
 * ListView adapter for the passenger (message group) list. Each row shows the passenger's name
 * and unread count; the chat icon asks to message the passenger, the map icon to find them on
 * the map, and a tap on the row selects them.
 */
public class MessageGroupAdapter extends ArrayAdapter<MessageGroup> {
    private static final int RESOURCE = R.layout.rowlayout_message_group;

    private final Context context;
    private final ExCollection<MessageGroup> objects;
    /**
     * May be null; every click handler checks it, so taps before it is set do nothing.
     */
    private OnPassengerSelectionListener onPassengerSelectionListener;

    public MessageGroupAdapter(Context context, ExCollection<MessageGroup> objects) {
        super(context, RESOURCE, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        MessageGroupAdapterViewHolder holder;
        // On inflation, a holder is built once and the listeners are attached once. A recycled row
        // takes its holder back from the tag rather than searching its views again.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            holder = new MessageGroupAdapterViewHolder(rowView);
            holder.getLayoutRow().setOnClickListener(layoutRowOnClickListener);
            holder.getMapPosition().setOnClickListener(mapPositionOnClickListener);
            holder.getChat().setOnClickListener(chatOnClickListener);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (MessageGroupAdapterViewHolder) rowView.getTag();
        }

        MessageGroup messageGroup = objects.get(position);
        if (messageGroup != null) {
            // All three clickable views carry the same MessageGroup, so each handler can pass on
            // view.getTag() without a position lookup.
            holder.getLayoutRow().setTag(messageGroup);
            holder.getMapPosition().setTag(messageGroup);
            holder.getChat().setTag(messageGroup);
            holder.getTextView().setText(messageGroup.getFullName());
            // A count of 3 shows "3". A count of 0 or below hides the badge.
            if (messageGroup.getCountUnreadMessages() > 0) {
                holder.getTextViewCount().setText(String.valueOf(messageGroup.getCountUnreadMessages()));
                holder.getTextViewCount().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout stays the same
                // whether or not there are unread messages.
                holder.getTextViewCount().setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    private View.OnClickListener layoutRowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onPassengerSelectionListener != null) {
                // Row tap means select. The map icon and chat icon get their own callbacks below.
                onPassengerSelectionListener.onSelect(view.getTag());
            }
        }
    };

    private View.OnClickListener mapPositionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onMapClick(view.getTag());
            }
        }
    };

    private View.OnClickListener chatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onMessageClick(view.getTag());
            }
        }
    };

    public void setOnPassengerSelectionListener(OnPassengerSelectionListener onPassengerSelectionListener) {
        this.onPassengerSelectionListener = onPassengerSelectionListener;
    }
}
