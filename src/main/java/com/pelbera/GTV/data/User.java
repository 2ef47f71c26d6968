/*
 * Holds the details of one user on an order. Most fields have getters only, so nothing in this
 * class sets them. Setters exist only for the three map flags, Username, Password, MappingFeature,
 * allowUpload and the Firebase key. utc_time nests a UTCDate with its own timezone data.
 */
package com.PelbeRa.GTV.data;

/**
 * Model for storing user details on an Order.
 */

public class User extends Base {

    /**
     * Returns the raw int flag despite the is prefix, so callers must interpret the value
     * themselves. The same three flags also appear on OrderInfo.
     */
    public int isAllowAllUsersToUseMap() {
        return AllowAllUsersToUseMap;
    }

    public void setAllowAllUsersToUseMap(int allowAllUsersToUseMap) {
        this.AllowAllUsersToUseMap = allowAllUsersToUseMap;
    }

    public int isAllowTravelersToUseMap() {
        return AllowTravelersToUseMap;
    }

    public void setAllowTravelersToUseMap(int allowTravelersToUseMap) {
        this.AllowTravelersToUseMap = allowTravelersToUseMap;
    }

    public int isAllowTravelersToSeeEveryOne() {
        return AllowTravelersToSeeEveryOne;
    }

    public void setAllowTravelersToSeeEveryOne(int allowTravelersToSeeEveryOne) {
        this.AllowTravelersToSeeEveryOne = allowTravelersToSeeEveryOne;
    }

    private int AllowAllUsersToUseMap;

    private int AllowTravelersToUseMap;

    private int AllowTravelersToSeeEveryOne;

    public String getOrderID() {
        return OrderID;
    }

    private String OrderID;

    public String getMainTitle() {
        return MainTitle;
    }

    private String MainTitle;

    public String getPersonalMessage() {
        return PersonalMessage;
    }

    private String PersonalMessage;

    public String getBusinessID() {
        return BusinessID;
    }

    private String BusinessID;

    public String getLogoFilename() {
        return LogoFilename;
    }

    private String LogoFilename;

    /**
     * Raw cutoff text; unlike OrderInfo, this class has no parsing helper for it.
     */
    public String getDateUploadCutOff() {
        return DateUploadCutOff;
    }

    private String DateUploadCutOff;

    public String getGroupCompanyCode() {
        return GroupCompanyCode;
    }

    private String GroupCompanyCode;

    public String getBarcode() {
        return Barcode;
    }

    private String Barcode;

    public String getHashtag() {
        return Hashtag;
    }

    private String Hashtag;

    public String getImagesDeleted() {
        return ImagesDeleted;
    }

    private String ImagesDeleted;

    public String getPhotosSubmitted() {
        return PhotosSubmitted;
    }

    private String PhotosSubmitted;

    /**
     * MaxPhotoUpload is text, whereas OrderInfo keeps its photo limit as an int.
     */
    public String getMaxPhotoUpload() {
        return MaxPhotoUpload;
    }

    private String MaxPhotoUpload;

    public String getBackgroundID() {
        return BackgroundID;
    }

    private String BackgroundID;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    private String Username;

    /**
     * The password is held in a plain String field with a public getter and setter.
     */
    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    private String Password;

    public String getPhotoAdminUsername() {
        return PhotoAdminUsername;
    }

    private String PhotoAdminUsername;

    public String getPhotoAdminPassword() {
        return PhotoAdminPassword;
    }

    private String PhotoAdminPassword;

    /**
     * UserType is an int code, and nothing in this class gives meaning to its values.
     */
    public int getUserType() {
        return UserType;
    }

    private int UserType;
    private boolean MappingFeature;


    /**
     * MessageGroupID matches the int field of the same name on SlideInfo.
     */
    public int getMessageGroupID() {
        return MessageGroupID;
    }

    private int MessageGroupID;

    /**
     * UTCDate implements Parcelable, but User itself does not.
     */
    public UTCDate getUtc_time() {
        return utc_time;
    }

    private UTCDate utc_time;

    public boolean isMappingFeature() {
        return MappingFeature;
    }

    public void setMappingFeature(boolean mappingFeature) {
        MappingFeature = mappingFeature;
    }

    private boolean allowUpload;

    public boolean isAllowUpload() {
        return allowUpload;
    }

    public void setAllowUpload(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }

    /**
     * This accessor pair reads and writes the FirebaseReferenceID field, so a deserializer that
     * matches on field names fills it from that key, not from a name built from the accessor.
     */
    public String getFirebaseOrderKey() {
        return FirebaseReferenceID;
    }

    public void setFirebaseOrderKey(String firebaseReferenceID) {
        this.FirebaseReferenceID = firebaseReferenceID;
    }

    private String FirebaseReferenceID;
}
