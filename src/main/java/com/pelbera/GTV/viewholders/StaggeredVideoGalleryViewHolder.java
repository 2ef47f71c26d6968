/*
 * Binds the video gallery screen's controls from the activity: full-stream and highlighted-video
 * buttons, a swipe-refresh container, the RecyclerView named gvUploadedPictures, a total-count
 * label and the main layout.
 */
package com.PelbeRa.GTV.viewholders;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;

public class StaggeredVideoGalleryViewHolder extends BaseViewHolder {

    /**
     * All fields are final and set once in the constructor, so a holder stays tied to the views
     * present when it was built. If the content view is set again, create a new holder.
     */
    private final ExButton btnFullVideoStreaming;
    private final ExButton btnHighlightedVideo;
    private final SwipeRefreshLayout swipe_container;
    private final RecyclerView gvUploadedPictures;
    private final TextView tvTotalCount;
    private final RelativeLayout layoutMain;

    public StaggeredVideoGalleryViewHolder(BaseActivity activity) {
        super(activity);
        // The generic findViewById casts to each field's type at assignment. A mismatch throws
        // ClassCastException, and a missing id leaves null.
        btnFullVideoStreaming = activity.findViewById(R.id.btnFullVideoStreaming);
        btnHighlightedVideo = activity.findViewById(R.id.btnHighlightedVideo);
        swipe_container = activity.findViewById(R.id.swipe_container);
        gvUploadedPictures = activity.findViewById(R.id.gvUploadedPictures);
        tvTotalCount = activity.findViewById(R.id.tvTotalCount);
        layoutMain = activity.findViewById(R.id.layoutMain);
    }

    public ExButton getBtnFullVideoStreaming() {
        return btnFullVideoStreaming;
    }

    public ExButton getBtnHighlightedVideo() {
        return btnHighlightedVideo;
    }

    public RecyclerView getGvUploadedPictures() {
        return gvUploadedPictures;
    }

    public TextView getTvTotalCount() {
        return tvTotalCount;
    }

    public RelativeLayout getLayoutMain() {
        return layoutMain;
    }

    public SwipeRefreshLayout getSwipe_container() {
        return swipe_container;
    }
}
