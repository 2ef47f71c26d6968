/*
 * Starts itself with one of three actions, putting a MessageData parcelable under its class simple
 * name and, when one is given, a result receiver under receiverTag. The three static starters
 * differ only in the action they set and in whether they accept a receiver. onHandleIntent runs on
 * the IntentService worker thread and reads that receiver back into a field.
 */
package com.PelbeRa.GTV.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.PelbeRa.GTV.data.MessageData;

public class SendMessageService extends IntentService {

    private static final String ACTION_SEND_DELIVERY = "com.PelbeRa.GTV.services.action.SEND_DELIVERY";
    private static final String ACTION_SEND_TO_MESSAGE = "com.PelbeRa.GTV.services.action.SEND_TO_MESSAGE";
    private static final String ACTION_SEND_TO_ALL_MEMBERS = "com.PelbeRa.GTV.services.action.SEND_TO_ALL_MEMBERS";

    /**
     * Set from the latest handled intent; null when that intent carried no receiverTag.
     */
    ResultReceiver resultReceiver;

    public SendMessageService() {
        super("SendMessageService");
    }

    /**
     * Delivery requests never carry a result receiver.
     */
    public static void startActionDeliveryMessage(Context context, MessageData messageData) {

        Intent intent = new Intent(context, SendMessageService.class);
        intent.setAction(ACTION_SEND_DELIVERY);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MessageData.class.getSimpleName(), messageData);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void startActionSendMessage(Context context, MessageData messageData, SendMessageResultReceiver resultReceiver) {

        Intent intent = new Intent(context, SendMessageService.class);
        intent.setAction(ACTION_SEND_TO_MESSAGE);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MessageData.class.getSimpleName(), messageData);
        // Leaving the key out when the receiver is null makes getParcelableExtra return null in
        // onHandleIntent.
        if (resultReceiver != null) {
            bundle.putParcelable("receiverTag", resultReceiver);
        }
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void startActionSendMessageToAllMembers(Context context, MessageData messageData, SendMessageResultReceiver resultReceiver) {

        Intent intent = new Intent(context, SendMessageService.class);
        intent.setAction(ACTION_SEND_TO_ALL_MEMBERS);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MessageData.class.getSimpleName(), messageData);
        if (resultReceiver != null) {
            bundle.putParcelable("receiverTag", resultReceiver);
        }
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            resultReceiver = intent.getParcelableExtra("receiverTag");
        }
    }
}
