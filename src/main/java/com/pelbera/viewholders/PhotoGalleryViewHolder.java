/*
 * Finds the gallery screen's views once in the activity's content and hands them out through
 * getters. They are the pull-to-refresh container, the photo grid, the photo count, the delete
 * message, the root layout and the delete, home and upload buttons. The holder only keeps these
 * references: it binds no data and sets no listener.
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
 * The photo gallery's grid with pull to refresh, its count, delete message and the home, upload and delete buttons.
 */
public class PhotoGalleryViewHolder
{
    private final SwipeRefreshLayout swipe_container;
    private final TextView textViewDeleteMessage;
    /**
     * Kept as a plain View, so no cast can fail for the root.
     */
    private final View layoutMain;
    private final ExButton btnDelete;
    private final ExButton btnHome;
    private final ExButton btnUploadPhotos;
    private final GridView gridViewGallery;
    private final TextView tvPhotosNumber;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public PhotoGalleryViewHolder(BaseActivity activity)
    {
        // This is the androidx SwipeRefreshLayout, so the layout must use that class under
        // swipe_container or the cast throws ClassCastException.
        swipe_container = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        textViewDeleteMessage = (TextView) activity.findViewById(R.id.textViewDeleteMessage);
        layoutMain = activity.findViewById(R.id.layoutMain);
        btnDelete = (ExButton) activity.findViewById(R.id.btnDelete);
        // The home button's id is btnHomes, with an s; the field and the getter drop it.
        btnHome = (ExButton) activity.findViewById(R.id.btnHomes);
        btnUploadPhotos = (ExButton) activity.findViewById(R.id.btnUploadPhotos);
        // Typed as GridView, so the layout must declare a GridView under this id.
        gridViewGallery = (GridView) activity.findViewById(R.id.gridViewGallery);
        tvPhotosNumber = (TextView) activity.findViewById(R.id.tvPhotosNumber);
    }

    public SwipeRefreshLayout getSwipe_container()
    {
        return swipe_container;
    }

    public TextView getTextViewDeleteMessage()
    {
        return textViewDeleteMessage;
    }

    public View getLayoutMain()
    {
        return layoutMain;
    }

    public ExButton getBtnDelete()
    {
        return btnDelete;
    }

    public ExButton getBtnHome()
    {
        return btnHome;
    }

    public ExButton getBtnUploadPhotos()
    {
        return btnUploadPhotos;
    }

    public GridView getGridViewGallery()
    {
        return gridViewGallery;
    }

    public TextView getTvPhotosNumber()
    {
        return tvPhotosNumber;
    }
}
