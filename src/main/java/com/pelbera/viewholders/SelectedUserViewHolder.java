/*
 * A RecyclerView holder for one chosen user. It finds the cancel icon and the name field once in
 * the item view given to super, so the adapter can bind each item without searching the view
 * again.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbera.R;

/**
 * One chosen chat user: the name and the icon that removes the user from the choice.
 */
public class SelectedUserViewHolder extends RecyclerView.ViewHolder
{
    private final ImageView imageViewCancel;
    private final TextView textViewSelectedUserName;

    public SelectedUserViewHolder(View view)
    {
        // RecyclerView.ViewHolder needs the item view first; the lookups then search only inside
        // that view.
        super(view);
        imageViewCancel = (ImageView) view.findViewById(R.id.imageViewCancel);
        textViewSelectedUserName = (TextView) view.findViewById(R.id.textViewSelectedUserName);
    }

    public ImageView getImageViewCancel()
    {
        return imageViewCancel;
    }

    public TextView getTextViewSelectedUserName()
    {
        return textViewSelectedUserName;
    }
}
