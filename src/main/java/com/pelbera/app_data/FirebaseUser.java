/*
 * A Serializable bean for one group member's device, name, order and status values, with plain
 * getters and setters and no checks.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * A member of a chat group, stored under the group's group_users by user id.
 */
public class FirebaseUser implements Serializable {

    /**
     * Like familyAtHome, seen and newlyAdded, an int flag that reads as 0 when the node has no
     * such child.
     */
    private int isAdmin;
    /**
     * Device id, token and type are stored as given; nothing here checks them.
     */
    private String deviceId;
    private String deviceToken;
    private String deviceType;
    private int familyAtHome;
    private String firstName;
    private String lastName;
    private String orderId;
    /**
     * Free text; this class defines no set of allowed values.
     */
    private String status;
    /**
     * No equals or hashCode is defined, so two members with the same userId are distinct objects
     * to sets and lists.
     */
    private String userId;
    private int seen;
    private int newlyAdded;

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getFamilyAtHome() {
        return familyAtHome;
    }

    public void setFamilyAtHome(int familyAtHome) {
        this.familyAtHome = familyAtHome;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSeen() {
        return seen;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public int getNewlyAdded() {
        return newlyAdded;
    }

    public void setNewlyAdded(int newlyAdded) {
        this.newlyAdded = newlyAdded;
    }
}
