/*
 * Shows a collection of chosen OrderAppUser entries in a RecyclerView, each with its full name and
 * a cancel icon, and sends taps on that icon to an OnSelectListener as delete requests. The cancel
 * listener is attached once when a holder is created, and each bind stores that row's user as the
 * icon's tag, so the shared listener knows which user was tapped.
 */
package com.pelbera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbera.R;
import com.pelbera.app_data.OrderAppUser;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.listeners.OnSelectListener;
import com.pelbera.viewholders.SelectedUserViewHolder;

public class SelectedChatUsersAdapter extends RecyclerView.Adapter<SelectedUserViewHolder> {

    private ExCollection<OrderAppUser> objects;
    private OnSelectListener onSelectListener;

    @Override
    public SelectedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it lets the RecyclerView add the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_selected_users, parent, false);
        SelectedUserViewHolder holder = new SelectedUserViewHolder(view);
        holder.getImageViewCancel().setOnClickListener(viewOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectedUserViewHolder selectedUserViewHolder, int position) {
        OrderAppUser selectedUser = objects.get(position);
        selectedUserViewHolder.getTextViewSelectedUserName().setText(selectedUser.getFullName());

        // The cancel icon shows only for selected users; INVISIBLE keeps its space in the row
        // layout.
        if (selectedUser.isSelected()) {
            selectedUserViewHolder.getImageViewCancel().setVisibility(View.VISIBLE);
        } else {
            selectedUserViewHolder.getImageViewCancel().setVisibility(View.INVISIBLE);
        }
        selectedUserViewHolder.getImageViewCancel().setTag(selectedUser);
    }

    @Override
    public int getItemCount() {
        // Until setObjects supplies a collection, the list shows no rows.
        return objects != null ? objects.size() : 0;
    }

    public ExCollection<OrderAppUser> getObjects() {
        return objects;
    }

    /**
     * Only swaps the reference and makes no notify call, so the RecyclerView redraws only when it
     * is notified elsewhere.
     */
    public void setObjects(ExCollection<OrderAppUser> objects) {
        this.objects = objects;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderAppUser selectedUser = (OrderAppUser) v.getTag();
            // With no listener set, taps on the cancel icon do nothing.
            if (onSelectListener != null) {
                onSelectListener.delete(selectedUser);
            }
        }
    };
}
