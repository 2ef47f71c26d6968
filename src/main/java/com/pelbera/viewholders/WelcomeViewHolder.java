/*
 * Finds the welcome screen's views once in the activity's content and returns them through
 * getters: three text fields for the title and messages, the start button, the terms text, the
 * main image and a progress bar. Each cast must match the class in the layout, or the constructor
 * throws ClassCastException; a missing id only leaves its field null.
 */
package com.pelbera.viewholders;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The welcome screen's order title, brand messages, start button, terms link and logo.
 */
public class WelcomeViewHolder
{
    private final TextView tvMainTitle;
    private final TextView tvPersonalMessage;
    private final TextView tvSubMessage;
    private final ExButton btnStart;
    private final ExTextView tvTermConditions;
    private final ImageView imageViewMainImage;
    private final ProgressBar progressBar;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public WelcomeViewHolder(BaseActivity activity)
    {
        tvMainTitle = (TextView) activity.findViewById(R.id.tvMainTitle);
        tvPersonalMessage = (TextView) activity.findViewById(R.id.tvPersonalMessage);
        tvSubMessage = (TextView) activity.findViewById(R.id.tvSubMessage);
        btnStart = (ExButton) activity.findViewById(R.id.btnStart);
        // The terms view is cast to ExTextView, not TextView, so the layout must declare that
        // class.
        tvTermConditions = (ExTextView) activity.findViewById(R.id.tvTermConditions);
        imageViewMainImage = (ImageView) activity.findViewById(R.id.imageViewMainImage);
        // The same progressBar id that the other screens' holders use, found here in this
        // activity's own content.
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
    }

    public TextView getTvMainTitle()
    {
        return tvMainTitle;
    }

    public TextView getTvPersonalMessage()
    {
        return tvPersonalMessage;
    }

    public TextView getTvSubMessage()
    {
        return tvSubMessage;
    }

    public ExButton getBtnStart()
    {
        return btnStart;
    }

    public ExTextView getTvTermConditions()
    {
        return tvTermConditions;
    }

    public ImageView getImageViewMainImage()
    {
        return imageViewMainImage;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }
}
