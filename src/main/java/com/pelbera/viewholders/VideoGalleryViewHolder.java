/*
 * Finds the video gallery's views once in the activity's content and hands them out through
 * getters: two video buttons, the photo grid with its pull-to-refresh container, the total count
 * and the root layout. Its grid and count use the ids gvUploadedPictures and tvTotalCount, not the
 * gridViewGallery and tvPhotosNumber of PhotoGalleryViewHolder, while swipe_container and
 * layoutMain are the same ids.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The video gallery's video buttons, its photo grid with pull to refresh and the photo count.
 */
public class VideoGalleryViewHolder
{
    private final ExButton btnHighlightedVideo;
    private final ExButton btnFullVideoStreaming;
    private final SwipeRefreshLayout swipe_container;
    private final GridView gvUploadedPictures;
    private final TextView tvTotalCount;
    private final View layoutMain;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public VideoGalleryViewHolder(BaseActivity activity)
    {
        btnHighlightedVideo = (ExButton) activity.findViewById(R.id.btnHighlightedVideo);
        btnFullVideoStreaming = (ExButton) activity.findViewById(R.id.btnFullVideoStreaming);
        // The androidx SwipeRefreshLayout cast needs exactly that class in the layout under
        // swipe_container.
        swipe_container = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        gvUploadedPictures = (GridView) activity.findViewById(R.id.gvUploadedPictures);
        tvTotalCount = (TextView) activity.findViewById(R.id.tvTotalCount);
        // The root is kept as a plain View, so no cast can fail for it.
        layoutMain = activity.findViewById(R.id.layoutMain);
    }

    public ExButton getBtnHighlightedVideo()
    {
        return btnHighlightedVideo;
    }

    public ExButton getBtnFullVideoStreaming()
    {
        return btnFullVideoStreaming;
    }

    public SwipeRefreshLayout getSwipe_container()
    {
        return swipe_container;
    }

    public GridView getGvUploadedPictures()
    {
        return gvUploadedPictures;
    }

    public TextView getTvTotalCount()
    {
        return tvTotalCount;
    }

    public View getLayoutMain()
    {
        return layoutMain;
    }
}
