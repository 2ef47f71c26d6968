/*
 * Renders FirebaseChatMessage rows, each row layout holding a sender block and a receiver block,
 * of which one is shown. isMine compares the current user's id, taken from the hosting
 * BaseActivity, with the message's sender id, and toLocalDate converts the stored timestamp for
 * display. Name colours come from the brand settings: the admin colour when the adapter's
 * orderAppUser is an admin who sent the message, the traveler colour otherwise. contains lets a
 * caller skip a message it already holds.
 */
package com.pelbera.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.PelbeRa.GTV.collections.ExCollection;
import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.FirebaseChatMessage;
import com.pelbera.app_data.OrderAppUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The messages of one chat. The user's own messages show on the right, the others' on the left
 * with the sender's name (for a one-to-one chat the chat partner's name when the message carries
 * none). Times are the server's UTC "dd-MM-yyyy HH:mm:ss" shown in the device's zone. Each
 * message is known by its Firebase key (contains).
 */
public class ChatMessageAdapter extends ArrayAdapter<FirebaseChatMessage>
{
    /**
     * Used both to parse and to print, so the shown time keeps the server's pattern and only the
     * zone changes.
     */
    private static final String SERVER_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

    private final Activity context;
    private final int resource;
    /**
     * Kept by reference; getView and contains read this collection, the same one handed to
     * ArrayAdapter.
     */
    private final ExCollection<FirebaseChatMessage> objects;
    private final String receiverName;
    /**
     * Chooses the admin name colour; when it is null, every name gets the traveler colour.
     */
    private final OrderAppUser orderAppUser;

    public ChatMessageAdapter(Activity context, int resource, ExCollection<FirebaseChatMessage> objects,
            String receiverName, OrderAppUser orderAppUser)
    {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        this.receiverName = receiverName;
        this.orderAppUser = orderAppUser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        FirebaseChatMessage message = objects.get(position);
        View layoutReceiver = rowView.findViewById(R.id.layoutReceiver);
        View layoutSender = rowView.findViewById(R.id.layoutSender);

        // Both blocks are set on every bind because a recycled row may come from a message of the
        // other side.
        if (isMine(message))
        {
            layoutSender.setVisibility(View.VISIBLE);
            layoutReceiver.setVisibility(View.GONE);
            ((ExTextView) rowView.findViewById(R.id.textViewSenderMessage)).setText(message.getText());
            ((ExTextView) rowView.findViewById(R.id.textViewSenderDate)).setText(toLocalDate(message.getCreateDate()));
        }
        else
        {
            layoutReceiver.setVisibility(View.VISIBLE);
            layoutSender.setVisibility(View.GONE);
            ExTextView textViewName = (ExTextView) rowView.findViewById(R.id.textViewReceiverName);
            String name = message.getSenderName();
            if (TextUtils.isEmpty(name))
            {
                name = receiverName;
            }
            textViewName.setText(name);
            if (context instanceof BaseActivity && AppCommon.BRAND_SETTINGS != null
                    && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
            {
                // Example: an orderAppUser with id 7 who is an admin and a message with sender id
                // "7" give the admin colour; any other sender, or a non-admin orderAppUser, gives
                // the traveler colour.
                boolean fromAdmin = orderAppUser != null && orderAppUser.isAdmin()
                        && String.valueOf(orderAppUser.getId()).equals(message.getSenderId());
                ((BaseActivity) context).setTextViewTextColor(textViewName, fromAdmin
                        ? AppCommon.BRAND_SETTINGS.getAccount_settings().getChat_list_admin_name_color()
                        : AppCommon.BRAND_SETTINGS.getAccount_settings().getChat_list_traveler_name_color());
            }
            ((ExTextView) rowView.findViewById(R.id.textViewReceiverMessage)).setText(message.getText());
            ((ExTextView) rowView.findViewById(R.id.textViewReceiverDate)).setText(toLocalDate(message.getCreateDate()));
        }
        return rowView;
    }

    private boolean isMine(FirebaseChatMessage message)
    {
        // Without a BaseActivity host or logged-in user details, no message counts as the user's
        // own, so all of them show on the left.
        if (!(context instanceof BaseActivity) || ((BaseActivity) context).getUserDetails() == null
                || ((BaseActivity) context).getUserDetails().getOrderAppUser() == null)
        {
            return false;
        }
        // The numeric id is turned into a string to match the string sender id, so id 42 matches
        // "42".
        String myId = String.valueOf(((BaseActivity) context).getUserDetails().getOrderAppUser().getId());
        return myId.equals(message.getSenderId());
    }

    private String toLocalDate(String serverDate)
    {
        if (TextUtils.isEmpty(serverDate))
        {
            return "";
        }
        try
        {
            SimpleDateFormat utcFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
            // Parsing in UTC and formatting in TimeZone.getDefault shifts the clock: 12:00:00 UTC
            // shows as 14:00:00 on a device two hours ahead, and the day changes when the shift
            // crosses midnight.
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(serverDate);
            SimpleDateFormat userFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
            userFormat.setTimeZone(TimeZone.getDefault());
            return userFormat.format(date);
        }
        catch (Exception e)
        {
            // A stamp that cannot be parsed is shown as received rather than dropped.
            return serverDate;
        }
    }

    /** Whether a message with this Firebase key is in the list already. */
    public boolean contains(String key)
    {
        if (key == null)
        {
            return false;
        }
        // Scans the whole list, so each call takes time in proportion to the number of messages.
        for (FirebaseChatMessage message : objects)
        {
            if (key.equals(message.getKey()))
            {
                return true;
            }
        }
        return false;
    }
}
