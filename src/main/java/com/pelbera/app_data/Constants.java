/*
 * Static host strings and a downloads path, all mutable so startup code can reassign them.
 */
package com.pelbera.app_data;

import android.os.Environment;

/**
 * Hosts and paths of the new API. The hosts are assigned by ExApplication on every start.
 */
public class Constants {

    /**
     * Both hosts read the same gtv.host system property with the same default, so they start
     * equal.
     */
    public static String BASE_URL = System.getProperty("gtv.host", "https://api.tripmedia.example/");
    public static String BASE_DOWNLOAD_URL = System.getProperty("gtv.host", "https://api.tripmedia.example/");

    /**
     * Public Downloads folder with a trailing slash, so SD_CARD_PATH + "GTV" equals
     * AppConstant.FOLDER_PATH.
     */
    public static String SD_CARD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
}
