/*
 * Turns a list of chat messages into summary rows, each showing the other party's name, the time
 * in the device's time zone, the message text and an unread icon. getView reuses rows through a
 * view holder kept in the row's tag. The two click listeners are attached once, when a row is
 * inflated, and find their message through view tags that are set again on every bind. Row taps go
 * to onSelect and map-icon taps go to onMapClick, but only if a listener has been set.
 */
package com.PelbeRa.GTV.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.PelbeRa.GTV.R;
import com.pelbera.app_data.FirebaseChatMessage;
import com.pelbera.listeners.OnPassengerSelectionListener;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.viewholders.SummaryMessageAdapterViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SummaryMessageAdapter extends ArrayAdapter<FirebaseChatMessage> {
    private static final int RESOURCE = R.layout.rowlayout_summary;

    private final Context context;
    /**
     * getFirebaseChatMessages and contains both work on this same list reference.
     */
    private final ArrayList<FirebaseChatMessage> objects;
    private OnPassengerSelectionListener onPassengerSelectionListener;

    public List<FirebaseChatMessage> getFirebaseChatMessages() {
        return objects;
    }

    public SummaryMessageAdapter(Context context, ArrayList<FirebaseChatMessage> objects) {
        super(context, RESOURCE, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = null;
        SummaryMessageAdapterViewHolder holder;

        // Only newly inflated rows get listeners; a reused row keeps the ones it already has.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, null);

            holder = new SummaryMessageAdapterViewHolder(rowView);
            holder.getLayoutRow().setOnClickListener(rowOnClickListener);
            holder.getMapPosition().setOnClickListener(mapPositionOnClickListener);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (SummaryMessageAdapterViewHolder) rowView.getTag();
        }

        // Get Data
        final FirebaseChatMessage message = objects.get(position);

        // Set Data for view
        if (message != null) {
            // The tags are updated on every bind, so the shared listeners always see this row's
            // message.
            holder.getLayoutRow().setTag(message);
            holder.getMapPosition().setTag(message);

            // Set Time To View
            String timeUser = convertServerDateToUserTimeZone(message.getCreateDate());
            holder.getTextViewDate().setText(timeUser);
            // A reused row may still be bold from an unread message; only an unread one is bold.
            holder.getTextViewLastMessage().setTypeface(Typeface.create(holder.getTextViewLastMessage().getTypeface(), Typeface.NORMAL));
            // The sender ID is parsed as an int and compared with the user's message group ID; a
            // non-numeric ID throws NumberFormatException. For messages from someone else, the
            // sender's name and read state are shown. For the user's own messages, the receiver's
            // name is shown and the unread icon never appears.
            if (Integer.parseInt(message.getSenderId()) != (PreferenceKeeper.getInstance(context).getUserObject().getMessageGroupID())) {
                holder.getTextViewName().setText(message.getSenderName());

                // Show/Hide Read Icon
                if (message.isHasRead() == 0) {
                    holder.getImageViewBlueIcon().setVisibility(View.VISIBLE);
                    holder.getTextViewLastMessage().setText(message.getText());
                    holder.getTextViewLastMessage().setBold(context);
                } else {
                    // INVISIBLE hides the icon but keeps its space in the row.
                    holder.getImageViewBlueIcon().setVisibility(View.INVISIBLE);
                    holder.getTextViewLastMessage().setText(message.getText());
                }
            } else {
                holder.getImageViewBlueIcon().setVisibility(View.INVISIBLE);
                holder.getTextViewLastMessage().setText(message.getText());
                holder.getTextViewName().setText(message.getReceiverName());
            }
        }

        return rowView;
    }

    /**
     * Converts a UTC server date to the device's time zone.
     * Returns "0000-00-00 00:00:00" if the date cannot be parsed.
     */
    public String convertServerDateToUserTimeZone(String serverDate) {

        String localTime = "0000-00-00 00:00:00";

        try {
            // Swaps the first two dash-separated parts, so input in dd-MM-yyyy HH:mm:ss order
            // matches the MM-dd-yyyy pattern. The result comes out in MM-dd-yyyy order. With fewer
            // than three parts, or null input, an exception is thrown, caught below, and the
            // default text is returned.
            String[] dateArray = serverDate.split("-");
            String strDate = dateArray[1] + "-" + dateArray[0] + "-" + dateArray[2];
            String dateformat = "MM-dd-yyyy HH:mm:ss";
            SimpleDateFormat formatter = new SimpleDateFormat(dateformat, Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Parsed as UTC and printed in the device's zone; for example 22:00:00 UTC becomes
            // 00:00:00 of the next day in a UTC+2 zone.
            Date value = formatter.parse(strDate);
            TimeZone localTimeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
            formatter = new SimpleDateFormat(dateformat, Locale.ENGLISH);
            formatter.setTimeZone(localTimeZone);

            localTime = formatter.format(value);

        } catch (Exception e) {

        }

        return localTime;
    }

    /**
     * mapPositionOnClickListener: On Click Listener
     */
    private View.OnClickListener mapPositionOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Get Data from Tag
            FirebaseChatMessage message = (FirebaseChatMessage) view.getTag();
            // Taps before setOnPassengerSelectionListener is called are ignored.
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onMapClick(message);
            }
        }
    };

    /**
     * rowOnClickListener: chat row selection.
     */
    private View.OnClickListener rowOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Get Data from Tag
            FirebaseChatMessage message = (FirebaseChatMessage) view.getTag();

            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onSelect(message);
            }
        }
    };

    /************************** Setter/Getter Section ******************************/
    public void setOnPassengerSelectionListener(OnPassengerSelectionListener onPassengerSelectionListener) {
        this.onPassengerSelectionListener = onPassengerSelectionListener;
    }

    /**
     * Checks membership with the message's equals against the list given to the constructor.
     */
    public boolean contains(FirebaseChatMessage message) {
        return objects.contains(message);
    }
}
