/*
 * Callback that receives the saved, cropped image file from CapturePicture.
 */
package com.PelbeRa.GTV.camera;

import java.io.File;

public interface OnPictureSelectListener {
	void onPictureSelect(File image);
}
