/*
 * Looks up the video gallery screen's two video buttons, its pull-to-refresh container, its grid
 * and its total count text in the activity once, at construction, and exposes them through
 * getters. The fields are final, so the holder reflects only the layout present when it was built.
 */
package com.PelbeRa.GTV.viewholders;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;

/**
 * Screen holder of the plain video gallery: the GridView twin of
 * StaggeredVideoGalleryViewHolder. Build it only after the layout is set.
 */
public class VideoGalleryViewHolder extends BaseViewHolder {

    private final ExButton btnFullVideoStreaming;
    private final ExButton btnHighlightedVideo;
    private final SwipeRefreshLayout swipe_container;
    /**
     * The grid keeps the id name gvUploadedPictures even on this video screen; it is the only grid
     * the holder binds.
     */
    private final GridView gvUploadedPictures;
    private final TextView tvTotalCount;

    public VideoGalleryViewHolder(BaseActivity activity) {
        super(activity);
        btnFullVideoStreaming = activity.findViewById(R.id.btnFullVideoStreaming);
        btnHighlightedVideo = activity.findViewById(R.id.btnHighlightedVideo);
        // This is the same id name as the photo gallery's container, but each holder searches only
        // its own activity.
        swipe_container = activity.findViewById(R.id.swipe_container);
        gvUploadedPictures = activity.findViewById(R.id.gvUploadedPictures);
        tvTotalCount = activity.findViewById(R.id.tvTotalCount);
    }

    public ExButton getBtnFullVideoStreaming() {
        return btnFullVideoStreaming;
    }

    public ExButton getBtnHighlightedVideo() {
        return btnHighlightedVideo;
    }

    public SwipeRefreshLayout getSwipe_container() {
        return swipe_container;
    }

    public GridView getGvUploadedPictures() {
        return gvUploadedPictures;
    }

    public TextView getTvTotalCount() {
        return tvTotalCount;
    }
}
