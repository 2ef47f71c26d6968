/*
 * Holds process-wide upload and screen state as static fields plus one eagerly built instance, and
 * posts the app's notifications. Upload code adds to SUCCESS_UPLOAD_COUNT and FAILED_UPLOAD_COUNT.
 * showNotificationProgressIndicator broadcasts their sum, and the showNotification overloads post
 * the outcome. Both overloads build an Intent and pass it to notify, which wraps it in a
 * PendingIntent, registers the channel and posts under the caller's id. The static counters and
 * flags are plain fields shared by every caller, with no locking in this class.
 */
package com.pelbera.app;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.data.GalleryImage;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.GtvPhoto;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide state of the new generation: brand settings, upload queue, counters and progress,
 * screen flags, and the notifications it posts on the app's one channel.
 */
public class AppCommon {

    /**
     * Every notification from this class uses this channel id, and createChannel registers it
     * before each post.
     */
    private static final String CHANNEL_ID = "gtv_fcm_channel_Id";

    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static AppCommon ourInstance = new AppCommon();

    public static Branding BRAND_SETTINGS;
    public static boolean GROUP_CREATED;
    public static boolean GROUP_UPDATED;
    /**
     * The gallery list that PhotoDetailActivity swipes through; set by the gallery adapter.
     */
    public static ArrayList<GtvPhoto> SLIDE_INFO_LIST;
    /**
     * Images waiting for UploadJobIntentService; filled on the main thread, drained by the job.
     */
    public static Queue<GalleryImage> UPLOAD_IMAGES_QUEUE = new ConcurrentLinkedQueue<>();
    public static int MAX_UPLOAD_COUNT = 6;
    /**
     * showNotificationProgressIndicator adds these two together to get the progress value it
     * broadcasts.
     */
    public static int SUCCESS_UPLOAD_COUNT;
    public static int FAILED_UPLOAD_COUNT;
    /**
     * Set when images are queued while a progress notification is already running, so it starts
     * again with the new maximum.
     */
    public static boolean IS_MORE_UPLOAD_ADDED;

    /**
     * Changed only through the getters and setters; nothing here checks currentProgress against
     * maxProgress.
     */
    private int maxProgress;
    private int currentProgress;
    /**
     * Set by callers through plain setters; this class never reads them itself.
     */
    private boolean onUploadActivity;
    private boolean onMessageCenterScreen;

    public static AppCommon getInstance() {
        return ourInstance;
    }

    private AppCommon() {
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public boolean isOnUploadActivity() {
        return onUploadActivity;
    }

    public void setOnUploadActivity(boolean onUploadActivity) {
        this.onUploadActivity = onUploadActivity;
    }

    public boolean isOnMessageCenterScreen() {
        return onMessageCenterScreen;
    }

    public void setOnMessageCenterScreen(boolean onMessageCenterScreen) {
        this.onMessageCenterScreen = onMessageCenterScreen;
    }

    /**
     * Upload result notification. A tap opens the app from its start, which sends a logged-out
     * user to login. A failedCount of 0 gives the green icon, any other value the red one.
     */
    public void showNotification(String message, Context context, int notificationId, int failedCount) {
        // getLaunchIntentForPackage returns null when the package has no launch activity. An empty
        // Intent takes its place so the notification is still posted.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        // setFlags replaces any flags the launch intent already carried. CLEAR_TOP with SINGLE_TOP
        // reuses a running instance of the target activity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notify(context, notificationId, failedCount == 0 ? R.drawable.icon_green : R.drawable.icon_red, message, intent);
    }

    /**
     * Download notification: a tap plays the video at videoPath (a URL or a local file). A null
     * path (a failed download) opens the app instead.
     */
    public void showNotification(String message, String videoPath, Context context, int notificationId) {
        Intent intent;
        // A null path takes the same launch-intent route as the upload overload.
        if (videoPath == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        } else {
            Bundle bundle = new Bundle();
            // The path travels as a string extra under AppConstant.BUNDLE.VIDEO_URL.
            bundle.putString(AppConstant.BUNDLE.VIDEO_URL, videoPath);
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Download notifications always get the green icon, whatever the outcome.
        notify(context, notificationId, R.drawable.icon_green, message, intent);
    }

    /**
     * Reports upload progress (uploaded plus failed images) to the screens listening on action;
     * the upload service's own progress notification follows the same counters.
     */
    public void showNotificationProgressIndicator(Context context, String action) {
        // Only the number handled so far goes out, under "progress". For example, 3 uploaded and 1
        // failed sends 4. The maximum is not in the Intent.
        Intent intentProgress = new Intent(action);
        intentProgress.putExtra("progress", SUCCESS_UPLOAD_COUNT + FAILED_UPLOAD_COUNT);
        context.sendBroadcast(intentProgress);
    }

    /**
     * When the app's notifications are turned off, asks once whether to open their settings.
     */
    public void showNotificationSettingsAlert(final Activity activity) {
        final PreferenceKeeper preferences = PreferenceKeeper.getInstance(activity);
        // Returns at once if notifications are on or the dialog has been shown before. The flag is
        // stored before the dialog appears, so dismissing it without choosing still counts as
        // asked.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled() || preferences.isSet("APP_NOTIFICATIONS_DIALOG")) {
            return;
        }
        preferences.set("APP_NOTIFICATIONS_DIALOG", true);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Notifications are turned off. Turn them on to be told about new messages and uploads.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent;
                    // ACTION_APP_NOTIFICATION_SETTINGS exists from Android O. Older versions open
                    // the app's details page, addressed by a package: URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    } else {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    }
                    activity.startActivity(intent);
                })
                .setNegativeButton("Not now", null)
                .show();
    }

    /**
     * Opens the terms page only when a network is available; otherwise shows the network error
     * dialog.
     */
    public void callTermsAndConditions(Activity context) {
        if (Utils.getInstance().isNetworkAvailable(context)) {
            Utils.getInstance().openWebURL(context.getString(R.string.urlTermsConditions), context);
        } else {
            Utils.getInstance().showDialog(context, context.getString(R.string.app_name), context.getString(R.string.msgNetworkError), null);
        }
    }

    private void notify(Context context, int notificationId, int smallIcon, String message, Intent intent) {
        // PendingIntents match on the Intent apart from its extras. With request code 0 and
        // FLAG_UPDATE_CURRENT, a later notification for the same activity replaces the extras that
        // earlier ones carry. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        // Creating a channel that already exists leaves it in place, so this runs before every
        // post.
        createChannel(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An id already in use replaces that notification rather than adding a second one.
        notificationManager.notify(notificationId, builder.build());
    }

    private void createChannel(Context context) {
        // Channels exist only from Android O; earlier versions post without one and ignore
        // CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The importance given here applies only when the channel is first created; settings
            // the user changes later are kept.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
