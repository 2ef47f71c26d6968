/*
 * Collects the play-and-share views from one of two sources. From an activity it looks up only the
 * download, share and DVD-order buttons. From an inflated view it also looks up the inline player,
 * progress bar, thumbnail and video details. Whichever constructor ran decides which getters
 * return a view; the rest return null.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.caltezo.customcontrolls.CustomVideoView;

/**
 * Holder of the play-and-share views. The old screen (activity_play_and_share) builds it from the
 * activity and uses the download and share buttons; the keepsake video tab builds it from its
 * fragment view (fragment_keepsake_video) and uses the inline player views too.
 */
public class PlayAndShareViewHolder extends BaseViewHolder {

    private View btnDownload;
    private View btnShare;
    private View imageViewPlay;
    private CustomVideoView videoView;
    private View btnOrderDvd;
    private ProgressBar progress_bar;
    private View videoViewImage;
    private View highlightVideolayout;
    private TextView videoCreateDate;
    private TextView videoCreater;
    private TextView highlightVideoDuration;

    /**
     * On a holder built this way, getImageViewPlay, getVideoView, getProgress_bar and the detail
     * getters return null.
     */
    public PlayAndShareViewHolder(BaseActivity activity) {
        super(activity);
        btnDownload = activity.findViewById(R.id.btnDownload);
        btnShare = activity.findViewById(R.id.btnShare);
        // The activity constructor binds btnOrderDVD as well, so both kinds of holder expose the
        // same DVD button getter.
        btnOrderDvd = activity.findViewById(R.id.btnOrderDVD);
    }

    /**
     * Lookups search only below the given view, so ids that sit elsewhere on the screen are not
     * found.
     */
    public PlayAndShareViewHolder(View view) {
        super(view);
        btnDownload = view.findViewById(R.id.btnDownload);
        btnShare = view.findViewById(R.id.btnShare);
        imageViewPlay = view.findViewById(R.id.imageViewPlay);
        videoView = view.findViewById(R.id.videoView);
        // The click branch in the fragment matches R.id.btnOrderDVD, so the holder binds that id.
        btnOrderDvd = view.findViewById(R.id.btnOrderDVD);
        progress_bar = view.findViewById(R.id.progress_bar);
        videoViewImage = view.findViewById(R.id.videoViewImage);
        highlightVideolayout = view.findViewById(R.id.highlightVideolayout);
        videoCreateDate = view.findViewById(R.id.videoCreateDate);
        videoCreater = view.findViewById(R.id.videoCreater);
        highlightVideoDuration = view.findViewById(R.id.highlightVideoDuration);
    }

    public View getBtnDownload() {
        return btnDownload;
    }

    public View getBtnShare() {
        return btnShare;
    }

    public View getImageViewPlay() {
        return imageViewPlay;
    }

    /**
     * The assignment casts to the library's CustomVideoView, so the layout's videoView must be of
     * that class or construction throws ClassCastException.
     */
    public CustomVideoView getVideoView() {
        return videoView;
    }

    public View getBtnOrderDvd() {
        return btnOrderDvd;
    }

    public ProgressBar getProgress_bar() {
        return progress_bar;
    }

    public View getVideoViewImage() {
        return videoViewImage;
    }

    public View getHighlightVideolayout() {
        return highlightVideolayout;
    }

    public TextView getVideoCreateDate() {
        return videoCreateDate;
    }

    public TextView getVideoCreater() {
        return videoCreater;
    }

    public TextView getHighlightVideoDuration() {
        return highlightVideoDuration;
    }
}
