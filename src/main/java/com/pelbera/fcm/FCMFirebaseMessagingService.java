/*
 * Handles each incoming push by its "type". A map or users refresh is rebroadcast locally under
 * the matching AppConstant action for an open screen to pick up, and every other push becomes a
 * chat notification. For a chat, the data map is rebuilt into an OrderAppUser, with an
 * OrderGroupUser for groups, and put into the notification's intent, so tapping it opens that chat
 * in MessageCenterActivity. Missing keys read as empty text or 0 through value and number.
 */
package com.pelbera.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelbera.R;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;

import java.util.Map;

/**
 * Receives the app's pushes. A chat message is shown as a notification that opens its chat,
 * unless that chat is on screen; "update_map" and "update_chat_users" pushes refresh the open map
 * or users list.
 * <p>
 * Data keys: type ("chat_message" when absent, "update_map", "update_chat_users"), title,
 * message, and for a chat: user_type ("" for a person, "group", "group_chat_all_members"),
 * sender_id, sender_first_name, sender_last_name, chat_key (the person's chat), group_id,
 * group_name, group_created_by, fb_group_chat_id, order_id.
 */
public class FCMFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "gtv_fcm_channel_Id";

    /**
     * Set by MessageCenterActivity while a chat is open.
     */
    public static boolean IS_ON_CHAT;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return;
        }
        String type = data.get("type");
        // Type is compared ignoring case; a missing type matches neither refresh and falls through
        // to the chat branch.
        if (AppConstant.UPDATE_MAP.equalsIgnoreCase(type)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstant.UPDATE_MAP));
        } else if (AppConstant.UPDATE_CHAT_USERS.equalsIgnoreCase(type)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstant.UPDATE_CHAT_USERS));
        } else {
            showChatNotification(this, data);
        }
    }

    /**
     * The notification's id is the group's id for a group chat, otherwise the chat user's id (the
     * sender, or 0 for the all-members room): the ids MessageCenterActivity cancels and keeps in
     * AppConstant.CHAT_NOTIFICATION_ID while the chat is open.
     */
    private void showChatNotification(Context context, Map<String, String> data) {
        String userType = value(data, "user_type");
        OrderAppUser chatUser = new OrderAppUser();
        chatUser.setUser_type(userType);
        int notificationId;
        Bundle extras = new Bundle();
        // Both group kinds carry the group in an OrderGroupUser and show the group name as the
        // first name; only the person branch carries chat_key.
        if ("group".equals(userType) || "group_chat_all_members".equals(userType)) {
            OrderGroupUser groupUser = new OrderGroupUser();
            groupUser.setId(number(data, "group_id"));
            groupUser.setGroupName(value(data, "group_name"));
            // An empty or absent creator becomes "0".
            groupUser.setCreatedByUserID(TextUtils.isEmpty(value(data, "group_created_by")) ? "0" : value(data, "group_created_by"));
            groupUser.setFbGroupChatID(value(data, "fb_group_chat_id"));
            groupUser.setOrder_id(number(data, "order_id"));
            chatUser.setFirst_name(groupUser.getGroupName());
            chatUser.setGroupId(groupUser.getId());
            chatUser.setGroupUser(groupUser);
            notificationId = "group".equals(userType) ? groupUser.getId() : chatUser.getId();
        } else {
            chatUser.setId(number(data, "sender_id"));
            chatUser.setFirst_name(value(data, "sender_first_name"));
            chatUser.setLast_name(value(data, "sender_last_name"));
            extras.putString(AppConstant.BUNDLE.CHAT_KEY, value(data, "chat_key"));
            notificationId = chatUser.getId();
        }
        // The notification is skipped only when AppCommon reports the Message Center screen and
        // its open chat has this same id; any other chat still notifies.
        if (AppCommon.getInstance().isOnMessageCenterScreen() && AppConstant.CHAT_NOTIFICATION_ID == notificationId) {
            return;
        }
        extras.putSerializable(OrderAppUser.class.getSimpleName(), chatUser);

        // The activity is named by its class string. NEW_TASK lets a service start it, and
        // CLEAR_TOP brings an existing instance forward instead of stacking another.
        Intent intent = new Intent().setClassName(context, "com.pelbera.activities.MessageCenterActivity");
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as request code keeps one PendingIntent per chat, and
        // UPDATE_CURRENT replaces an earlier one's extras, so the newest message's data opens; a
        // mutability flag is required when targeting Android 12 or later.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = value(data, "title");
        // Without a title, chatUser's full name is shown; for a group, that name is built from the
        // group name set as first name.
        if (TextUtils.isEmpty(title)) {
            title = chatUser.getFullName();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_green)
                .setContentTitle(title)
                .setContentText(value(data, "message"))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one that already exists changes nothing, so
        // repeating it on each push is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Posting again with the same id replaces the chat's earlier notification rather than
        // adding another.
        notificationManager.notify(notificationId, builder.build());
    }

    private static String value(Map<String, String> data, String key) {
        String value = data.get(key);
        // Absent keys read as empty text, so the setters never get null.
        return value == null ? "" : value;
    }

    private static int number(Map<String, String> data, String key) {
        try {
            // Empty or non-numeric text, e.g. "" or "12a", yields 0.
            return Integer.parseInt(value(data, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
