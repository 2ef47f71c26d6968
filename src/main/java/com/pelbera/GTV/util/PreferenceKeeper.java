/*
 * Persists settings, session values and cached objects in the default SharedPreferences through a
 * lazily created singleton. Strings, booleans and ints go straight to keys. Users, orders, order
 * info, messages and the image-location list are stored as JSON text and rebuilt with Gson on
 * read. Every write uses commit, so it finishes synchronously on the calling thread before the
 * setter returns.
 */
package com.PelbeRa.GTV.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.PelbeRa.GTV.data.GtvMessages;
import com.PelbeRa.GTV.data.ImageCaptured;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferenceKeeper {

    private static final String KEY_USER_OBJECT = "KEY_USER_OBJECT";
    private static PreferenceKeeper keeper = null;
    private final String TAG = PreferenceKeeper.class.getSimpleName();
    /**
     * Process-wide list shared by all callers. Only saveImagesLocationsModel and
     * getImagesLocationsModel tie it to storage, so edits are lost unless saved.
     */
    public  static ArrayList<ImageCaptured> IMAGE_LOCATIONS = new ArrayList<>();
    /**
     * Kept only in memory; nothing in this class saves or restores it.
     */
    public  static SparseArray<Integer> NOTIFICATION_COUNTS = new SparseArray<>();
    private boolean allMapping;
    private boolean appNotificationsDialog;
    private int badge;
    private String firebaseOrderId;
    private String firebaseUserId;
    private boolean followingFromHome;
    private boolean goingOnTrip;
    private String latitude;
    private String longitude;
    private boolean onMessageScreen;
    private boolean rememberMe;
    private String uniqueId;
    /**
     * Built from the first context ever passed to getInstance and reused for the rest of the
     * process.
     */
    private SharedPreferences prefs;

    private PreferenceKeeper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Serialises the whole current static list, replacing any list stored before.
     */
    public void saveImagesLocationsModel()
    {
        Gson gson = new Gson();
        String imageObject = gson.toJson(IMAGE_LOCATIONS);
        prefs.edit().putString("IMAGE_LOCATIONS_DATABASE", imageObject).commit();
    }

    /**
     * Replaces the static list with the stored one when one exists. If nothing was saved, the
     * in-memory list is returned unchanged, possibly empty.
     */
    public ArrayList<ImageCaptured> getImagesLocationsModel()
    {
        String imageObject = prefs.getString("IMAGE_LOCATIONS_DATABASE", "");
        if (!TextUtils.isEmpty(imageObject)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ImageCaptured>>(){}.getType();
            IMAGE_LOCATIONS = gson.fromJson(imageObject,type);
        }
        return IMAGE_LOCATIONS;
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static PreferenceKeeper getInstance(Context context) {
        if (keeper == null) {
            keeper = new PreferenceKeeper(context);
        }
        return keeper;
    }

    /**
     * Returns null only if nothing was ever stored; setGcmId stores an empty string for null, so
     * setGcmId(null) followed by this call returns an empty string.
     */
    public String getGcmId() {
        return prefs.getString("GCM_ID", null);
    }

    public void setGcmId(String gcmId) {
        gcmId = (gcmId == null) ? "" : gcmId;
        prefs.edit().putString("GCM_ID", gcmId).commit();
    }

    public String getLastGcmId() {
        return prefs.getString("LAST_GCM_ID", "");
    }

    public void setLastGcmId(String lastGcmId) {
        lastGcmId = (lastGcmId == null) ? "" : lastGcmId;
        prefs.edit().putString("LAST_GCM_ID", lastGcmId).commit();
    }

    /**
     * Reads the raw JSON saved by setUserObject; missing or empty text gives null.
     */
    public User getUserObject() {
        String userObject = prefs.getString(KEY_USER_OBJECT, null);
        if (!TextUtils.isEmpty(userObject)) {
            Gson gson = new Gson();
            User user = gson.fromJson(userObject, User.class);
            return user;
        }
        return null;
    }

    /**
     * Stores the caller's JSON unchanged, so it must be text Gson can map to User for
     * getUserObject to work.
     */
    public void setUserObject(String userObject) {
        prefs.edit().putString(KEY_USER_OBJECT, userObject).commit();

    }

    public String getUsername() {
        // Stored keys mirror getter names. Renaming any key string makes values saved under the
        // old key unreachable.
        return prefs.getString("getUsername", "");

    }

    public void saveUsername(String username) {
        prefs.edit().putString("getUsername", username).commit();
    }

    public String getPassword() {
        return prefs.getString("getPassword", "");
    }

    public void savePassword(String password) {
        prefs.edit().putString("getPassword", password).commit();
    }

    public String getFirstName() {
        return prefs.getString("getFirstName", "");
    }

    public void saveFirstName(String firstName) {
        prefs.edit().putString("getFirstName", firstName).commit();
    }

    public String getLastName() {
        return prefs.getString("getLastName", "");
    }

    public void saveLastName(String lastName) {
        prefs.edit().putString("getLastName", lastName).commit();
    }

    public void setOrderObject(Order order)
    {
        // Writes Order.toJson output, which getOrderObject reads back with Gson, so the two
        // formats must stay compatible. A null order throws NullPointerException.
        prefs.edit().putString(Order.class.getSimpleName(), order.toJson()).commit();
    }

    public Order getOrderObject() {
        // Keyed by the class's simple name, so renaming Order changes the key and hides orders
        // saved earlier.
        String orderObject = prefs.getString(Order.class.getSimpleName(), null);
        if (!TextUtils.isEmpty(orderObject)) {
            Gson gson = new Gson();
            Order returnObject = gson.fromJson(orderObject, Order.class);
            return returnObject;
        }
        return null;
    }

    public GtvMessages getMessages() {
        String userObject = prefs.getString(GtvMessages.class.getSimpleName(), null);
        if (!TextUtils.isEmpty(userObject)) {
            Gson gson = new Gson();
            return gson.fromJson(userObject, GtvMessages.class);
        }
        return null;
    }

    public void saveMessages(GtvMessages gtvMessages) {
        // Uses the same simple-name keying as orders, with GtvMessages.toJson as the stored form.
        prefs.edit().putString(GtvMessages.class.getSimpleName(), gtvMessages.toJson()).commit();
    }
    /**
     * Takes raw JSON, unlike setOrderObject, which serialises the object itself.
     */
    public void setOrderInformation(String orderInformationJsonString) {
        prefs.edit().putString(OrderInfo.class.getSimpleName() , orderInformationJsonString).commit();
    }

    public OrderInfo getOrderInformation() {
        String orderInformationGsonString = prefs.getString(OrderInfo.class.getSimpleName(), null);
        if (!TextUtils.isEmpty(orderInformationGsonString)) {
            Gson gson = new Gson();
            OrderInfo info = gson.fromJson(orderInformationGsonString, OrderInfo.class);
            return info;
        }

        return null;

    }

    public void setDeviceId(String id) {
        prefs.edit().putString("DEVICE_ID", id).commit();
    }

    public String getDeviceId() {
        return prefs.getString("DEVICE_ID", "");

    }

    public void setGoingOnTrip(boolean flag){
        prefs.edit().putBoolean("isGoingOnTrip",flag).commit();
    }
    public boolean isGoingOnTrip(){
       return  prefs.getBoolean("isGoingOnTrip",false);
    }

    public void setFollowingFromHome(boolean flag){
        prefs.edit().putBoolean("isFollowingFromHome",flag).commit();
    }

    public boolean isFollowingFromHome(){
        return prefs.getBoolean("isFollowingFromHome",false);
    }


    /**
     * Coordinates are stored as strings, so an unset value reads as an empty string, not zero.
     */
    public void setLatitude(String latitude) {
        prefs.edit().putString("getLatitude",latitude).commit();
    }

    public String getLatitude() {
           return  prefs.getString("getLatitude","");
    }

    public void setLongitude(String longitude) {
        prefs.edit().putString("getLongitude",longitude).commit();

    }

    public String getLongitude() {
        return  prefs.getString("getLongitude","");
    }

    public void setAppNotificationsDialog(boolean isAppNotificationsDialog) {
        prefs.edit().putBoolean("isAppNotificationsDialog",isAppNotificationsDialog).commit();
    }

    public boolean isAppNotificationsDialog() {
        // Defaults to true, so the flag counts as set until false is stored.
        return  prefs.getBoolean("isAppNotificationsDialog",true);
    }

    public void setBadge(int badge) {
        prefs.edit().putInt("getBadge",badge).commit();
    }

    public int getBadge() {
        return prefs.getInt("getBadge",0);
    }

    public void setUniqueId(String uniqueId) {
        prefs.edit().putString("getUniqueId",uniqueId).commit();

    }

    public String getUniqueId() {
        return  prefs.getString("getUniqueId","");
    }

    /**
     * Stored under isLogOut, which defaults to true, so a device with no stored value reads as
     * logged out.
     */
    public void setLoginStatus(boolean isLoggedOutExplicity) {
        prefs.edit().putBoolean("isLogOut",isLoggedOutExplicity).commit();
    }

    public boolean isLogOut(){
        return prefs.getBoolean("isLogOut",true);
    }

    public void setFirebaseOrderId (String id){

        prefs.edit().putString("getFirebaseOrderId",id).commit();

    }

    public String getFirebaseOrderId(){

        return prefs.getString("getFirebaseOrderId","");
    }
    public void setFirebaseUserId (String id){

        prefs.edit().putString("getFirebaseUserId",id).commit();

    }

    public String getFirebaseUserId(){

        return prefs.getString("getFirebaseUserId","");
    }

    public boolean isRememberMe() {
        return prefs.getBoolean("isRememberMe",false);
    }

    public void setRememberMe(boolean rememberMe) {
        prefs.edit().putBoolean("isRememberMe",rememberMe).commit();

    }

    public boolean isPermissionSet() {
        return prefs.getBoolean("isPermissionSet",false);
    }

    public void setPermissionSet(boolean value) {
         prefs.edit().putBoolean("isPermissionSet",value).commit();

    }

    public void setAllowMapping(boolean allMapping) {
        prefs.edit().putBoolean("isAllowMapping",allMapping).commit();

    }

    public boolean isAllowMapping(){
        return prefs.getBoolean("isAllowMapping",false);
    }

    public void setOnMessageScreen(boolean b) {
        prefs.edit().putBoolean("isOnMessageScreen",b).commit();
    }

    public boolean isOnMessageScreen(){
        return prefs.getBoolean("isOnMessageScreen",false);
    }
}
