/*
 * Collects fixed values the app shares: the storage folder and its path, broadcast action names, a
 * date pattern, a RAM threshold, month names, permission request codes and bundle keys.
 */
package com.PelbeRa.GTV.constants;

import android.os.Environment;

public final class AppConstant {
    public static final String FOLDER_NAME = "GTV";
    public static final String CAMERA = "Camera";
    /**
     * Worked out once, when the class loads, from the external storage root, for example
     * "<root>/GTV".
     */
    public static final String FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + FOLDER_NAME;
    public static final String UPDATE_STATUS = "UPDATE_STATUS";
    /**
     * Two-digit month, then two-digit day, then four-digit year, separated by slashes.
     */
    public static final String DATE_FORMAT_RELEASE = "MM/dd/yyyy";
    /**
     * Not final, so any code can change it at runtime; AppCommon takes notification ids as
     * arguments and does not read this field.
     */
    public static int CHAT_NOTIFICATION_ID = 10000;
    public static final String UPDATE_MESSAGE_LIST = "UPDATE_MESSAGE_LIST";
    public static final String UPDATE_MAP = "UPDATE_MAP";
    /**
     * AppCommon compares Utils.getTotalRAM against this value to choose between the staggered and
     * plain gallery screens.
     */
    public static final int REQUIRED_RAM_SIZE = 2500;

    public interface Month {
        /**
         * Index 0 is January, so a month numbered from 1 uses index n - 1.
         */
        String[] MONTHNAME = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    }

    /**
     * Four distinct codes, 240 to 243, so permission and settings results can be told apart.
     */
    public class PERMISSION_CODES {
        public static final int PERMISSION_REQUEST_CODE_STORAGE = 240;
        public static final int REQUEST_PERMISSION_SETTING = 241;
        public static final int PERMISSION_REQUEST_CODE_CAMERA = 242;
        public static final int PERMISSION_REQUEST_CODE_LOCATION = 243;
    }


    public static class BUNDLE {
        public static final String VIDEO_URL = "VIDEO_URL";
        public static final String PAGE_NUMBER = "PAGE_NUMBER";
        public static final String VIDEO_MODE = "VIDEO_MODE";
        public static final String SLIDE_LIST = "SLIDE_LIST";
        public static final String MESSAGEID = "MESSAGEID";
        public static final String CHAT_KEY = "CHAT_KEY";
        public static final String UPDATE_LOCATION = "UPDATE_LOCATION";
        public static final String DEVICE_ID = "DEVICE_ID";
        public static final String MESSAGE_GROUP_LIST = "MESSAGE_GROUP_LIST";
        public static final String DELIVER_TYPE = "DELIVER_TYPE";
    }
}
