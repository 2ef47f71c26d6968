/*
 * Plain holder for an uploaded image's fields, every one a String with a matching getter and
 * setter and no conversion or checking.
 */
package com.PelbeRa.GTV.data;

/**
 * Class for uploaded image metadata: file name, uploader, timestamps, location
 */

public class UploadImage extends Base {

    /**
     * Coordinates stay as text, so callers must parse them before using them as numbers; null or
     * empty values pass through untouched.
     */
    private String Longitude;

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    private String Latitude;
    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    /**
     * Filename is set directly, unlike SlideInfo, which derives its name from the image path.
     */
    private String Filename;

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    /**
     * Position is a String here, unlike the int position in SlideInfo.
     */
    private String Position;



    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * OrderID is a String here, while PVDocument holds it as an int.
     */
    private String OrderID;

    public String getMainImage() {
        return MainImage;
    }

    public void setMainImage(String mainImage) {
        MainImage = mainImage;
    }

    private String MainImage;

    public String getUploadDate() {
        return UploadDate;
    }

    public void setUploadDate(String uploadDate) {
        UploadDate = uploadDate;
    }

    public String getImageDateTime() {
        return ImageDateTime;
    }

    public void setImageDateTime(String imageDateTime) {
        ImageDateTime = imageDateTime;
    }

    public String getUploadByFirstname() {
        return UploadByFirstname;
    }

    public void setUploadByFirstname(String uploadByFirstname) {
        UploadByFirstname = uploadByFirstname;
    }

    public String getUploadByLastname() {
        return UploadByLastname;
    }

    public void setUploadByLastname(String uploadByLastname) {
        UploadByLastname = uploadByLastname;
    }

    /**
     * Upload and image date-times are kept as raw strings, and no format is enforced here.
     */
    private String UploadDate;
    private String ImageDateTime;
    private String UploadByFirstname;
    private String UploadByLastname;

    public String getExifDateTaken() {
        return ExifDateTaken;
    }

    public void setExifDateTaken(String exifDateTaken) {
        ExifDateTaken = exifDateTaken;
    }

    public String getExifCameraModel() {
        return ExifCameraModel;
    }

    public void setExifCameraModel(String exifCameraModel) {
        ExifCameraModel = exifCameraModel;
    }

    /**
     * EXIF values are stored as given, with no parsing of the date taken.
     */
    private String ExifDateTaken;
    private String ExifCameraModel;

}
