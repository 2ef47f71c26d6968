/*
 * A stateless helper reached through getInstance, except isLocationEnabled, which is static. Its
 * methods fall into groups: starting activities by class name, passing dialogs to MessageDialogs,
 * asking system services about the network, location, Play services, notifications, installed
 * packages and the screen, and date, EXIF and file work. No method keeps state between calls, so
 * the groups can be used in any order.
 */
package com.PelbeRa.GTV.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.logger.Log;
import com.caltezo.listeners.IDialogListener;
import com.caltezo.util.MessageDialogs;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * Helpers shared by both generations: starting screens by class name, message dialogs, network,
 * location and device checks, files.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static Utils instance;

    /**
     * Created on the first call and returned after that; the object has no instance fields, so one
     * instance serves every caller.
     */
    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /************************** Screens ******************************/

    public void callIntent(String className, Context context) {
        callIntent(className, context, null);
    }

    public void callIntent(String className, Context context, Bundle bundle) {
        Intent intent = new Intent();
        // setClassName takes the full class name as a string, so a misspelt name fails only when
        // startActivity throws ActivityNotFoundException.
        intent.setClassName(context, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a service or application context needs FLAG_ACTIVITY_NEW_TASK,
        // since there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The answer comes back to the activity's onActivityResult under requestCode.
     */
    public void callIntentWithResult(String className, Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The activity's own task is used, with no NEW_TASK flag, since a result cannot come back
        // across a new task.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen after the given milliseconds on the main thread and closes the calling
     * screen (the splash). Nothing starts if the caller is already finishing by then.
     */
    public void callIntentWithTime(final String className, final Activity activity, int milliseconds) {
        // A main-looper Handler is used, so the screen is started on the UI thread even when this
        // is called from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                callIntent(className, activity);
                activity.finish();
            }
        }, milliseconds);
    }

    /**
     * Starts the screen on a fresh task, so back does not return to the screens before it (login,
     * home), and closes the calling screen.
     */
    public void callAndMakeTopIntent(String className, Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        // CLEAR_TASK works only together with NEW_TASK: the task is emptied before the new screen
        // becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The address itself, or as http when it has no scheme ("www.example.org" gives
     * "http://www.example.org").
     */
    public String withScheme(String address) {
        // The test looks for "://" anywhere in the text, not only at its start.
        return address.contains("://") ? address : "http://" + address;
    }

    /**
     * Opens the address in the browser. An address without a scheme is opened as http.
     */
    public void openWebURL(String url, Context context) {
        // Null, empty and blank addresses are ignored without a message.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        String address = withScheme(url.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app can handle a view intent, the failure is logged and the call returns
            // normally.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No browser for " + address);
        }
    }

    /************************** Dialogs ******************************/

    public void showDialog(Context context, String msg, IDialogListener listener) {
        // All four showDialog overloads pass their arguments unchanged to the MessageDialogs
        // singleton.
        MessageDialogs.getInstance().showDialog(context, msg, listener);
    }

    public void showDialog(Context context, String title, String msg, IDialogListener listener) {
        MessageDialogs.getInstance().showDialog(context, title, msg, listener);
    }

    public void showDialog(Context context, String msg, String positive, String negative, IDialogListener listener) {
        MessageDialogs.getInstance().showDialog(context, msg, positive, negative, listener);
    }

    public void showDialog(Context context, String title, String msg, String positive, String negative, IDialogListener listener) {
        MessageDialogs.getInstance().showDialog(context, title, msg, positive, negative, listener);
    }

    /**
     * One button with the given text; it answers onClickOk(true).
     */
    public void showOneButtonDialog(Context context, String title, String msg, String buttonText, IDialogListener listener) {
        // Calls the six-argument dialog with buttonText as the positive text and null as the
        // negative one.
        MessageDialogs.getInstance().showDialog(context, title, msg, buttonText, null, listener);
    }

    /**
     * The dialog shown when an action needs the network and none is available.
     */
    public void showNetworkMessage(Context context) {
        // The app name is the title, and no listener is passed.
        showDialog(context, context.getString(R.string.app_name), context.getString(R.string.common_msg_no_network), null);
    }

    /************************** Checks ******************************/

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated as no network rather than as an error.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network; isConnected then tells a
        // connected network from one that is still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when Google Play services can be used. Otherwise the error dialog of Play services is
     * shown where the user can mend it (update, enable), and false is returned.
     */
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // getErrorDialog gets PLAY_SERVICES_RESOLUTION_REQUEST as its request code, so the
                // outcome of the user's repair comes back to the activity's onActivityResult with
                // that code.
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(TAG, "This device does not support Google Play services.");
            }
            // Both failure paths return false at once; the dialog does not wait for the user.
            return false;
        }
        return true;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either provider is enough: with GPS off but network location on, location still counts
        // as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isAppNotificationEnabled(Context context) {
        // Reflects the user's app-wide notification setting, not a single channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean isPackageExists(Context context, String packageName) {
        try {
            // getPackageInfo with flags 0 is called only for its exception: a package that cannot
            // be found throws NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean appInstalledOrNot(String packageName, Context context) {
        // The same check with the arguments in the opposite order.
        return isPackageExists(context, packageName);
    }

    public String getPackageNameInstagram() {
        return "com.instagram.android";
    }

    /**
     * Checks a fixed package name through isPackageExists.
     */
    public boolean isTwitterAppInstalled(Context context) {
        return isPackageExists(context, "com.twitter.android");
    }

    /************************** Device ******************************/

    /**
     * Total memory of the device in MB.
     */
    public long getTotalRAM(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, and integer division truncates to whole MB, so 3221225472 bytes
        // give 3072; the result is 0 when the service is missing.
        return memoryInfo.totalMem / (1024 * 1024);
    }

    /**
     * Screen density as 1 (mdpi and lower), 2 (hdpi), 3 (xhdpi), 4 (xxhdpi) or 5 (xxxhdpi).
     */
    public int getDeviceResolution(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // The constants are 160, 240, 320 and 480 dpi, and each band includes its upper bound: 420
        // dpi is above 320 and at most 480, so it gives 4, and 213 dpi gives 2.
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 2;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 3;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return 4;
        }
        return 5;
    }

    /**
     * Screen width in pixels.
     */
    public int getDeviceResolutionWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows the count on the launcher icon, for the launchers that take the badge broadcast.
     */
    public void updateBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch activity there is no class name to put in the broadcast, so nothing is
        // sent.
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        // A launcher that does not listen for this action ignores the broadcast; no answer comes
        // back.
        context.sendBroadcast(intent);
    }

    /**
     * Logs the key hash of the app's signature, as Facebook asks for it.
     */
    @SuppressWarnings("deprecation")
    public void generateHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1 among the Java security providers, and each digest is logged
                // as Base64 with DEFAULT flags, which ends the text with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token that
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /************************** Dates and files ******************************/

    public String formatDateString(DateTime dateTime, String pattern) {
        // Joda pattern letters apply, and a pattern Joda cannot parse throws
        // IllegalArgumentException out of this method.
        return DateTimeFormat.forPattern(pattern).print(dateTime);
    }

    /**
     * Rotation of a photo from its EXIF orientation, in degrees (0, 90, 180 or 270).
     */
    public int getAngleOfImage(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL and so gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also land here and give 0, since only pure
                // rotations are mapped.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as unrotated.
            Log.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * Writes the downloaded body to the file. True when the whole body was written.
     */
    public boolean writeFileToDisk(ResponseBody body, File file) {
        if (body == null) {
            return false;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File parent = file.getParentFile();
            // Missing parent folders are created first; FileOutputStream fails when the folder
            // does not exist.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            byte[] buffer = new byte[4096];
            inputStream = body.byteStream();
            // FileOutputStream without append replaces any earlier content of the file.
            outputStream = new FileOutputStream(file);
            int read;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream, writing
            // only the bytes actually read.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            // Both streams are closed on every path; an error while closing is logged and does not
            // change the value already returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
