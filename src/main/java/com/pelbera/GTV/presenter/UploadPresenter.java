/*
 * Checks an image upload against the order and order information kept in preferences and, when the
 * upload is allowed, hands the image to UploadService. With no URI it asks the view to open the
 * upload gallery instead. A null URI therefore starts picking, while a non-null URI is uploaded.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;
import android.net.Uri;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.data.GalleryImage;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.services.UploadService;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.UploadView;

public class UploadPresenter {

    private final PreferenceKeeper mPreferences;
    private UploadView view;
    private Context context;

    private static final String TAG = UploadPresenter.class.getSimpleName();

    public UploadPresenter(UploadView view, Context context) {

        this.view = view;
        this.context = context;

        mPreferences = PreferenceKeeper.getInstance(context);
    }
    /**
     * Checks and validates the Upload Condition.
     * If All the condition satisfies start with upload process.
     */
    public void uploadImages(Uri uri) {

        final OrderInfo orderInfo = getOrderInfo();
        Order currentOrder = getCurrentOrder();

        // If either stored object is missing, the call returns silently with no message.
        if (orderInfo == null || currentOrder == null) return;

        // Upload permission is checked before free space, so a closed order shows the cut-off
        // message even when spaces remain.
        if (orderInfo.isAllowUpload()) {

            if (orderInfo.getSpacesLeft() > 0) {
                if (uri == null) {
                    view.openUploadGallery();
                } else {
                    String filePath = uri.getPath();
                    // The name is the text after the last slash, so "/storage/pics/a.jpg" gives
                    // "a.jpg". For a path with no slash, lastIndexOf returns -1, the start becomes
                    // 0, and the whole path is kept.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    GalleryImage galleryImage = new GalleryImage();
                    galleryImage.setName(fileName);
                    galleryImage.setPath(filePath);
                    // The rotation angle is read from the file at this path and travels with the
                    // image to the upload service.
                    galleryImage.setAngle(Utils.getInstance().getAngleOfImage(uri.getPath()));
                    UploadService.startUploading(context, galleryImage);
                }
            } else {
                view.showErrorMessage(R.string.noSpace);
            }

        } else {
            view.showErrorMessage(R.string.msg_CutOffDateMessage);
        }
    }

    /**
     * Returns the Current Order Object if exists else NULL.
     *
     * @return order
     */
    public Order getCurrentOrder() {
        return mPreferences.getOrderObject();
    }

    /**
     * Get Order Information
     *
     * @return OrderInfo
     */
    public OrderInfo getOrderInfo() {
        return mPreferences.getOrderInformation();
    }

}
