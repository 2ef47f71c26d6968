/*
 * Renders each OrderAppUser as a list row showing a display name, a chat icon and a name color
 * that depends on brand settings, and turns taps and long presses on the row, its map control and
 * its chat control into calls on one OnPassengerSelectionListener. getView attaches the four
 * listeners only when it inflates a new row. On every bind it stores the current passenger as the
 * tag of the row, chat and map views, and the shared listeners read that tag back, so a recycled
 * row reports the passenger it shows now. The listener can be set at any time, and taps that
 * arrive while it is null are ignored.
 */
package com.pelbera.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.listeners.OnPassengerSelectionListener;
import com.pelbera.viewholders.OrderAppUserAdapterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderAppUserAdapter extends ArrayAdapter<OrderAppUser> {

    private final BaseActivity context;
    /**
     * This is the same list passed to the ArrayAdapter super constructor, and getView indexes it
     * directly by position.
     */
    private final ArrayList<OrderAppUser> objects;
    private static final int RESOURCE = R.layout.rowlayout_order_app_user;
    /**
     * Stays null until setOnPassengerSelectionListener is called.
     */
    private OnPassengerSelectionListener onPassengerSelectionListener;
    /**
     * Returns the adapter's own backing list, not a copy, so changes made through it change which
     * passenger getView finds at each position.
     */
    public List<OrderAppUser> getMessageGroupList() {
        return objects;
    }

    public OrderAppUserAdapter(BaseActivity context, ArrayList<OrderAppUser> objects) {
        super(context, R.layout.rowlayout_order_app_user, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        OrderAppUserAdapterViewHolder viewHolder;
        // A null rowView means no recycled row is available, so the view and its holder are built
        // once and the holder is kept in the view's tag for reuse.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, null);
            viewHolder = new OrderAppUserAdapterViewHolder(rowView);
            // These listeners are shared adapter fields attached only here; they find their
            // passenger through view tags that are refreshed on each bind.
            viewHolder.getLayoutRow().setOnClickListener(passengerTextViewOnClickListener);
            viewHolder.getLayoutRow().setOnLongClickListener(passengerTextViewOnLongClickListener);
            viewHolder.getMapPosition().setOnClickListener(mapPositionOnClickListener);
            viewHolder.getChat().setOnClickListener(chatOnClickListener);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (OrderAppUserAdapterViewHolder) rowView.getTag();
        }

        // A null entry leaves the row's previous content, tags included, as it was.
        OrderAppUser passenger = objects.get(position);

        if (passenger != null) {

            viewHolder.getTextViewCount().setVisibility(View.INVISIBLE);

            // The name is "first last" when both parts are non-empty, one part alone when only
            // that part is set, and an empty string when neither is.
            final StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(passenger.getFirst_name()) && !TextUtils.isEmpty(passenger.getLast_name())) {
                sb.append(passenger.getFirst_name());
                sb.append(" ");
                sb.append(passenger.getLast_name());
            } else if (!TextUtils.isEmpty(passenger.getFirst_name()) && TextUtils.isEmpty(passenger.getLast_name())) {
                sb.append(passenger.getFirst_name());
            } else if (TextUtils.isEmpty(passenger.getFirst_name()) && !TextUtils.isEmpty(passenger.getLast_name())) {
                sb.append(passenger.getLast_name());
            }

            // Both the text color and the chat icon are applied only when brand settings are
            // present.
            if (AppCommon.BRAND_SETTINGS !=null) {
                // Rows of type "group_chat_all_members" or "group" take the start button text
                // color and the chat icon; any other user type gets the message icon and the admin
                // or traveler name color, chosen by isAdmin.
                switch(passenger.getUser_type()){
                    case "group_chat_all_members":
                    case "group":
                        context.setTextViewTextColor(viewHolder.getTextView(), AppCommon.BRAND_SETTINGS.getAccount_settings().getStart_button_text_color());
                        viewHolder.getChat().setImageResource(R.drawable.chat);
                        break;
                    default:
                        viewHolder.getChat().setImageResource(R.drawable.message);
                        if(passenger.isAdmin()){
                            context.setTextViewTextColor(viewHolder.getTextView(), AppCommon.BRAND_SETTINGS.getAccount_settings().getChat_list_admin_name_color());
                        }else {
                            context.setTextViewTextColor(viewHolder.getTextView(), AppCommon.BRAND_SETTINGS.getAccount_settings().getChat_list_traveler_name_color());
                        }
                        break;
                }
            }

            viewHolder.getTextView().setText(sb.toString());

            viewHolder.getLayoutRow().setTag(passenger);
            viewHolder.getChat().setTag(passenger);
            viewHolder.getMapPosition().setTag(passenger);
        }

        return rowView;
    }

    private View.OnClickListener chatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderAppUser passenger = (OrderAppUser) v.getTag();
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onMessageClick(passenger);
            }
        }
    };

    private View.OnClickListener mapPositionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderAppUser passenger = (OrderAppUser) v.getTag();
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onMapClick(passenger);
            }
        }
    };

    private View.OnLongClickListener passengerTextViewOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only an admin current user, read from the activity's user details, can trigger
            // onDelete; for other users the long press does nothing.
            if(context.getUserDetails().getOrderAppUser().isAdmin()) {
                OrderAppUser passenger = (OrderAppUser) v.getTag();
                if (passenger != null && onPassengerSelectionListener != null) {
                    onPassengerSelectionListener.onDelete(passenger);
                }
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    private View.OnClickListener passengerTextViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderAppUser passenger = (OrderAppUser) v.getTag();
            if (onPassengerSelectionListener != null) {
                onPassengerSelectionListener.onSelect(passenger);
            }
        }
    };

    public void setOnPassengerSelectionListener(OnPassengerSelectionListener onPassengerSelectionListener) {
        this.onPassengerSelectionListener = onPassengerSelectionListener;
    }
}
