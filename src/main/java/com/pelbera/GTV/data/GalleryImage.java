/*
 * A mutable photo record passed between components as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so a field added to one must go into
 * the other at the same position, or every later field is read shifted. The EXIF and location
 * getters never return null, while path and name are returned as they were set.
 */
package com.PelbeRa.GTV.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of the device waiting for upload: its file path, the name it is uploaded under, its
 * rotation in degrees, the location and camera data read from its EXIF (a value the photo lacks
 * reads as "", as the upload job sends each as text), and whether it has been transferred. Its
 * notification id is taken from its path, so the notifications of one photo replace each other
 * while those of different photos stack.
 */
public class GalleryImage implements Parcelable {

    private String path;
    private String name;
    private int angle;
    private boolean transfered;
    private String latitude;
    private String longitude;
    private String exifDateTaken;
    private String exifMaker;
    private String cameraModel;

    /**
     * Fields start as null, 0 and false; the getters' fallbacks cover the string fields.
     */
    public GalleryImage() {
    }

    protected GalleryImage(Parcel in) {
        path = in.readString();
        name = in.readString();
        angle = in.readInt();
        // The flag travels as one byte, 1 for true; any nonzero byte reads back as true.
        transfered = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
        exifDateTaken = in.readString();
        exifMaker = in.readString();
        cameraModel = in.readString();
    }

    /**
     * Parcelable requires this: the system finds the static CREATOR field by name to rebuild
     * single instances and arrays.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(angle);
        dest.writeByte((byte) (transfered ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(exifDateTaken);
        dest.writeString(exifMaker);
        dest.writeString(cameraModel);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setTransfered(boolean transfered) {
        this.transfered = transfered;
    }

    public String getLatitude() {
        // A null field reads as "", but the field itself stays null, so writeToParcel still sends
        // null.
        return latitude != null ? latitude : "";
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude != null ? longitude : "";
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getExifDateTaken() {
        return exifDateTaken != null ? exifDateTaken : "";
    }

    public void setExifDateTaken(String exifDateTaken) {
        this.exifDateTaken = exifDateTaken;
    }

    public String getExifMaker() {
        return exifMaker != null ? exifMaker : "";
    }

    public void setExifMaker(String exifMaker) {
        this.exifMaker = exifMaker;
    }

    public String getCameraModel() {
        return cameraModel != null ? cameraModel : "";
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public int getNotificationId() {
        // The same path always gives the same id; every photo without a path gets 0.
        return path != null ? path.hashCode() : 0;
    }
}
