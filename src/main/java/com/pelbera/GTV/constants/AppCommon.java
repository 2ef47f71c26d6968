/*
 * Holds app-wide state as one eagerly built singleton plus public static counters, and builds
 * every system notification the app posts. Upload progress goes through setProgress, which
 * advances the shared current count, broadcasts it under the caller's action, and clears the
 * counters once the maximum is reached while the upload screen is not showing. Each notification
 * method picks a target screen, wraps it in an immutable PendingIntent, makes sure the
 * high-importance channel exists on Android 8 and later, then posts under an id. The class also
 * builds company logo URLs and picks image size folder names from a density level.
 */
package com.PelbeRa.GTV.constants;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.PhotoGalleryActivity;
import com.PelbeRa.GTV.activities.StaggeredPhotoGalleryActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.data.GalleryImage;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.services.SendMessageResultReceiver;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;

public class AppCommon {

    /**
     * Built when the class loads, so getInstance always returns this one object, and every caller
     * shares the flags and progress counters held on it.
     */
    private static AppCommon ourInstance = new AppCommon();
    /**
     * Starts true. The logout checks in this class read PreferenceKeeper's stored flag instead of
     * this field, so changing this value does not change their routing.
     */
    private boolean logout = true;
    /**
     * Read by setProgress. While it is true and the user is logged in, reaching the maximum does
     * not reset the progress counters.
     */
    private boolean onUploadActivity;
    private boolean onMessageCenterScreen;
    public static int MAX_MESSAGE_COUNT;
    public static SendMessageResultReceiver MESSAGE_RESULT_RECEIVER;
    /**
     * Maximum upload count.
     */
    public static int MAX_UPLOAD_COUNT = 6;
    public static int CHAT_TOTAL_PAGES = 1;

    /**
     * Upload count of image
     */
    public static int SUCCESS_UPLOAD_COUNT;
    /**
     * Like SUCCESS_UPLOAD_COUNT, a process-wide static that starts at zero and is not touched by
     * any method in this class.
     */
    public static int FAILED_UPLOAD_COUNT;
    /**
     * Progress window kept on the singleton. setProgress raises currentProgress by one per call
     * and compares it with maxProgress; this class only stores and returns minProgress.
     */
    private int minProgress;
    private int maxProgress;
    private int currentProgress;

    public static AppCommon getInstance() {
        return ourInstance;
    }

    /**
     * Private, so ourInstance stays the only instance.
     */
    private AppCommon() {
    }

    public int getMinProgress() {
        return minProgress;
    }

