/*
 * Wraps the default SharedPreferences in one shared instance that stores values by type and reads
 * them back as text, flags or JSON-decoded objects. set picks the typed put from the value's
 * class. isSet and getString read the raw map, so they work whatever type was stored. The object
 * getters go through read, which decodes the stored JSON text with Gson.
 */
package com.pelbera.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;

/**
 * The new generation's settings, kept under plain keys in the app's default SharedPreferences.
 * Objects are stored as JSON strings (the login reply under "USER_DETAILS", the brand under
 * "BRANDING", the order info under "ORDER_INFO", the videos detail under "VIDEOS_DETAIL").
 */
public class PreferenceKeeper {

    private static PreferenceKeeper keeper;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PreferenceKeeper(Context context) {
        // The application context is used so the singleton does not hold on to the first caller's
        // activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized PreferenceKeeper getInstance(Context context) {
        if (keeper == null) {
            keeper = new PreferenceKeeper(context);
        }
        return keeper;
    }

    /**
     * Stores a value under key: a null removes the key, booleans, ints, longs and strings are kept
     * as they are, any other object as its JSON.
     */
    public void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        // commit writes to disk before returning, so a read right after sees the value; it blocks
        // the calling thread while it writes.
        editor.commit();
    }

    /**
     * True only when the key holds true.
     */
    public boolean isSet(String key) {
        // Reading through getAll avoids the ClassCastException that getBoolean throws when another
        // type is stored. A stored string "true" also counts as set; an int 1 does not.
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * A logged-out flag: true until a login stores false under the key.
     */
    public boolean isLogOutSet(String key) {
        // An absent key counts as true; once the key exists, the isSet rules apply.
        if (!prefs.contains(key)) {
            return true;
        }
        return isSet(key);
    }

    /**
     * The value under key as text, or "" when nothing is stored.
     */
    public String getString(String key) {
        // Works for any stored type, so a stored int 5 returns "5". An empty result means the key
        // is unset or holds an empty string.
        Object value = prefs.getAll().get(key);
        return value == null ? "" : value.toString();
    }

    public LoginCallResult getUserDetails() {
        return read("USER_DETAILS", LoginCallResult.class);
    }

    public Branding getBranding() {
        return read("BRANDING", Branding.class);
    }

    public OrderInfo getOrderInfo() {
        return read("ORDER_INFO", OrderInfo.class);
    }

    public PhotoGalleryCallResult getVideosDetail() {
        return read("VIDEOS_DETAIL", PhotoGalleryCallResult.class);
    }

    public void setVideoDetails(PhotoGalleryCallResult videosDetail) {
        set("VIDEOS_DETAIL", videosDetail);
    }

    public void setPermissinGrantedBit(boolean granted) {
        set("PERMISSION_GRANTED", granted);
    }

    private <T> T read(String key, Class<T> type) {
        String json = getString(key);
        // Missing or empty text gives null instead of calling Gson; malformed JSON still makes
        // fromJson throw.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
