/*
 * Carries a receiver id, a sender id and a chat id as strings. Gson maps each field to a JSON key
 * of the same spelling, capital letters included, when the object is turned to JSON through Base.
 */
package com.PelbeRa.GTV.data;

public class FirebaseChatId extends Base {
    private String ReceiverId;
    private String SenderId;
    private String chatId;

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
