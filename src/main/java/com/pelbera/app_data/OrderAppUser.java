/*
 * Describes one member of an order, or a group entry standing in the same list, with name, admin
 * flag, type, location, group membership and device fields. The int flags are read as booleans by
 * comparing them with 1, and getFullName joins the name parts. equals and hashCode key identity on
 * id and groupId only, so two objects with different names but the same pair count as the same
 * user in sets and maps.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * A traveller or admin of the order. Group entries of the users list are OrderAppUsers too, with
 * user_type "group" and their OrderGroupUser.
 */
public class OrderAppUser implements Serializable {

    private int id;
    private String first_name;
    private String last_name;
    private int is_admin;
    private String user_type;
    private String latitude;
    private String longitude;
    private int group_member;
    private int newlyAdded;
    private int groupId;
    private OrderGroupUser groupUser;
    private String device_id;
    private String device_token;
    private String device_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Returns first_name alone when last_name is null or empty, and otherwise both joined by one
     * space: "Ana" with "" gives "Ana", and "Ana" with "Lee" gives "Ana Lee".
     */
    public String getFullName() {
        if (last_name == null || last_name.isEmpty()) {
            return first_name;
        }
        return first_name + " " + last_name;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    /**
     * Only the value 1 counts as admin; 0, 2 or any other value reads as false.
     */
    public boolean isAdmin() {
        return is_admin == 1;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * Latitude and longitude are strings with getters only, so callers must parse them into
     * numbers and handle null themselves.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getGroup_member() {
        return group_member;
    }

    public void setGroup_member(int group_member) {
        this.group_member = group_member;
    }

    /**
     * Selected means group_member equals 1; any other value reads as unselected.
     */
    public boolean isSelected() {
        return group_member == 1;
    }

    public int getNewlyAdded() {
        return newlyAdded;
    }

    public void setNewlyAdded(int newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public OrderGroupUser getGroupUser() {
        return groupUser;
    }

    public void setGroupUser(OrderGroupUser groupUser) {
        this.groupUser = groupUser;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    /**
     * Users are the same when their id and group id match, so a group entry (id 0) never equals a
     * person.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderAppUser)) return false;
        OrderAppUser that = (OrderAppUser) o;
        return id == that.id && groupId == that.groupId;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal users always hash alike; for
        // example, id 5 with groupId 0 gives 155.
        return 31 * id + groupId;
    }
}
