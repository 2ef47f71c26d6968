/*
 * Caches one summary row's views: a map-position image, the row container, name, date and
 * last-message labels, and an icon view. They are found once, so an adapter can update them on
 * each bind.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;

import com.PelbeRa.GTV.R;
import com.caltezo.customcontrolls.ExImageView;
import com.caltezo.customcontrolls.ExTextView;

public class SummaryMessageAdapterViewHolder extends BaseViewHolder {

    /**
     * These are non-final but have no setters, so they change only inside this class.
     */
    private ExImageView mapPosition;
    private View layoutRow;
    private ExTextView textViewName;
    private ExTextView textViewDate;
    private ExTextView textViewLastMessage;
    private View imageViewBlueIcon;

    /**
     * Lookups are scoped to the row. Here mapPosition must be an ExImageView, unlike the plain
     * View field bound to the same id in MessageGroupAdapterViewHolder.
     */
    public SummaryMessageAdapterViewHolder(View view) {
        super(view);

        mapPosition = (ExImageView) view.findViewById(R.id.mapPosition);
        layoutRow = view.findViewById(R.id.layoutRow);
        textViewName = (ExTextView) view.findViewById(R.id.textViewName);
        textViewDate = (ExTextView) view.findViewById(R.id.textViewDate);
        textViewLastMessage = (ExTextView) view.findViewById(R.id.textViewLastMessage);
        imageViewBlueIcon = view.findViewById(R.id.imageViewBlueIcon);
    }

    public ExImageView getMapPosition() {
        return mapPosition;
    }

    public View getLayoutRow() {
        return layoutRow;
    }

    public ExTextView getTextViewName() {
        return textViewName;
    }

    public ExTextView getTextViewDate() {
        return textViewDate;
    }

    public ExTextView getTextViewLastMessage() {
        return textViewLastMessage;
    }

    public View getImageViewBlueIcon() {
        return imageViewBlueIcon;
    }
}
