/*
 * The contract UploadPresenter calls once an order's upload checks pass.
 */
package com.pelbera.app_view;

public interface UploadView extends BaseView {
    /**
     * Asks the screen to open the upload gallery.
     */
    void openUploadGallery();
}
