/*
 * Gathers the controls of a photo detail screen from the activity in one pass: a title, layouts, a
 * caption text view, download and share buttons, a download image view and a zoomable expanded
 * image. Callers read them through getters. The layout and btnShareOnInstagram fields are not
 * assigned in the constructor, so their getters return null unless code in this package sets those
 * fields.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.caltezo.customcontrolls.ExImageView;
import com.PelbeRa.GTV.customcontrolls.TouchImageView;

public class PhotoDetailViewHolder extends BaseViewHolder {
    private final RelativeLayout layoutMain;
    private final TouchImageView expandedImageView;
    /**
     * These fields have package access and are not final, so classes in this package can read or
     * replace them directly, bypassing the getters.
     */
    ExImageView imageView = null;
    ExButton btnDownload = null;
    ExButton btnShare = null;
    RelativeLayout layout = null;
    View relativeLayout = null;
    RelativeLayout layoutButtons = null;
    TextView textView = null;
    TextView tvMainTitleForm = null;
    Button btnShareOnInstagram = null;

    /**
     * Lookups search the activity's current content view, so construct this after setContentView.
     * Ids absent from that view leave their fields null.
     */
    public PhotoDetailViewHolder(BaseActivity activity) {
        super(activity);

        tvMainTitleForm = (TextView) activity.findViewById(R.id.tvMainTitleForm);
        relativeLayout = activity.findViewById(R.id.relativeLayout);
        layoutButtons = (RelativeLayout) activity.findViewById(R.id.layoutButtons);
        textView = (TextView) activity.findViewById(R.id.textView);
        layoutMain = (RelativeLayout) activity.findViewById(R.id.layoutMain);
        btnDownload = (ExButton) activity.findViewById(R.id.btnDownload);
        btnShare = (ExButton) activity.findViewById(R.id.btnShare);
        // The field named imageView is bound to the imageViewDownload id, not to an id matching
        // its name.
        imageView = (ExImageView) activity.findViewById(R.id.imageViewDownload);
        expandedImageView = (TouchImageView) activity.findViewById(R.id.expanded_image);
    }

    public RelativeLayout getLayoutMain() {
        return layoutMain;
    }

    public ExImageView getImageView() {
        return imageView;
    }

    public ExButton getBtnDownload() {
        return btnDownload;
    }

    public ExButton getBtnShare() {
        return btnShare;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public View getRelativeLayout() {
        return relativeLayout;
    }

    public RelativeLayout getLayoutButtons() {
        return layoutButtons;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getTvMainTitleForm() {
        return tvMainTitleForm;
    }

    public Button getBtnShareOnInstagram() {
        return btnShareOnInstagram;
    }

    public TouchImageView getExpandedImageView() {
        return expandedImageView;
    }
}
