/*
 * Holds one cell of a RecyclerView gallery: the picture, a selection checkbox, a name label, a
 * progress bar and the cell container. All are found once, when the holder is created.
 */
package com.PelbeRa.GTV.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeRa.GTV.R;

/**
 * Extends RecyclerView.ViewHolder directly rather than BaseViewHolder, so it is built from a cell
 * view only.
 */
public class StaggeredGalleryViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgPicture;
    private CheckBox chkImg;
    private TextView txtName;
    private ProgressBar progressBar;
    private View imageCell;

    public StaggeredGalleryViewHolder(View view) {
        // RecyclerView.ViewHolder rejects a null item view with IllegalArgumentException, so the
        // adapter must pass the inflated cell.
        super(view);
        imgPicture = (ImageView) view.findViewById(R.id.imgPic);
        chkImg = (CheckBox) view.findViewById(R.id.checkBox1);
        txtName=(TextView)view.findViewById(R.id.lblName);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        imageCell=view.findViewById(R.id.imageCell);
    }

    public ImageView getImgPicture() {
        return imgPicture;
    }

    public CheckBox getChkImg() {
        return chkImg;
    }

    public TextView getTxtName() {
        return txtName;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getImageCell() {
        return imageCell;
    }
}
