/*
 * A Serializable gallery photo bean whose identity is its numeric id alone, with screen state
 * carried in the same object.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * A photo of the order's gallery. position and showCheckBox are kept by the screens (list index,
 * multi-select delete); photos are the same when their ids are.
 */
public class GtvPhoto implements Serializable {

    private int id;
    private ImageVersions image_versions;
    /**
     * Kept as text; nothing here parses it into a rotation.
     */
    private String exif_orientation;
    /**
     * position and showCheckBox are left out of equals and hashCode, so changing them never
     * changes how a photo is found in a set. They are still serialized with the photo.
     */
    private int position;
    private boolean showCheckBox;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ImageVersions getImage_versions() {
        return image_versions;
    }

    public void setImage_versions(ImageVersions image_versions) {
        this.image_versions = image_versions;
    }

    public String getExif_orientation() {
        return exif_orientation;
    }

    public void setExif_orientation(String exif_orientation) {
        this.exif_orientation = exif_orientation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GtvPhoto)) return false;
        // Only id is compared, so a photo with the same id but other versions or orientation
        // counts as equal. Two photos whose id was never set (0) also match each other.
        return id == ((GtvPhoto) o).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals.
        return id;
    }

    /**
     * Paths of the photo's versions; "SIZE" in file_path stands for the version name (e.g. "full").
     */
    public static class ImageVersions implements Serializable {

        private String file_path;

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }
    }
}
