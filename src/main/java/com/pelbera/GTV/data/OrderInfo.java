/*
 * Carries an order's upload and sharing stats for display; Gson reads the fields marked
 * @SerializedName from those JSON keys. Most fields are plain getter and setter pairs, but the
 * map-permission ints and force_update have getters only. getDateUploadCutOffParsed is the one
 * method with logic: it tidies the raw cutoff string, parses it with Joda-Time and moves a cutoff
 * of exactly midnight forward one day.
 */
package com.PelbeRa.GTV.data;

import com.PelbeRa.GTV.logger.Log;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Model for storing stats on order to display on the App
 */

public class OrderInfo extends Base {
    /**
     * The map permission flags are ints, not booleans, though their getters use the is prefix. No
     * setters exist here, so only deserialization or reflection sets them.
     */
    private int AllowAllUsersToUseMap;
    private int AllowTravelersToSeeEveryOne;
    private boolean force_update;

    public int isAllowAllUsersToUseMap() {
        return AllowAllUsersToUseMap;
    }

    public int isAllowTravelersToUseMap() {
        return AllowTravelersToUseMap;
    }

    public int isAllowTravelersToSeeEveryOne() {
        return AllowTravelersToSeeEveryOne;
    }

    private int AllowTravelersToUseMap;

    /**
     * The annotation fixes the JSON key, so renaming the Java field does not change what is read.
     */
    @SerializedName("SharedCount")
    private int sharedCount;

    @SerializedName("SpacesLeft")
    private int spacesLeft;

    @SerializedName("DateUploadCutOff")
    private String dateUploadCutOff;

    @SerializedName("imageCountToday")
    private int imageCountToday;

    @SerializedName("imageCountYesterday")
    private int imageCountYesterday;

    public int getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public int getSpacesLeft() {
        return spacesLeft;
    }

    public void setSpacesLeft(int spacesLeft) {
        this.spacesLeft = spacesLeft;
    }

    public String getDateUploadCutOff() {
        return dateUploadCutOff;
    }

    public void setDateUploadCutOff(String dateUploadCutOff) {
        this.dateUploadCutOff = dateUploadCutOff;
    }

    public int getImageCountToday() {
        return imageCountToday;
    }

    public void setImageCountToday(int imageCountToday) {
        this.imageCountToday = imageCountToday;
    }

    public int getImageCountYesterday() {
        return imageCountYesterday;
    }

    public void setImageCountYesterday(int imageCountYesterday) {
        this.imageCountYesterday = imageCountYesterday;
    }

    /**
     * Returns null when the cutoff string is null or empty. Otherwise the string must hold at
     * least one non-blank token, and Joda's parseDateTime throws IllegalArgumentException when the
     * cleaned text does not match the pattern.
     */
    public DateTime getDateUploadCutOffParsed() throws ParseException {
        if (dateUploadCutOff != null && !dateUploadCutOff.isEmpty()) {
            // String format for input String "yyyy-MM-dd h:mm:ss"
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:mm:ss").withLocale(Locale.US);
            // Splitting on single spaces gives empty parts wherever spaces run together. Keeping
            // only non-blank parts, each followed by one space, turns "X   Y " into "X Y ".
            String[] splitDate = dateUploadCutOff.split(" ");

            StringBuilder cleanDate = new StringBuilder();
            for (String part : splitDate) {
                if (part.trim().length() > 0) {
                    cleanDate.append(part);
                    cleanDate.append(" ");
                }
            }
            String formattedDate = cleanDate.toString();
            // Cuts at the last space, which is the separator the loop added after the final token,
            // so "X Y " becomes "X Y".
            formattedDate = formattedDate.substring(0, formattedDate.lastIndexOf(" "));
            Log.e("FormatedDate", formattedDate);
            DateTime dt = fmt.parseDateTime(formattedDate);

            if (dt != null) {
                int hour = dt.getHourOfDay();
                // getMinuteOfDay counts minutes since midnight, so it is 0 only at 00:00 and the
                // test below matches exactly midnight.
                int minute = dt.getMinuteOfDay();
                int second = dt.getSecondOfMinute();

                // adding 1 day to dt if no time specified
                if (hour == 0 && minute == 0 && second == 0) {
                    // A cutoff of midnight at the start of day D becomes midnight at the start of
                    // day D+1, so all of day D falls before it.
                    dt = dt.plusDays(1);
                }
            }
            return dt;
        }

        return null;
    }

    private int MaxUploadPhotosLimit;

    public int getMaxUploadPhotosLimit() {
        return MaxUploadPhotosLimit;
    }

    public void setMaxUploadPhotosLimit(int maxUploadPhotosLimit) {
        this.MaxUploadPhotosLimit = maxUploadPhotosLimit;
    }

    private boolean MappingFeature;

    public boolean isMappingFeature() {
        return MappingFeature;
    }

    public void setMappingFeature(boolean MappingFeature) {
        this.MappingFeature = MappingFeature;
    }

    private boolean allowUpload;

    public boolean isAllowUpload() {
        return allowUpload;
    }

    public void setAllowUpload(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }

    public boolean isForce_update() {
        return force_update;
    }
}
