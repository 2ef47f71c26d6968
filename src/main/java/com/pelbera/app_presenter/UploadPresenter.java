/*
 * Decides from an OrderInfo whether the upload gallery may open, and otherwise shows the reason on
 * the view given to the constructor.
 */
package com.pelbera.app_presenter;

import android.content.Context;

import com.pelbera.R;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_view.UploadView;

/**
 * Checks the order's upload conditions before the upload gallery opens: uploads still allowed
 * (the server closes them at the cut-off) and space left.
 */
public class UploadPresenter {

    private final UploadView view;
    private final Context context;

    public UploadPresenter(UploadView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void uploadImages(OrderInfo orderInfo) {
        // With no order info yet nothing happens, not even a message.
        if (orderInfo == null) return;
        // Upload permission is checked before space, so a closed order shows the cut-off message
        // even when space remains.
        if (orderInfo.isAllowUpload()) {
            // Space left of 0 or less counts as full, e.g. 0 shows the no-space message.
            if (orderInfo.getSpace_left() > 0) {
                view.openUploadGallery();
            } else {
                view.showErrorMessage(R.string.noSpace);
            }
        } else {
            view.showErrorMessage(R.string.msg_CutOffDateMessage);
        }
    }
}
