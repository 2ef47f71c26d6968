/*
 * Base contract plus one call that asks the screen to open its upload gallery.
 */
package com.PelbeRa.GTV.view;

public interface UploadView extends BaseView {
    void openUploadGallery();
}
