/*
 * A read-only record of a photo's file path with its latitude and longitude as text; its getters
 * return each field as stored, null included, unlike GalleryImage's.
 */
package com.PelbeRa.GTV.data;

/**
 * Where a photo was taken: the file's path and the position at capture time. Kept as a Gson list
 * in the preferences ("IMAGE_LOCATIONS_DATABASE") and looked up by path when the photo is uploaded.
 */
public class ImageCaptured extends Base {

    private String filePath;
    private String latitude;
    private String longitude;

    public String getFilePath() {
        return filePath;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
