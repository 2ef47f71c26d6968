/*
 * Binds the photo gallery screen's controls from the activity: upload, home and delete buttons,
 * the RecyclerView that shows the grid, a photo count label, a delete message, a swipe-refresh
 * container and the main layout. Getters hand these to the screen code. All of them except
 * layoutMain are non-final.
 */
package com.PelbeRa.GTV.viewholders;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;

public class StaggeredPhotoGalleryViewHolder extends BaseViewHolder {

    private final RelativeLayout layoutMain;
    /**
     * These start as null and the constructor replaces each one. The explicit null has no effect,
     * since fields default to null.
     */
    private ExButton btnUploadPhotos = null;
    private ExButton btnHome = null;
    private ExButton btnDelete = null;
    private RecyclerView gridViewGallery = null;
    private TextView tvPhotosNumber = null;
    private TextView textViewDeleteMessage = null;
    private SwipeRefreshLayout swipe_container = null;

    public StaggeredPhotoGalleryViewHolder(BaseActivity activity){
        super(activity);
        // Uses the generic findViewById, so each result is cast to its field's type at the
        // assignment. A view of another class throws ClassCastException, and an absent id leaves
        // null.
        btnUploadPhotos = activity.findViewById(R.id.btnUploadPhotos);
        swipe_container = activity.findViewById(R.id.swipe_container);
        btnDelete = activity.findViewById(R.id.btnDelete);
        // The home button field reads the btnHomes id.
        btnHome = activity.findViewById(R.id.btnHomes);
        gridViewGallery = activity.findViewById(R.id.gridViewGallery);
        tvPhotosNumber = activity.findViewById(R.id.tvPhotosNumber);
        textViewDeleteMessage = activity.findViewById(R.id.textViewDeleteMessage);
        layoutMain = activity.findViewById(R.id.layoutMain);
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

    public RecyclerView getGridViewGallery() {
        return gridViewGallery;
    }

    public TextView getTvPhotosNumber() {
        return tvPhotosNumber;
    }

    public TextView getTextViewDeleteMessage() {
        return textViewDeleteMessage;
    }

    public RelativeLayout getLayoutMain() {
        return layoutMain;
    }

    public SwipeRefreshLayout getSwipe_container() {
        return swipe_container;
    }
}
