/*
 * Sorts MessageData by ascending ID for message history lists.
 */
package com.PelbeRa.GTV.util;

import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.logger.Log;

import java.util.Comparator;

public class MessageHistoryComparator implements Comparator<MessageData> {

    private static final String TAG = MessageHistoryComparator.class.getSimpleName();

    public MessageHistoryComparator(){

        Log.d(TAG,"MessageHistoryComparator");
    }

    @Override
    public int compare(MessageData o1, MessageData o2) {
        // Equal IDs yield -1, so this method never returns 0.
        if (o1.getID() > o2.getID()) return 1;
        else return -1;
    }
}
