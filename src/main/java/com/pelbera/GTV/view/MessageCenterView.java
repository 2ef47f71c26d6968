/*
 * Receives the message history result, plus a per-message online update keyed by message id.
 */
package com.PelbeRa.GTV.view;

import com.PelbeRa.GTV.apiclients.apiResults.MessageHistoryByReceiverCall;

public interface MessageCenterView extends BaseView {

    void setMessageHistory(MessageHistoryByReceiverCall result);

    void setOnline(int messageID);
}
