package com.PelbeRa.GTV.comparators;

import android.text.TextUtils;

import com.PelbeRa.GTV.data.MessageGroup;

import java.util.Comparator;

public class UnReadMessagesComparator implements Comparator<MessageGroup> {
    @Override
    public int compare(MessageGroup leftMsgGroup, MessageGroup rightMsgGroup) {
        // A null or empty first name sorts before a set one (two such are equal); otherwise names
        // compare case-insensitively by lowercasing both.
        if (TextUtils.isEmpty(leftMsgGroup.getFirstName()) || TextUtils.isEmpty(rightMsgGroup.getFirstName())) {
            return Boolean.compare(!TextUtils.isEmpty(leftMsgGroup.getFirstName()), !TextUtils.isEmpty(rightMsgGroup.getFirstName()));
        } else {
            return leftMsgGroup.getFirstName().toLowerCase().compareTo(rightMsgGroup.getFirstName().toLowerCase());
        }
    }
}
