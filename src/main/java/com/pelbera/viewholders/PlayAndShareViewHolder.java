package com.pelbera.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.caltezo.customcontrolls.CustomVideoView;
import com.pelbera.R;

/**
 * The video screens' buttons (play, download, share, order DVD) and, in the keepsake video
 * panel, the inline player with its play icon, spinner, preview image and the video's date,
 * maker and highlight length. A view the layout does not hold stays null.
 */
public class PlayAndShareViewHolder
{
    private ExButton btnPlay;
    private ExButton btnDownload;
    private ExButton btnShare;
    private ExButton btnOrderDvd;
    private ImageView imageViewPlay;
    private CustomVideoView videoView;
    private ProgressBar progress_bar;
    private ImageView videoViewImage;
    private TextView videoCreateDate;
    private TextView videoCreater;
    private TextView highlightVideoDuration;
    private View highlightVideolayout;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public PlayAndShareViewHolder(Activity activity)
    {
        this(activity.getWindow().getDecorView());
    }

    /**
     * Finds the views under the given root (a fragment's view).
     */
    public PlayAndShareViewHolder(View view)
    {
        btnPlay = (ExButton) view.findViewById(R.id.btnPlay);
        btnDownload = (ExButton) view.findViewById(R.id.btnDownload);
        btnShare = (ExButton) view.findViewById(R.id.btnShare);
        btnOrderDvd = (ExButton) view.findViewById(R.id.btnOrderDVD);
        imageViewPlay = (ImageView) view.findViewById(R.id.imageViewPlay);
        videoView = (CustomVideoView) view.findViewById(R.id.videoView);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        videoViewImage = (ImageView) view.findViewById(R.id.videoViewImage);
        videoCreateDate = (TextView) view.findViewById(R.id.videoCreateDate);
        videoCreater = (TextView) view.findViewById(R.id.videoCreater);
        highlightVideoDuration = (TextView) view.findViewById(R.id.highlightVideoDuration);
        highlightVideolayout = view.findViewById(R.id.highlightVideolayout);
    }

    public ExButton getBtnPlay()
    {
        return btnPlay;
    }

    public ExButton getBtnDownload()
    {
        return btnDownload;
    }

    public ExButton getBtnShare()
    {
        return btnShare;
    }

    public ExButton getBtnOrderDvd()
    {
        return btnOrderDvd;
    }

    public ImageView getImageViewPlay()
    {
        return imageViewPlay;
    }

    public CustomVideoView getVideoView()
    {
        return videoView;
    }

    public ProgressBar getProgress_bar()
    {
        return progress_bar;
    }

    public ImageView getVideoViewImage()
    {
        return videoViewImage;
    }

    public TextView getVideoCreateDate()
    {
        return videoCreateDate;
    }

    public TextView getVideoCreater()
    {
        return videoCreater;
    }

    public TextView getHighlightVideoDuration()
    {
        return highlightVideoDuration;
    }

    public View getHighlightVideolayout()
    {
        return highlightVideolayout;
    }
}