    /**
     * Return Company logo URL.
     *
     * @param context
     * @param order   {@link Order}
     * @return Return String url
     */
    public String getCompanyLogoUrl(Context context, Order order) {
        // Joins the base URL resource, the group company code, "/resources/" and the logo file
        // name. Only spaces are escaped: code "ABC" with file "my logo.png" gives base +
        // "ABC/resources/my%20logo.png". The order must have a non-null logo file name.
        StringBuilder companyLogoUrl = new StringBuilder();
        companyLogoUrl.append(context.getString(R.string.urlCompanyCode));
        companyLogoUrl.append(order.getGroupCompanyCode());
        companyLogoUrl.append("/resources/");
        companyLogoUrl.append(order.getLogoFilename().replace(" ", "%20"));
        return companyLogoUrl.toString();
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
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

    /**
     * return the image resolution as per density
     *
     * @param density density level, 1 to 5
     * @return resize or thumbnail path name
     */
    public String getResizePathByDensity(int density, boolean assignSlideFlag, Order order) {
        // A show screen of "upload_photo", or assignSlideFlag set, selects the "resize_" family;
        // otherwise the "thumb_" family is used. The order's show screen must be non-null, because
        // compareTo is called on it.
        StringBuilder resizePath = new StringBuilder();
        switch (density) {
            case 1:
                if (order.getShowScreen().compareTo("upload_photo") == 0 || assignSlideFlag) {
                    resizePath.append("resize_mid");
                } else {
                    resizePath.append("thumb_mid");
                }

                break;
            case 2:
                if (order.getShowScreen().compareTo("upload_photo") == 0 || assignSlideFlag) {
                    resizePath.append("resize_large");
                } else {
                    resizePath.append("thumb_large");
                }
                break;
            case 3:
                if (order.getShowScreen().compareTo("upload_photo") == 0 || assignSlideFlag) {
                    resizePath.append("resize_xlarge");
                } else {
                    resizePath.append("thumb_xlarge");
                }
                break;
            case 4:
                if (order.getShowScreen().compareTo("upload_photo") == 0 || assignSlideFlag) {
                    resizePath.append("resize_xxlarge");
                } else {
                    resizePath.append("thumb_xxlarge");
                }
                break;
            // Level 5 gives the same names as level 4, so the largest folder used is xxlarge.
            case 5:
                if (order.getShowScreen().compareTo("upload_photo") == 0 || assignSlideFlag) {
                    resizePath.append("resize_xxlarge");
                } else {
                    resizePath.append("thumb_xxlarge");
                }
                break;
            // Any level outside 1 to 5, such as 0 or 6, falls here and gives plain "resize" or
            // "thumb_lid".
            default:
                if (order.getShowScreen().compareTo("upload_photo") == 0 || assignSlideFlag) {
                    resizePath.append("resize");
                } else {
                    resizePath.append("thumb_lid");
                }
                break;
        }
        return resizePath.toString();
    }

    public void setProgress(Context context, String action) {
        // The count is pre-incremented and stored before the broadcast, so receivers see the new
        // value. Starting from 5 with a maximum of 6, the stored and broadcast value is 6.
        int currentProgress = AppCommon.getInstance().getCurrentProgress();
        AppCommon.getInstance().setCurrentProgress(++currentProgress);
        int updateProgressBroadcast = currentProgress;
        // The bundle carries the new count under "progress" and always sets "success" to false.
        Intent intentProgress = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putInt("progress", updateProgressBroadcast);
        bundle.putBoolean("success", false);
        intentProgress.putExtras(bundle);
        // With a null context the broadcast is skipped, but the count has already advanced.
        if (context != null) {
            context.sendBroadcast(intentProgress);
        }
        // Counters go back to zero only when the user is logged out or the upload screen is not
        // showing, and only when this call's value equals maxProgress exactly. With max 6, the
        // sixth call resets both counters to 0; a count that passes 6 is never reset here.
        if (PreferenceKeeper.getInstance(context).isLogOut() || !AppCommon.getInstance().isOnUploadActivity()) {
            if (AppCommon.getInstance().getMaxProgress() == updateProgressBroadcast) {
                AppCommon.getInstance().setCurrentProgress(0);
                AppCommon.getInstance().setMaxProgress(0);
            }
        }
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public boolean isOnUploadActivity() {
        return onUploadActivity;
    }

    public void setOnUploadActivity(boolean onUploadActivity) {
        this.onUploadActivity = onUploadActivity;
    }

    /**
     * Posts a plain message notification under the caller's id. Tapping it opens login if logged
     * out, otherwise one of two gallery screens chosen by device memory.
     */
    public void showNotification(String message, Context context, int chatNotificationId, int isSuccess) {

        Intent intent;

        if (PreferenceKeeper.getInstance(context).isLogOut()) {
            intent = new Intent(context, LoginActivity.class);
        } else if (Utils.getInstance().getTotalRAM(context) >= AppConstant.REQUIRED_RAM_SIZE) {
            intent = new Intent(context, StaggeredPhotoGalleryActivity.class);
        } else {
            intent = new Intent(context, PhotoGalleryActivity.class);
        }
        int smallIcon;
        // Only 0 gives the green icon; any other value, positive or negative, gives red.
        if (isSuccess == 0)
            smallIcon = R.drawable.icon_green;
        else
            smallIcon = R.drawable.icon_red;

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call for the same target activity
        // reuses one PendingIntent. That is enough here because the intent carries no extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131755008");

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "gtv_fcm_channel_Id")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(smallIcon)
                        .setContentTitle("Group Travel Videos notification!")
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        /*Create notification channel for push notification*/
        String channelName = context.getString(R.string.channel_name);
        // Channels exist only from Android 8. Creating one that already exists does not change its
        // importance, so this runs on every call to make sure the channel is present before
        // notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("gtv_fcm_channel_Id", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting again with the same id replaces the earlier notification instead of adding a new
        // one.
        notificationManager.notify(chatNotificationId, builder.build());

    }

    /**
     * Show message notification.
     *
     * @param message   Notification message.
     * @param videoPath Video url link.
     * @param context
     */
    public void showNotification(String message, String videoPath, Context context, int notificationId) {

        // When logged in, the tap opens the video player with videoPath stored under
        // BUNDLE.VIDEO_URL. When logged out it opens login and the path is dropped.
        Intent intent;
        if (PreferenceKeeper.getInstance(context).isLogOut()) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(AppConstant.BUNDLE.VIDEO_URL, videoPath);
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtras(bundle);
        }
        // Always green, since this notification reports a video that is ready to open.
        int smallIcon = R.drawable.icon_green;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The video extra is not part of PendingIntent matching: keyed by the notification id, a
        // later notification with another id leaves the URL this one opens.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131755008");

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "gtv_fcm_channel_Id")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(smallIcon)
                        .setContentTitle("Group Travel Videos notification!")
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        /*Create notification channel for push notification*/
        String channelName = context.getString(R.string.channel_name);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("gtv_fcm_channel_Id", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, builder.build());
    }


    /**
     * send notification for storage and location permission
     *
     * @param message
     * @param context
     */
    public void sendLocationAndStoragePermissionNotification(String message, Context context, int notificationId) {
        // Opens this app's details screen in the system settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI tells the settings screen which app's details to show.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        int smallIcon;
        smallIcon = R.drawable.icon_red;
        // Request code 0 is shared with other notifications, but this intent differs in action and
        // data, so it gets its own PendingIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131755008");

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "gtv_fcm_channel_Id")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(smallIcon)
                        .setContentTitle("Location permission notification!")
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);

        // Big-text style lets a long permission message expand in full instead of being cut to one
        // line.
        NotificationCompat.BigTextStyle b = new NotificationCompat.BigTextStyle();
        b.setBigContentTitle("Location permission notification!");
        b.bigText(message);
        builder.setStyle(b);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        /*Create notification channel for push notification*/
        String channelName = context.getString(R.string.channel_name);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("gtv_fcm_channel_Id", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Notification for gps service.
     *
     * @param message Notification message.
     * @param context
     */
    public void sendGPSNotification(String message, Context context, int notificationId) {
        // Opens the system location settings screen so the user can turn location on; the icon is
        // always red.
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, callGPSSettingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131755008");

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "gtv_fcm_channel_Id")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.icon_red)
                        .setContentTitle("Group Travel Videos notification!")
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        /*Create notification channel for push notification*/
        String channelName = context.getString(R.string.channel_name);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("gtv_fcm_channel_Id", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Send notification.
     *
     * @param galleryImage Image object
     * @param context
     */
    public void showNotification(GalleryImage galleryImage, String resultState, Context context) {

        // Everything runs inside this try, so any failure is logged and no notification is posted.
        // A null resultState makes the string switch throw, which lands here as well.
        try {

            Intent intent;

            // Same routing as the message variant: login if logged out, otherwise a gallery chosen
            // by total RAM.
            if (PreferenceKeeper.getInstance(context).isLogOut()) {
                intent = new Intent(context, LoginActivity.class);
            } else if (Utils.getInstance().getTotalRAM(context) >= AppConstant.REQUIRED_RAM_SIZE) {
                intent = new Intent(context, StaggeredPhotoGalleryActivity.class);
            } else {
                intent = new Intent(context, PhotoGalleryActivity.class);
            }
            String text = null;
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int smallIcon = 0;
            // Maps the upload result to text and icon: "success" is green; "fail", "MaxCountMeet"
            // and "thumbnail_error" are red. Any other state leaves the text null and the icon 0.
            switch (resultState) {
                case "success":
                    text = context.getString(R.string.success_text_notification);
                    smallIcon = R.drawable.icon_green;
                    break;
                case "fail":
                    text = context.getString(R.string.fail_text_notification);
                    smallIcon = R.drawable.icon_red;
                    break;
                case "MaxCountMeet":
                    text = context.getString(R.string.noSpace);
                    smallIcon = R.drawable.icon_red;
                    break;
                case "thumbnail_error":
                    text = context.getString(R.string.msg_Thumbmails);
                    smallIcon = R.drawable.icon_red;
                    break;
                default:
                    break;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            long[] v = {0, 100, 200, 300};
            Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131755008");

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "gtv_fcm_channel_Id")
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(smallIcon)
                            .setContentTitle("Group Travel Videos notification!")
                            .setContentText(text)
                            .setVibrate(v)
                            .setAutoCancel(true)
                            .setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            /*Create notification channel for push notification*/
            String channelName = context.getString(R.string.channel_name);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("gtv_fcm_channel_Id", channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The id comes from the image, so each image's notification replaces only its own
            // earlier one.
            notificationManager.notify(galleryImage.getNotificationId(), builder.build());
        } catch (Exception e) {
            // Only the exception message is logged; the stack trace is not recorded.
            Log.e("Notification Error", e.getMessage());
        }
    }


    public void callTermsAndConditions(BaseActivity context) {
        // The terms page opens only when a network is available; otherwise a dialog shows the
        // network error under the app name.
        if (Utils.getInstance().isNetworkAvailable(context)) {
            Utils.getInstance().openWebURL(context.getString(R.string.urlTermsConditions), context);
        } else {
            Utils.getInstance().showDialog(context, context.getString(R.string.app_name), context.getString(R.string.msgNetworkError), null);
        }
    }

    /**
     * Only stored and read back through the getter; nothing else in this class reads it.
     */
    public void setOnMessageCenterScreen(boolean onMessageCenterScreen) {
        this.onMessageCenterScreen = onMessageCenterScreen;
    }

    public boolean isOnMessageCenterScreen() {
        return onMessageCenterScreen;
    }
}
