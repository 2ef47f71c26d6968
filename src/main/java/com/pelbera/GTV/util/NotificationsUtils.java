/*
 * Posts one auto-cancelling notification whose tap reopens the given activity's class. It returns
 * the NotificationManager used, or null on any exception.
 */
package com.PelbeRa.GTV.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;

public class NotificationsUtils {

    private static NotificationsUtils notificationsUtils = null;

    public static NotificationsUtils getInstance() {
        // The field is never assigned, so each call returns a new instance.
        return notificationsUtils == null ? new NotificationsUtils() : notificationsUtils;
    }

    public NotificationManager showNotification(final String message, Context _context, BaseActivity activity, int notificationId) {
        NotificationManager nm = null;
        try {
            String appName = _context.getString(R.string.app_name);
            // In the vibration pattern, the first value is the delay before vibrating and the rest
            // alternate on and off durations in milliseconds.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(appName + " Notification")
                    .setAutoCancel(true)
                    .setVibrate(new long[]{100, 250, 100, 500})

                    .setContentText(message);

            Intent i = new Intent(_context, activity.getClass());
            // Using the current time cast to int as the request code keeps successive pending
            // intents distinct, so FLAG_UPDATE_CURRENT does not overwrite one held by an earlier
            // notification. Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(_context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(pendingIntent);

            nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing a notificationId replaces the earlier notification with that id instead of
            // adding another.
            nm.notify(notificationId, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return nm;
    }
}
