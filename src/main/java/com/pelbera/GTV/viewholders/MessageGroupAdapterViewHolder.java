/*
 * Caches five children of one inflated row. They are looked up once in the constructor, so a list
 * adapter can reach them through getters instead of searching the row on every bind.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;

import com.PelbeRa.GTV.R;
import com.caltezo.customcontrolls.ExTextView;

public class MessageGroupAdapterViewHolder extends BaseViewHolder {

    private final ExTextView textView;
    private final ExTextView textViewCount;
    private final View layoutRow;
    private final View mapPosition;
    private final View chat;

    /**
     * Searches only within the given row. An id missing from the row leaves its field null, and a
     * child of another class throws ClassCastException here.
     */
    public MessageGroupAdapterViewHolder(View view) {
        super(view);
        textView = (ExTextView) view.findViewById(R.id.textView);
        textViewCount = (ExTextView) view.findViewById(R.id.textViewCount);
        layoutRow = view.findViewById(R.id.layoutRow);
        mapPosition = view.findViewById(R.id.mapPosition);
        chat = view.findViewById(R.id.chat);
    }

    public ExTextView getTextView() {
        return textView;
    }

    public ExTextView getTextViewCount() {
        return textViewCount;
    }

    public View getLayoutRow() {
        return layoutRow;
    }

    public View getMapPosition() {
        return mapPosition;
    }

    public View getChat() {
        return chat;
    }


}
