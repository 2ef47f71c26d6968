/*
 * A Firebase-mapped bean for one chat message. Firebase reads and writes the node through its
 * no-argument constructor and getter/setter pairs. Equality and hashing go through identity, so
 * messages can be deduplicated in sets and lists.
 */
package com.pelbera.app_data;

/**
 * A chat message as stored in Firebase (Orders/<order>/... nodes). Its bean properties are the
 * node's children: senderId, senderName, receiverId, receiverName, chatId, orderId, createDate
 * ("dd-MM-yyyy HH:mm:ss", UTC), text, hasRead (0 unread, 1 read), user_type ("individual" or
 * "group"), groupId and fbGroupChatID (group messages), fb_timestamp (the server time) and key
 * (the child key the message was read from). It is written back whole, so a property left unset
 * stays null and is not written.
 * Two messages are the same message when they have the same chatId (a chat's summary entry) or,
 * without one, the same key.
 */
public class FirebaseChatMessage {

    private String senderId;
    private String senderName;
    private String receiverId;
    private String receiverName;
    private String chatId;
    private String orderId;
    private String createDate;
    private String text;
    /**
     * Kept as an int so the stored 0 or 1 maps without conversion; isHasRead returns that int, not
     * a boolean.
     */
    private int hasRead;
    private String user_type;
    /**
     * Boxed so it can be null on individual messages, where a primitive would always hold 0.
     */
    private Integer groupId;
    private String fbGroupChatID;
    /**
     * Typed Object so it accepts whatever value type the node holds there.
     */
    private Object fb_timestamp;
    private String key;

    /**
     * Firebase needs this no-argument constructor to create the object before setting its
     * properties.
     */
    public FirebaseChatMessage() {
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int isHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getFbGroupChatID() {
        return fbGroupChatID;
    }

    public void setFbGroupChatID(String fbGroupChatID) {
        this.fbGroupChatID = fbGroupChatID;
    }

    public Object getFb_timestamp() {
        return fb_timestamp;
    }

    public void setFb_timestamp(Object fb_timestamp) {
        this.fb_timestamp = fb_timestamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * chatId takes priority over key, so two entries with the same chatId but different keys are
     * equal. The prefixes keep a chatId from matching a key with the same text: chatId "a1" and
     * key "a1" give "chat:a1" and "key:a1".
     */
    private String identity() {
        if (chatId != null) {
            return "chat:" + chatId;
        }
        if (key != null) {
            return "key:" + key;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FirebaseChatMessage)) {
            return false;
        }
        // With neither chatId nor key set, identity is null and the message equals only itself.
        String identity = identity();
        return identity != null && identity.equals(((FirebaseChatMessage) o).identity());
    }

    @Override
    public int hashCode() {
        String identity = identity();
        // The identity-hash fallback matches equals, which is reference-only then. Identity
        // depends on mutable fields, so setting chatId or key while a message sits in a HashSet or
        // is a HashMap key makes it unfindable.
        return identity != null ? identity.hashCode() : System.identityHashCode(this);
    }
}
