package com.pelbera.activities.listeners;

import android.app.FragmentTransaction;

import com.pelbera.app_data.OrderAppUser;

/**
 * The map screen's choices that each map variant answers in its own way.
 */
public interface OnMapCenterActivityListener
{
    /**
     * A pin (or the send-message tip) was chosen.
     *
     * @param transaction a transaction to show the send-message dialog with.
     * @param selectedUser the user of the chosen pin.
     * @param screenUser the user (or group) the map was opened for; null without one.
     */
    void onSelectUser(FragmentTransaction transaction, OrderAppUser selectedUser, OrderAppUser screenUser);

    /**
     * The send-message dialog's choice.
     *
     * @param type "traveler" or "group".
     * @param orderAppUser the user the message goes to.
     */
    void onSendMessageTo(String type, OrderAppUser orderAppUser);
}
