/*
 * Holds order details returned by a call, extending CallResult. These include photo limits and
 * counts, storage paths, feature flags and an upload cut-off string. Several flags arrive as ints
 * and are turned into booleans by helpers that treat only 1 as true. getDateUploadCutOffParsed
 * turns the cut-off text into a Joda DateTime after collapsing extra spaces. It moves a midnight
 * cut-off forward one day.
 */
package com.pelbera.app_data;

import android.util.Log;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OrderInfo extends CallResult {

    private boolean order_complete;
    private int images_count;
    private int max_allowed_photos;
    private int space_left;
    private int max_concurrent_upload_photos_limit;
    private int image_uploaded_by_today;
    private int image_uploaded_by_yesterday;
    /**
     * Raw cut-off text, expected as "yyyy-MM-dd HH:mm:ss", possibly with runs of spaces. It is
     * read only by getDateUploadCutOffParsed.
     */
    private String ucd;
    /**
     * An int flag. getAllow_upload returns the raw number, while isAllowUpload reduces it to a
     * boolean.
     */
    private int allow_upload;
    /**
     * Of these three booleans, only allow_mapping_messaging has a setter.
     */
    private boolean allow_traveler_to_use_map;
    private boolean allow_mapping_messaging;
    private boolean allow_traveler_to_see_all_on_trip;
    /**
     * An int flag read as a boolean through isMappingFeature.
     */
    private int mapping_feature;
    private String aws_url;
    private int order_resources_count;
    private String aws_url_resize;
    private String order_images_path;
    private String order_videos_path;
    private String aws_bucket;
    private int messaging_feature;
    private String show_screen;

    public boolean isOrder_complete() {
        return order_complete;
    }

    public void setOrder_complete(boolean order_complete) {
        this.order_complete = order_complete;
    }

    public int getImages_count() {
        return images_count;
    }

    public void setImages_count(int images_count) {
        this.images_count = images_count;
    }

    public int getMax_allowed_photos() {
        return max_allowed_photos;
    }

    public void setMax_allowed_photos(int max_allowed_photos) {
        this.max_allowed_photos = max_allowed_photos;
    }

    public int getSpace_left() {
        return space_left;
    }

    public void setSpace_left(int space_left) {
        this.space_left = space_left;
    }

    public int getMax_concurrent_upload_photos_limit() {
        return max_concurrent_upload_photos_limit;
    }

    public void setMax_concurrent_upload_photos_limit(int max_concurrent_upload_photos_limit) {
        this.max_concurrent_upload_photos_limit = max_concurrent_upload_photos_limit;
    }

    public String getUcd() {
        return ucd;
    }

    public void setUcd(String ucd) {
        this.ucd = ucd;
    }

    public int getAllow_upload() {
        return allow_upload;
    }

    public void setAllow_upload(int allow_upload) {
        this.allow_upload = allow_upload;
    }

    public int getImage_uploaded_by_today() {
        return image_uploaded_by_today;
    }

    public void setImage_uploaded_by_today(int image_uploaded_by_today) {
        this.image_uploaded_by_today = image_uploaded_by_today;
    }

    public int getImage_uploaded_by_yesterday() {
        return image_uploaded_by_yesterday;
    }

    public void setImage_uploaded_by_yesterday(int image_uploaded_by_yesterday) {
        this.image_uploaded_by_yesterday = image_uploaded_by_yesterday;
    }

    public boolean isAllow_traveler_to_use_map() {
        return allow_traveler_to_use_map;
    }

    public boolean isAllow_mapping_messaging() {
        return allow_mapping_messaging;
    }

    /**
     * Reads allow_traveler_to_see_all_on_trip; the getter name does not match its field.
     */
    public boolean isAllow_travelers_to_see_every_one() {
        return allow_traveler_to_see_all_on_trip;
    }

    public int getMapping_feature() {
        return mapping_feature;
    }

    public void setMapping_feature(int mapping_feature) {
        this.mapping_feature = mapping_feature;
    }

    public String getAws_url() {
        return aws_url;
    }

    public void setAws_url(String aws_url) {
        this.aws_url = aws_url;
    }

    public String getAws_url_resize() {
        return aws_url_resize;
    }

    public void setAws_url_resize(String aws_url_resize) {
        this.aws_url_resize = aws_url_resize;
    }

    public String getAws_bucket() {
        return aws_bucket;
    }

    public void setAws_bucket(String aws_bucket) {
        this.aws_bucket = aws_bucket;
    }

    public String getOrder_images_path() {
        return order_images_path;
    }

    public void setOrder_images_path(String order_images_path) {
        this.order_images_path = order_images_path;
    }

    public String getOrder_videos_path() {
        return order_videos_path;
    }

    public void setOrder_videos_path(String order_videos_path) {
        this.order_videos_path = order_videos_path;
    }

    /**
     * True only when the value is exactly 1. Values such as 0, 2 or -1 all give false.
     */
    public boolean isAllowUpload() {
        if (allow_upload == 1)
            return true;
        else
            return false;
    }

    public boolean isMappingFeature() {
        if (mapping_feature == 1)
            return true;
        else
            return false;
    }

    /**
     * Returns null when ucd is null or empty, and otherwise returns the parsed and adjusted
     * cut-off.
     */
    public DateTime getDateUploadCutOffParsed() {

        if (ucd != null && !ucd.isEmpty()) {

            DateTime dt = null;
            // No zone is set on the formatter, so it parses in Joda's default time zone. Text that
            // does not match the pattern makes parseDateTime throw IllegalArgumentException.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale.US);
            // collapse repeated spaces between the date parts
            String[] items = ucd.split(" ");
            StringBuilder dateSb = new StringBuilder("");
            // Splitting on single spaces leaves empty items between repeated spaces, and those
            // items are skipped. For example, "<date>   <time>" splits into "<date>", "", "",
            // "<time>" and rebuilds as "<date> <time> ".
            for (String item : items) {
                if (item.trim().length() > 0) {
                    dateSb.append(item).append(" ");
                }
            }
            String date = dateSb.toString();
            // Removes the trailing space added after the last kept item. If ucd holds only spaces,
            // the builder is empty, lastIndexOf gives -1, and substring throws
            // StringIndexOutOfBoundsException.
            date = date.substring(0, date.lastIndexOf(" "));
            // Logs the normalized string at error level on every call.
            Log.e("FormatedDate", date);
            dt = dtf.parseDateTime(date);

            // a cut-off at midnight counts as the end of that day
            if (dt != null) {
                int hour = dt.getHourOfDay();
                // getMinuteOfDay counts minutes since midnight, so together with hour 0 the check
                // passes only at exactly 00:00:00. A value such as 00:00:30 is not shifted.
                int minute = dt.getMinuteOfDay();
                int second = dt.getSecondOfMinute();
                if (hour == 0 && minute == 0 && second == 0) {
                    // A cut-off of 00:00:00 on day D becomes 00:00:00 on day D+1, so the whole of
                    // day D falls before it. A value such as 23:59:00 is left unchanged.
                    dt = dt.plusDays(1);
                }
            }
            return dt;
        }
        return null;
    }

    public void setAllow_mapping_messaging(boolean allow_mapping_messaging) {
        this.allow_mapping_messaging = allow_mapping_messaging;
    }

    public int getOrder_resources_count() {
        return order_resources_count;
    }

    public void setOrder_resources_count(int order_resources_count) {
        this.order_resources_count = order_resources_count;
    }

    /**
     * Like the other int flags, only 1 yields true.
     */
    public boolean isMessaging_feature() {
        if (messaging_feature == 1)
            return true;
        else
            return false;
    }

    public void setMessaging_feature(int messaging_feature) {
        this.messaging_feature = messaging_feature;
    }

    public String getShow_screen() {
        return show_screen;
    }

    public void setShow_screen(String show_screen) {
        this.show_screen = show_screen;
    }
}
