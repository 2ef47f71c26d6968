/*
 * Finds the photo detail screen's views once in the activity's content and sets the first
 * visibility of the zoom views. The viewZoom container starts hidden, while the zoomable image and
 * the close icon start visible, so later only the container's visibility has to change to open or
 * close the zoom. The photo view is looked up under imageViewDownload, not imageView.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.TextView;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.PelbeRa.GTV.customcontrolls.TouchImageView;
import com.caltezo.customcontrolls.ExImageView;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The photo detail's title, photo, download and share buttons and the zoomable copy of the
 * photo (the same views as the old generation's photo detail).
 */
public class PhotoDetailViewHolder
{
    private final View layoutMain;
    private final TextView tvMainTitleForm;
    private final ExImageView imageView;
    private final ExButton btnDownload;
    private final ExButton btnShare;
    private final TouchImageView expandedImageView;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public PhotoDetailViewHolder(BaseActivity activity)
    {
        layoutMain = activity.findViewById(R.id.layoutMain);
        tvMainTitleForm = (TextView) activity.findViewById(R.id.tvMainTitleForm);
        // The id differs from the field name: the photo that is shown is the view with id
        // imageViewDownload.
        imageView = (ExImageView) activity.findViewById(R.id.imageViewDownload);
        btnDownload = (ExButton) activity.findViewById(R.id.btnDownload);
        btnShare = (ExButton) activity.findViewById(R.id.btnShare);
        expandedImageView = (TouchImageView) activity.findViewById(R.id.expanded_image);
        // The layout is shared with the old photo detail, which shows the zoomed image and its
        // close button one by one; this screen shows and hides them together in viewZoom.
        activity.findViewById(R.id.viewZoom).setVisibility(View.GONE);
        // Unlike the other lookups, the three zoom views are used at once, so the layout must hold
        // viewZoom, expanded_image and imageClose, or the constructor throws NullPointerException.
        expandedImageView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.imageClose).setVisibility(View.VISIBLE);
    }

    public View getLayoutMain()
    {
        return layoutMain;
    }

    public TextView getTvMainTitleForm()
    {
        return tvMainTitleForm;
    }

    public ExImageView getImageView()
    {
        return imageView;
    }

    public ExButton getBtnDownload()
    {
        return btnDownload;
    }

    public ExButton getBtnShare()
    {
        return btnShare;
    }

    public TouchImageView getExpandedImageView()
    {
        return expandedImageView;
    }
}
