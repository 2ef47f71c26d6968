/*
 * Binds OrderAppUser rows into a RecyclerView. Each holder gets the one shared click listener when
 * it is created, and each bind stores the current user in the row's tag, so the listener reports
 * whichever user the row shows now. The mark follows the user's selected flag, and a change in
 * that flag shows only after the adapter is notified.
 */
package com.pelbera.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.R;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.listeners.OnSelectListener;

/**
 * The order's app users to choose group members from. A tap asks the listener to toggle the user
 * (select); a user that is a member of the group being made is marked.
 */
public class ChatUsersAdapter extends RecyclerView.Adapter<ChatUsersAdapter.ChatUserViewHolder>
{
    private ExCollection<OrderAppUser> objects;
    private Activity context;
    private OnSelectListener onSelectListener;

    @Override
    public ChatUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_chat_user, parent, false);
        ChatUserViewHolder holder = new ChatUserViewHolder(view);
        holder.itemView.setOnClickListener(rowOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatUserViewHolder holder, int position)
    {
        // position indexes the current objects; after setObjects the adapter has to be notified so
        // that positions and count match.
        OrderAppUser orderAppUser = objects.get(position);
        holder.textViewUserName.setText(orderAppUser.getFullName());
        // INVISIBLE keeps the mark's space in the row, unlike GONE.
        holder.imageViewSelected.setVisibility(orderAppUser.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(orderAppUser);
    }

    @Override
    public int getItemCount()
    {
        // A null list shows as empty instead of failing.
        return objects != null ? objects.size() : 0;
    }

    public ExCollection<OrderAppUser> getObjects()
    {
        return objects;
    }

    /** Does not notify the adapter; the caller refreshes it. */
    public void setObjects(ExCollection<OrderAppUser> objects)
    {
        this.objects = objects;
    }

    public Activity getContext()
    {
        return context;
    }

    public void setContext(Activity context)
    {
        this.context = context;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener)
    {
        this.onSelectListener = onSelectListener;
    }

    private final View.OnClickListener rowOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A row tapped before it has been bound has no tag and is ignored.
            if (onSelectListener != null && v.getTag() != null)
            {
                onSelectListener.select(v.getTag());
            }
        }
    };

    /** One user row: the name and the mark of a chosen user. */
    static class ChatUserViewHolder extends RecyclerView.ViewHolder
    {
        final TextView textViewUserName;
        final View imageViewSelected;

        ChatUserViewHolder(View view)
        {
            super(view);
            // Views are looked up once per holder, not on every bind.
            textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
            imageViewSelected = view.findViewById(R.id.imageViewSelected);
        }
    }
}
