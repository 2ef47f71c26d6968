/*
 * Builds chat summary rows, one per FirebaseChatMessage, showing the time converted to the device
 * zone, a name, the last message text, and a blue icon with bold text for unread messages. For
 * "individual" chats the name and the unread marking depend on whether the logged-in user sent the
 * message; other chats show the chat id and are marked unread by the message's read flag alone.
 * Row and map taps pass the tagged message to an optional OnPassengerSelectionListener. Listeners
 * are attached once per inflated row and read the message from tags refreshed on every bind.
 */
package com.pelbera.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelbera.R;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.FirebaseChatMessage;
import com.pelbera.listeners.OnPassengerSelectionListener;
import com.PelbeRa.GTV.viewholders.SummaryMessageAdapterViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SummaryMessageAdapter extends ArrayAdapter<FirebaseChatMessage> {

    private final Context context;
    /**
     * Also passed to the ArrayAdapter super constructor; getView, getFirebaseChatMessages and
     * contains all use this same list.
     */
    private final ArrayList<FirebaseChatMessage> objects;
    private static final int RESOURCE = R.layout.rowlayout_summary;
    private OnPassengerSelectionListener onPassengerSelectionListener;
    public List<FirebaseChatMessage> getFirebaseChatMessages() {
        return objects;
    }

    public SummaryMessageAdapter(Context context, ArrayList<FirebaseChatMessage> objects) {
        super(context, R.layout.rowlayout_summary, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        SummaryMessageAdapterViewHolder viewHolder;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, null);
            viewHolder = new SummaryMessageAdapterViewHolder(rowView);
            viewHolder.getLayoutRow().setOnClickListener(rowOnClickListener);
            viewHolder.getMapPosition().setOnClickListener(mapPositionOnClickListener);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SummaryMessageAdapterViewHolder) rowView.getTag();
        }

        FirebaseChatMessage message = objects.get(position);

        if (message != null) {

            // Tagging before the rest of the bind means both click listeners resolve the message
            // now shown in a recycled row.
            viewHolder.getLayoutRow().setTag(message);
            viewHolder.getMapPosition().setTag(message);

            String date = convertServerDateToUserTimeZone(message.getCreateDate());
            viewHolder.getTextViewDate().setText(date);
            // A recycled row may still be bold from an unread message; only unread ones are set
            // bold below.
            viewHolder.getTextViewLastMessage().setTypeface(Typeface.create(viewHolder.getTextViewLastMessage().getTypeface(), Typeface.NORMAL));

            // compareTo returning 0 means the user type equals "individual" exactly.
            if (message.getUser_type().compareTo("individual") == 0) {
                // The sender id is a string parsed to int and compared with the logged-in user's
                // id from PreferenceKeeper; a match means this device sent the last message, so
                // the row names the receiver and is never marked unread.
                if (Integer.parseInt(message.getSenderId()) == PreferenceKeeper.getInstance(context).getUserDetails().getOrderAppUser().getId()) {
                    viewHolder.getImageViewBlueIcon().setVisibility(View.INVISIBLE);

                    viewHolder.getTextViewLastMessage().setText(message.getText());

                    viewHolder.getTextViewName().setText(message.getReceiverName());
                } else {
                    viewHolder.getTextViewName().setText(message.getSenderName());

                    // isHasRead returns an int, where 0 means unread and any other value counts as
                    // read.
                    if (message.isHasRead() == 0) {
                        viewHolder.getImageViewBlueIcon().setVisibility(View.VISIBLE);
                        viewHolder.getTextViewLastMessage().setText(message.getText());
                        viewHolder.getTextViewLastMessage().setBold(context);
                    } else {
                        viewHolder.getImageViewBlueIcon().setVisibility(View.INVISIBLE);
                        viewHolder.getTextViewLastMessage().setText(message.getText());
                    }
                }
            } else {
                // Chats that are not individual are labeled with the chat id rather than a
                // person's name.
                viewHolder.getTextViewName().setText(message.getChatId());

                if (message.isHasRead() == 0) {
                    viewHolder.getImageViewBlueIcon().setVisibility(View.VISIBLE);
                    viewHolder.getTextViewLastMessage().setText(message.getText());
                    viewHolder.getTextViewLastMessage().setBold(context);
                } else {
                    viewHolder.getImageViewBlueIcon().setVisibility(View.INVISIBLE);
                    viewHolder.getTextViewLastMessage().setText(message.getText());
                }
            }
        }

        return rowView;
    }

    private View.OnClickListener mapPositionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseChatMessage message = (FirebaseChatMessage) v.getTag();
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onMapClick(message);
            }
        }
    };

    private View.OnClickListener rowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseChatMessage message = (FirebaseChatMessage) v.getTag();
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onSelect(message);
            }
        }
    };

    public void setOnPassengerSelectionListener(OnPassengerSelectionListener onPassengerSelectionListener) {
        this.onPassengerSelectionListener = onPassengerSelectionListener;
    }

    // Swaps the server's day-month order, then converts from UTC to the device time zone
    public String convertServerDateToUserTimeZone(String date){
        // This initial value is returned unchanged when any step below throws, since the catch
        // block swallows the exception.
        String resultDate = "0000-00-00 00:00:00";
        try {
            // Splitting on "-" gives the day, the month, and a third part that holds the year and
            // the time together, so the time carries into the rebuilt string; fewer than three
            // parts throws and leaves the initial value.
            String[] tmpList = date.split("-");

            String month = tmpList[1];
            String day = tmpList[0];
            String year = tmpList[2];

            String correctDate = month + "-" + day + "-" + year;

            // Parsing in UTC and then formatting in the device zone shifts the clock: for example,
            // 10:00:00 parsed here becomes 12:00:00 on a device two hours ahead of UTC, and the
            // day changes too when the shift crosses midnight.
            SimpleDateFormat utcFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcDate = utcFormat.parse(correctDate);

            // Looks up the device's default zone by its ID.
            TimeZone currentTimeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());

            SimpleDateFormat userDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
            userDateFormat.setTimeZone(currentTimeZone);

            resultDate = userDateFormat.format(utcDate);
        } catch (Exception e) {

        }

        return resultDate;
    }

    /**
     * Relies on FirebaseChatMessage's equals through List.contains.
     */
    public boolean contains(FirebaseChatMessage object) {
        return this.objects.contains(object);
    }
}
