/*
 * Serializable description of one chat group: its numeric id and order id, name, creator, creation
 * date map, chat id and a map of member users. Every field except the member map has plain
 * accessors. The member map is created empty at construction and has no setter, so members are
 * changed by editing the map the getter returns.
 */
package com.pelbera.app_data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A chat group of the order, as the API lists it and as it is stored under
 * Orders/&lt;ref&gt;/group_chat_users in Firebase.
 */
public class OrderGroupUser implements Serializable {

    private int id;
    private String groupName;
    private String createdByUserID;
    private String createdByName;
    private int order_id;
    private Map<String, String> createdDate;
    private String fbGroupChatID;
    private HashMap<String, FirebaseUser> group_users = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreatedByUserID() {
        return createdByUserID;
    }

    public void setCreatedByUserID(String createdByUserID) {
        this.createdByUserID = createdByUserID;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public Map<String, String> getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Map<String, String> createdDate) {
        this.createdDate = createdDate;
    }

    public String getFbGroupChatID() {
        return fbGroupChatID;
    }

    public void setFbGroupChatID(String fbGroupChatID) {
        this.fbGroupChatID = fbGroupChatID;
    }

    /**
     * Replaces a null map with a new empty one and keeps it, then returns the live map rather than
     * a copy, so puts by the caller change this group.
     */
    public Map<String, FirebaseUser> getGroup_users() {
        if (group_users == null) {
            group_users = new HashMap<>();
        }
        return group_users;
    }
}
