package com.pelbera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.PelbeRa.GTV";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gtv_production";
  public static final int VERSION_CODE = 146;
  public static final String VERSION_NAME = "9.36";
  public static final String ACTION = "GTV_FILE_UPLOAD_ACTION";
  public static final String IMAGE_FOLDER = "images/uploaded";
  public static final String VIDEO_IMAGE_FOLDER = "images";
  public static final String FOLDER_NAME = "GTV";
  public static final String FIREBASE_DATABASE_URL = "https://app-database.example/";
  public static final String BASE_URL = System.getProperty("gtv.host", "https://api.app-backend.example/");
  public static final String APP_NAME = "gtv";
  public static final String ACTION_UPLOAD = "com.PelbeRa.GTV.services.action.UPLOAD";
  public static final String BASE_DOWNLOAD_URL = System.getProperty("gtv.host", "https://api.app-backend.example/");
  public static final String TITLE_NOTIFICATION = "Sample App notification!";
  public static final String HASH_TAG = "#SampleApp";
  public static final String FAQ_URL = System.getProperty("gtv.host", "https://api.app-backend.example/") + "mobile/v1/faqs/";
}
