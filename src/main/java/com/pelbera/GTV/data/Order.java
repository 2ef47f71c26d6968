/*
 * Models an order as flat fields: titles, a personal message, business and logo ids, an upload
 * cut-off as text, photo counts, user and photo-admin login fields, a screen value and an admin
 * flag. Almost every field is a string passed straight through a getter and setter. The one
 * computed member, getDateUploadCutOffParsed, turns the cut-off text into a Joda DateTime, or null
 * when there is none.
 */
package com.PelbeRa.GTV.data;

import com.PelbeRa.GTV.logger.Log;

import java.text.ParseException;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Order extends Base {
    /**
     * Only the order id is numeric; counts such as PhotosSubmitted and MaxPhotoUpload stay as
     * text.
     */
    private int OrderID;
    private String MainTitle;
    private String PersonalMessage;
    private String BusinessID;
    private String LogoFilename;
    private String DateUploadCutOff;
    private String GroupCompanyCode;
    private String Barcode;
    private String Hashtag;
    private String ImagesDeleted;
    private String PhotosSubmitted;
    private String MaxPhotoUpload;
    private String BackgroundID;
    private String Username;
    private String Password;
    private String PhotoAdminUsername;
    private String PhotoAdminPassword;
    /**
     * showScreen and admin are spelled in lowercase, unlike the other fields, so Gson uses
     * lowercase JSON keys for them.
     */
    private String showScreen;
    private boolean admin;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public String getMainTitle() {
        return MainTitle;
    }

    public void setMainTitle(String mainTitle) {
        MainTitle = mainTitle;
    }

    public String getPersonalMessage() {
        return PersonalMessage;
    }

    public void setPersonalMessage(String personalMessage) {
        PersonalMessage = personalMessage;
    }

    public String getBusinessID() {
        return BusinessID;
    }

    public void setBusinessID(String businessID) {
        BusinessID = businessID;
    }

    public String getLogoFilename() {
        return LogoFilename;
    }

    public void setLogoFilename(String logoFilename) {
        LogoFilename = logoFilename;
    }

    public String getDateUploadCutOff() {
        return DateUploadCutOff;
    }

    public void setDateUploadCutOff(String dateUploadCutOff) {
        DateUploadCutOff = dateUploadCutOff;
    }

    public String getGroupCompanyCode() {
        return GroupCompanyCode;
    }

    public void setGroupCompanyCode(String groupCompanyCode) {
        GroupCompanyCode = groupCompanyCode;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getHashtag() {
        return Hashtag;
    }

    public void setHashtag(String hashtag) {
        Hashtag = hashtag;
    }

    public String getImagesDeleted() {
        return ImagesDeleted;
    }

    public void setImagesDeleted(String imagesDeleted) {
        ImagesDeleted = imagesDeleted;
    }

    public String getPhotosSubmitted() {
        return PhotosSubmitted;
    }

    public void setPhotosSubmitted(String photosSubmitted) {
        PhotosSubmitted = photosSubmitted;
    }

    public String getMaxPhotoUpload() {
        return MaxPhotoUpload;
    }

    public void setMaxPhotoUpload(String maxPhotoUpload) {
        MaxPhotoUpload = maxPhotoUpload;
    }

    public String getBackgroundID() {
        return BackgroundID;
    }

    public void setBackgroundID(String backgroundID) {
        BackgroundID = backgroundID;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPhotoAdminUsername() {
        return PhotoAdminUsername;
    }

    public void setPhotoAdminUsername(String photoAdminUsername) {
        PhotoAdminUsername = photoAdminUsername;
    }

    public String getPhotoAdminPassword() {
        return PhotoAdminPassword;
    }

    public void setPhotoAdminPassword(String photoAdminPassword) {
        PhotoAdminPassword = photoAdminPassword;
    }

    public DateTime getDateUploadCutOffParsed() throws ParseException {
        // A null or empty cut-off returns null without parsing anything.
        if (DateUploadCutOff != null && !DateUploadCutOff.isEmpty()) {
            DateTime cutOffDate = null;
            // Locale.US fixes English month abbreviations and AM/PM markers, whatever the device
            // language is.
            org.joda.time.format.DateTimeFormatter dtf = org.joda.time.format.DateTimeFormat.forPattern("MMM dd yyyy h:mma").withLocale(Locale.US);

            String dateStringToConvert = DateUploadCutOff;
            // Splitting on single spaces turns repeated spaces into empty tokens. Skipping them
            // rebuilds the text with exactly one space between parts, which the single-space
            // pattern requires.
            String[] chunks = dateStringToConvert.split(" ");
            StringBuilder cleanDateToConvert = new StringBuilder();
            for (String token : chunks) {
                if (token.trim().length() > 0)
                    cleanDateToConvert.append(token).append(" ");
            }
            String spacedDate = cleanDateToConvert.toString();
            // Cuts off only the trailing space the loop appended. A cut-off made only of spaces
            // leaves an empty string, where lastIndexOf returns -1 and substring throws.
            String cutDate = spacedDate.substring(0, spacedDate.lastIndexOf(" "));
            Log.e("FormatedDate", cutDate);
            // Text that does not fit "MMM dd yyyy h:mma" makes parseDateTime throw
            // IllegalArgumentException.
            cutOffDate = dtf.parseDateTime(cutDate);
            if (cutOffDate != null) {
                int hour = cutOffDate.getHourOfDay();
                // getMinuteOfDay counts minutes from midnight, and the pattern has no seconds
                // field. The test therefore holds only for a time of 12:00AM, and such a cut-off
                // moves to the following midnight, so the whole stated day stays open.
                int min = cutOffDate.getMinuteOfDay();
                int sec = cutOffDate.getSecondOfMinute();
                if (hour == 0 && min == 0 && sec == 0) {
                    cutOffDate = cutOffDate.plusDays(1);
                }
            }
            return cutOffDate;
        }
        return null;
    }

    public void setShowScreen(String value) {
        showScreen = value;
    }

    public String getShowScreen() {
        return showScreen;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isAdmin() {
        return admin;
    }
}
