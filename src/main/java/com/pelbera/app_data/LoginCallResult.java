/*
 * Holds the result of a login call, extending CallResult. It carries the user's id, name, email
 * and token, the agency and order, upload limits, and flags for map and visibility features. It is
 * a plain data holder, and every getter returns its field unchanged. Unset booleans read false,
 * unset ints read 0 and unset objects read null.
 */
package com.pelbera.app_data;

public class LoginCallResult extends CallResult {

    private int id;
    private String name;
    private String email;
    private Agency agency;
    private Order order;
    /**
     * Stored as text here, while OrderInfo keeps its allow_upload as an int. Callers must compare
     * or parse the string rather than test a number.
     */
    private String allow_upload;
    /**
     * A plain count with no range check. It reads 0 when never set.
     */
    private int photos_submitted_for_video_production;
    /**
     * Kept as an unparsed string. No date conversion happens in this class.
     */
    private String utc_time_right_now;

    /**
     * Also text rather than a number, so arithmetic on it needs parsing first. A non-numeric value
     * would fail at that point, not here.
     */
    private String max_allowed_photos;
    private String hash_tag;
    private String brand;
    /**
     * These map-related flags are independent booleans. No method here combines them or makes one
     * imply another.
     */
    private boolean mapping_feature;
    private boolean allow_travelers_to_see_every_one;
    private boolean allow_traveler_to_use_map;
    private boolean allow_all_users_to_use_map;
    /**
     * Defaults to false until set. Its accessors are placed first, but they behave like the
     * others.
     */
    private boolean order_complete;

    /**
     * This field has a getter but no setter. Its getter also drops the underscores the other
     * accessors keep.
     */
    private OrderAppUser order_app_user;
    private String show_screen;
    /**
     * Returned as stored. No expiry or format is checked by this class.
     */
    private String token;

    public boolean isOrder_complete() {
        return order_complete;
    }

    public void setOrder_complete(boolean order_complete) {
        this.order_complete = order_complete;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Agency getAgency() {
        return agency;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getAllow_upload() {
        return allow_upload;
    }

    public void setAllow_upload(String allow_upload) {
        this.allow_upload = allow_upload;
    }

    public int getPhotos_submitted_for_video_production() {
        return photos_submitted_for_video_production;
    }

    public void setPhotos_submitted_for_video_production(int photos_submitted_for_video_production) {
        this.photos_submitted_for_video_production = photos_submitted_for_video_production;
    }

    public String getUtc_time_right_now() {
        return utc_time_right_now;
    }

    public void setUtc_time_right_now(String utc_time_right_now) {
        this.utc_time_right_now = utc_time_right_now;
    }

    public String getMax_allowed_photos() {
        return max_allowed_photos;
    }

    public void setMax_allowed_photos(String max_allowed_photos) {
        this.max_allowed_photos = max_allowed_photos;
    }

    public String getHash_tag() {
        return hash_tag;
    }

    public void setHash_tag(String hash_tag) {
        this.hash_tag = hash_tag;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isMapping_feature() {
        return mapping_feature;
    }

    public void setMapping_feature(boolean mapping_feature) {
        this.mapping_feature = mapping_feature;
    }

    public boolean isAllow_travelers_to_see_every_one() {
        return allow_travelers_to_see_every_one;
    }

    public void setAllow_travelers_to_see_every_one(boolean allow_travelers_to_see_every_one) {
        this.allow_travelers_to_see_every_one = allow_travelers_to_see_every_one;
    }

    public boolean isAllow_traveler_to_use_map() {
        return allow_traveler_to_use_map;
    }

    public void setAllow_traveler_to_use_map(boolean allow_traveler_to_use_map) {
        this.allow_traveler_to_use_map = allow_traveler_to_use_map;
    }

    public boolean isAllow_all_users_to_use_map() {
        return allow_all_users_to_use_map;
    }

    public void setAllow_all_users_to_use_map(boolean allow_all_users_to_use_map) {
        this.allow_all_users_to_use_map = allow_all_users_to_use_map;
    }

    public OrderAppUser getOrderAppUser() {
        return order_app_user;
    }

    public String getShow_screen() {
        return show_screen;
    }

    public void setShow_screen(String show_screen) {
        this.show_screen = show_screen;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
