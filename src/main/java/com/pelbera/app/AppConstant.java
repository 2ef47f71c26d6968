/*
 * Holds app-wide constants: a storage folder path, a page size, permission request codes, bundle
 * keys, update tags and month names. Nearly all are compile-time constants. The exceptions are
 * FOLDER_PATH, which is computed once when the class loads, CHAT_NOTIFICATION_ID, which is
 * mutable, and the month-name array.
 */
package com.pelbera.app;

import android.os.Environment;

public final class AppConstant {

    public static final int REQUIRED_RAM_SIZE = 2500;
    public static final String DATE_FORMAT_RELEASE = "MM/dd/yyyy";
    /**
     * Evaluated once at class initialization as the public Downloads directory path plus a "/GTV"
     * suffix. The folder is not created here.
     */
    public static final String FOLDER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/GTV";
    public static final int PAGE_SIZE = 20;

    public static final String CAMERA = "Camera";

    /**
     * Each code is distinct, so a permission result callback can tell which request it belongs to.
     */
    public class PERMISSION_CODES {

        public static final int PERMISSION_REQUEST_CODE_STORAGE = 240;
        public static final int REQUEST_PERMISSION_SETTING = 241;
        public static final int PERMISSION_REQUEST_CODE_CAMERA = 242;
        public static final int PERMISSION_REQUEST_CODE_LOCATION = 243;
        public static final int PERMISSION_REQUEST_CODE_STORAGE_AND_LOCATION = 245;

    }

    public static final String UPDATE_MESSAGE_LIST = "UPDATE_MESSAGE_LIST";
    public static final String UPDATE_MAP = "UPDATE_MAP";
    public static final String UPDATE_CHAT_USERS = "UPDATE_CHAT_USERS";
    public static final String UPDATE_STATUS = "UPDATE_STATUS";

    /**
     * Not final, so any code can reassign this shared static value, and every reader sees the
     * change.
     */
    public static int CHAT_NOTIFICATION_ID = 10000;

    public static class BUNDLE {
        public static final String CHAT_KEY = "CHAT_KEY";
        public static final String DEVICE_ID = "DEVICE_ID";
        public static final String DELIVER_TYPE = "DELIVER_TYPE";
        public static final String APP_USERS_LIST = "APP_USERS_LIST";
        public static final String GROUP_NAME = "GROUP_NAME";
        public static final String ADD_NEW_MEMBER = "ADD_NEW_MEMBER";
        public static final String MESSAGEID = "MESSAGEID";
        public static final String PAGE_NUMBER = "PAGE_NUMBER";
        public static final String UPDATE_LOCATION = "UPDATE_LOCATION";
        public static final String VIDEO_URL = "VIDEO_URL";
        public static final String SLIDE_LIST = "SLIDE_LIST";
        public static final String VIDEO_MODE = "VIDEO_MODE";
    }

    public interface Month {
        /**
         * Zero-based, so month number m maps to index m - 1. For example, month 3 reads
         * MONTHNAME[2], which is "March". The array elements themselves can be reassigned.
         */
        String[] MONTHNAME = new String[]{
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        };
    }

}
