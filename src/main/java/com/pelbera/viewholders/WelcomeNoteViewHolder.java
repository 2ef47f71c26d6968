/*
 * Finds the logo and the loading spinner once in the activity's content and returns them through
 * getters. Any layout that holds these two ids can use this holder.
 */
package com.pelbera.viewholders;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The welcome note's (and the ITK basic steps') logo and its loading spinner.
 */
public class WelcomeNoteViewHolder
{
    private final ImageView imageView;
    private final ProgressBar progressBar;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public WelcomeNoteViewHolder(BaseActivity activity)
    {
        // The logo's id is imageViewLogo, while the field and the getter are named imageView.
        imageView = (ImageView) activity.findViewById(R.id.imageViewLogo);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }
}
