package com.PelbeRa.GTV.comparators;

import android.text.TextUtils;

import com.PelbeRa.GTV.data.MessageGroup;

import java.util.Comparator;

public class UnReadMessagesComparator implements Comparator<MessageGroup> {
    @Override
    public int compare(MessageGroup leftMsgGroup, MessageGroup rightMsgGroup) {
        // If either first name is null or empty, left sorts first; otherwise names compare
        // case-insensitively by lowercasing both.
        if (TextUtils.isEmpty(leftMsgGroup.getFirstName()) || TextUtils.isEmpty(rightMsgGroup.getFirstName())) {
            return -1;
        } else {
            return leftMsgGroup.getFirstName().toLowerCase().compareTo(rightMsgGroup.getFirstName().toLowerCase());
        }
    }
}
