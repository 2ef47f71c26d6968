/*
 * Receives the gallery result for display and, through deleteApiResponse, a plain CallResult
 * rather than a gallery-specific type.
 */
package com.PelbeRa.GTV.view;

import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;

public interface PhotoGalleryView extends BaseView {
   void deleteApiResponse(CallResult result);
   void setPhotoGallery(PhotoGalleryCallResult result);
}
