/*
 * Binds the chat's messages to rows and keeps a set of Firebase keys so a message is not added
 * twice. add and insert record the key first and refuse a key already seen; contains lets callers
 * check before fetching. Binding decides "mine" by comparing sender ids, then formats the server
 * time into the device's zone.
 */
package com.PelbeRa.GTV.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.viewholders.MessageListAdapterViewHolder;
import com.pelbera.app_data.FirebaseChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * ListView adapter for the messages of one chat, oldest first. A row shows the sender ("Me" for
 * the user's own messages), the text, the local time and, for the user's own messages, whether
 * the other side has read it. Messages are kept once per Firebase key.
 */
public class MessageListAdapter extends ArrayAdapter<FirebaseChatMessage> {
    private static final int RESOURCE = R.layout.rowlayout_message;

    private final Context context;
    private final String mySenderId;
    /**
     * Keys of every message added through the keyed add or insert. It only grows here, and
     * removing an item from the adapter does not free its key.
     */
    private final Set<String> keys = new HashSet<>();

    public MessageListAdapter(Context context, ArrayList<FirebaseChatMessage> objects, String mySenderId) {
        super(context, RESOURCE, objects);
        this.context = context;
        this.mySenderId = mySenderId;
    }

    /**
     * Adds the message unless one with the same key is already shown.
     */
    public boolean add(String key, FirebaseChatMessage message) {
        // A null key skips the check, so such a message is always added and never counted as a
        // duplicate. A second call with an already recorded key returns false and adds nothing.
        if (key != null && !keys.add(key)) {
            return false;
        }
        add(message);
        return true;
    }

    /**
     * Inserts the message at the index unless one with the same key is already shown.
     */
    public boolean insert(String key, FirebaseChatMessage message, int index) {
        // Unlike add, the key is always recorded, so even a null key is refused the second time.
        if (!keys.add(key)) {
            return false;
        }
        insert(message, index);
        return true;
    }

    public boolean contains(String key) {
        return keys.contains(key);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        MessageListAdapterViewHolder holder;
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            holder = new MessageListAdapterViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (MessageListAdapterViewHolder) rowView.getTag();
        }
        FirebaseChatMessage message = getItem(position);
        if (message != null) {
            // A null mySenderId makes every message count as someone else's, so none shows the
            // read or sent line.
            boolean isMine = mySenderId != null && mySenderId.equals(message.getSenderId());
            holder.getTextViewName().setText(isMine ? context.getString(R.string.me) : message.getSenderName());
            holder.getTextViewMessageText().setText(message.getText());
            holder.getTextViewTime().setText(convertServerDateToUserTimeZone(message.getCreateDate()));
            if (isMine) {
                holder.getTextViewSent().setVisibility(View.VISIBLE);
                // Only the value 1 counts as read; any other value shows the sent text.
                holder.getTextViewSent().setText(message.isHasRead() == 1 ? R.string.message_read : R.string.message_sent);
            } else {
                holder.getTextViewSent().setVisibility(View.GONE);
            }
        }
        return rowView;
    }

    /**
     * "dd-MM-yyyy HH:mm:ss" in UTC to the same form in the device's time zone; the input as it is
     * when it cannot be read.
     */
    private String convertServerDateToUserTimeZone(String serverDate) {
        if (serverDate == null) {
            return "";
        }
        try {
            // Parsed as UTC and printed in the device zone without seconds. For example, 14:30:00
            // shows as 16:30 on a device two hours ahead, and the day changes when the shift
            // crosses midnight.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(serverDate);
            SimpleDateFormat local = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            local.setTimeZone(TimeZone.getDefault());
            return local.format(value);
        } catch (Exception e) {
            return serverDate;
        }
    }
}
