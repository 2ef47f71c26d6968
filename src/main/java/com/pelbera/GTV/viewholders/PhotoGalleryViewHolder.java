/*
 * Looks up the gallery screen's buttons, grid, photo count, delete text and pull-to-refresh
 * container in the activity once, when the holder is built, and exposes them through getters.
 * Nothing is looked up again later, so the holder reflects only the layout present at
 * construction.
 */
package com.PelbeRa.GTV.viewholders;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;

/**
 * Screen holder of the plain photo gallery: the GridView twin of StaggeredPhotoGalleryViewHolder.
 * The activity's content view must be set before this runs.
 */
public class PhotoGalleryViewHolder extends BaseViewHolder {

    /**
     * The constructor overwrites these null initialisers; a field stays null only when its id is
     * missing from the current layout.
     */
    private ExButton btnUploadPhotos = null;
    private ExButton btnHome = null;
    private ExButton btnDelete = null;
    private GridView gridViewGallery = null;
    private TextView tvPhotosNumber = null;
    private TextView textViewDeleteMessage = null;
    private SwipeRefreshLayout swipe_container = null;

    public PhotoGalleryViewHolder(BaseActivity activity) {
        super(activity);
        btnUploadPhotos = activity.findViewById(R.id.btnUploadPhotos);
        swipe_container = activity.findViewById(R.id.swipe_container);
        btnDelete = activity.findViewById(R.id.btnDelete);
        // The home button's id is btnHomes, with a trailing s.
        btnHome = activity.findViewById(R.id.btnHomes);
        gridViewGallery = activity.findViewById(R.id.gridViewGallery);
        tvPhotosNumber = activity.findViewById(R.id.tvPhotosNumber);
        textViewDeleteMessage = activity.findViewById(R.id.textViewDeleteMessage);
    }

    public ExButton getBtnUploadPhotos() {
        return btnUploadPhotos;
    }

    public ExButton getBtnHome() {
        return btnHome;
    }

    public ExButton getBtnDelete() {
        return btnDelete;
    }

    public GridView getGridViewGallery() {
        return gridViewGallery;
    }

    /**
     * UploadViewHolder uses the same id name; each holder searches only its own activity, so the
     * two never mix.
     */
    public TextView getTvPhotosNumber() {
        return tvPhotosNumber;
    }

    public TextView getTextViewDeleteMessage() {
        return textViewDeleteMessage;
    }

    /**
     * Returns the pull-to-refresh container; the getter keeps the field's underscore name.
     */
    public SwipeRefreshLayout getSwipe_container() {
        return swipe_container;
    }
}
