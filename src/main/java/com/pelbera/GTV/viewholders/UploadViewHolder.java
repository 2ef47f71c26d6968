/*
 * Finds the upload screen's progress bar, status text, photo count and upload button in the
 * activity once, at construction. The fields are final, so a recreated layout needs a new holder.
 */
package com.PelbeRa.GTV.viewholders;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;

/**
 * Screen holder of the upload screen: the progress bar and its status line, the photo count and
 * the upload button (whose text is set and appended to). The layout must be set first.
 */
public class UploadViewHolder extends BaseViewHolder {

    private final ProgressBar progressBar;
    private final TextView tvUploadingStatus;
    private final TextView tvPhotosNumber;
    /**
     * Typed as TextView, so any TextView subclass in the layout fits here, and callers get only
     * TextView methods.
     */
    private final TextView btnUpload;

    public UploadViewHolder(BaseActivity activity) {
        super(activity);
        progressBar = activity.findViewById(R.id.progressBar);
        tvUploadingStatus = activity.findViewById(R.id.tvUploadingStatus);
        tvPhotosNumber = activity.findViewById(R.id.tvPhotosNumber);
        btnUpload = activity.findViewById(R.id.btnUpload);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTvUploadingStatus() {
        return tvUploadingStatus;
    }

    public TextView getTvPhotosNumber() {
        return tvPhotosNumber;
    }

    public TextView getBtnUpload() {
        return btnUpload;
    }
}
