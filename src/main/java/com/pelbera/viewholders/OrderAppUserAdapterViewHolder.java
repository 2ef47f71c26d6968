/*
 * Holds the views of one list row, found once in the row's own view so an adapter can bind data
 * without searching the row again. Three are kept as plain View and reach only View methods
 * without a cast; chat and textView are cast when they are found.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.R;

/**
 * One app user (or group) row: its name, unread count, chat and map icons.
 */
public class OrderAppUserAdapterViewHolder
{
    private final View layoutRow;
    private final View mapPosition;
    private final ImageView chat;
    private final View textViewCount;
    private final ExTextView textView;

    /**
     * Finds the views in the row; its layout must be set first.
     */
    public OrderAppUserAdapterViewHolder(View view)
    {
        // Each id is searched only inside this row, so rows built from the same layout never share
        // views.
        layoutRow = view.findViewById(R.id.layoutRow);
        mapPosition = view.findViewById(R.id.mapPosition);
        chat = (ImageView) view.findViewById(R.id.chat);
        textViewCount = view.findViewById(R.id.textViewCount);
        textView = (ExTextView) view.findViewById(R.id.textView);
    }

    public View getLayoutRow()
    {
        return layoutRow;
    }

    public View getMapPosition()
    {
        return mapPosition;
    }

    public ImageView getChat()
    {
        return chat;
    }

    public View getTextViewCount()
    {
        return textViewCount;
    }

    public ExTextView getTextView()
    {
        return textView;
    }
}
