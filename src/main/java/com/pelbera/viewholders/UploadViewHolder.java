/*
 * Finds the upload screen's views once in the activity's content and returns them through getters.
 * They are the progress bar and its status text, the photo count, the root layout and the upload
 * and gallery buttons. The holder only keeps references and sets no value or text itself.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The upload screen's progress bar and status, photo count and the upload and gallery buttons.
 */
public class UploadViewHolder
{
    private final ProgressBar progressBar;
    private final TextView tvUploadingStatus;
    private final View layoutMain;
    private final ExButton btnUpload;
    private final ExButton btnMainGallery;
    private final TextView tvPhotosNumber;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public UploadViewHolder(BaseActivity activity)
    {
        // WelcomeViewHolder and WelcomeNoteViewHolder also use the id progressBar; each holder
        // finds it in its own activity's layout.
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
        tvUploadingStatus = (TextView) activity.findViewById(R.id.tvUploadingStatus);
        layoutMain = activity.findViewById(R.id.layoutMain);
        btnUpload = (ExButton) activity.findViewById(R.id.btnUpload);
        btnMainGallery = (ExButton) activity.findViewById(R.id.btnMainGallery);
        // tvPhotosNumber is shared with PhotoGalleryViewHolder in the same way.
        tvPhotosNumber = (TextView) activity.findViewById(R.id.tvPhotosNumber);
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public TextView getTvUploadingStatus()
    {
        return tvUploadingStatus;
    }

    public View getLayoutMain()
    {
        return layoutMain;
    }

    public ExButton getBtnUpload()
    {
        return btnUpload;
    }

    public ExButton getBtnMainGallery()
    {
        return btnMainGallery;
    }

    public TextView getTvPhotosNumber()
    {
        return tvPhotosNumber;
    }
}
