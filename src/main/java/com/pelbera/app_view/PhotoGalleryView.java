/*
 * The contract PhotoGalleryPresenter casts its view to; every reply it receives lands in one of
 * these two methods.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.PhotoGalleryCallResult;

public interface PhotoGalleryView extends BaseView {
    /**
     * Delete outcomes arrive as a plain CallResult, apart from gallery pages.
     */
    void deleteApiResponse(CallResult result);

    void setPhotoGallery(PhotoGalleryCallResult result);
}
