/*
 * A reply bean that adds a page of users and the order's group list to the base status and message
 * fields.
 */
package com.pelbera.app_data;

import com.PelbeRa.GTV.collections.ExCollection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of getAllAppUsers and getTravelersDataForMap: one page of the order's app users with the
 * total, and the order's chat groups.
 */
public class AllAppUsersResult extends CallResult {

    /**
     * Both are null when the reply leaves them out, so callers check before reading data or
     * iterating groups.
     */
    private Users users;
    private ArrayList<OrderGroupUser> groups;

    public Users getUsers() {
        return users;
    }

    public void setUsers(Users users) {
        this.users = users;
    }

    public ArrayList<OrderGroupUser> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<OrderGroupUser> groups) {
        this.groups = groups;
    }

    /**
     * Static nested so Gson can build it without an outer instance. total counts every user, so a
     * page's data can be smaller than total.
     */
    public static class Users implements Serializable {

        private ExCollection<OrderAppUser> data;
        private int total;

        public ExCollection<OrderAppUser> getData() {
            return data;
        }

        public void setData(ExCollection<OrderAppUser> data) {
            this.data = data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
