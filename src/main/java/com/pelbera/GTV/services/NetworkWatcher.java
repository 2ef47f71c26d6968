/*
 * Broadcast receiver that, when a broadcast arrives and Utils reports a network, starts
 * SendMessageService once for each stored outgoing message and then once for each stored delivery
 * record. Each item becomes its own service start, so every item is queued separately. Any
 * exception while reading or starting is printed, and the rest of that pass is skipped.
 */
package com.PelbeRa.GTV.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.database.MessageDataDAO;
import com.PelbeRa.GTV.database.MessageStatusDAO;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;

public class NetworkWatcher extends BroadcastReceiver {

    private PreferenceKeeper mPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        mPreferences = PreferenceKeeper.getInstance(context);
        if (Utils.getInstance().isNetworkAvailable(context)) {
            try {
                sendMessages(context);
                sendDeliveryMessages(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendDeliveryMessages(Context context) {

        // A null collection from the DAO means no delivery is sent.
        ExCollection<MessageData> deliveries = new MessageStatusDAO(context).getMessageDeliveries();
        if (deliveries != null) {
            for (int i = 0; i < deliveries.size(); i++) {
                SendMessageService.startActionDeliveryMessage(context, deliveries.get(i));
            }
        }
    }

    private void sendMessages(Context context) {

        ExCollection<MessageData> messagesWaitingList = new MessageDataDAO(context).getMessageHistory();

        if (messagesWaitingList != null) {
            for (int i = 0; i < messagesWaitingList.size(); i++) {
                // Stored messages are resent with no result receiver, so no caller is told the
                // outcome.
                SendMessageService.startActionSendMessage(context, messagesWaitingList.get(i), null);
            }
        }
    }

}
