/*
 * Caches the four text views of one message row: name, message text, sent label and time label.
 * They are looked up once, so an adapter can fill them on each bind.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;

import com.PelbeRa.GTV.R;
import com.caltezo.customcontrolls.ExTextView;

public class MessageListAdapterViewHolder extends BaseViewHolder {

    private final ExTextView textViewName;
    private final ExTextView textViewMessageText;
    private final ExTextView textViewSent;
    private final ExTextView textViewTime;

    /**
     * Each lookup is scoped to the row. A missing id gives null, and a child that is not an
     * ExTextView fails the cast at construction.
     */
    public MessageListAdapterViewHolder(View view) {
        super(view);
        textViewName = (ExTextView) view.findViewById(R.id.textViewName);
        textViewMessageText = (ExTextView) view.findViewById(R.id.textViewMessageText);
        textViewSent = (ExTextView) view.findViewById(R.id.textViewSent);
        textViewTime = (ExTextView) view.findViewById(R.id.textViewTime);
    }

    public ExTextView getTextViewSent() {
        return textViewSent;
    }

    public ExTextView getTextViewTime() {
        return textViewTime;
    }

    public ExTextView getTextViewMessageText() {
        return textViewMessageText;
    }

    public ExTextView getTextViewName() {
        return textViewName;
    }
}
