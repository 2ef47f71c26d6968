/*
 * Request parameter holding the ID of an image to delete; Gson writes it under the key "ImageID".
 */
package com.PelbeRa.GTV.apiclients.apiParameters;

import com.PelbeRa.GTV.data.Base;
import com.google.gson.annotations.SerializedName;

public class DeleteImage extends Base {
	@SerializedName("ImageID")
	private String ImageID;

	public String getImageID() {
		return ImageID;
	}

	public void setImageID(String imageID) {
		ImageID = imageID;
	}
	
}
