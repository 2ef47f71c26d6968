/*
 * Adds one app user's data to the base reply; the field is null when the reply lacks it.
 */
package com.pelbera.app_data;


/**
 * Reply of getAppUserDetail.
 */
public class AppUserDetailResult extends CallResult {

    private OrderAppUser app_user_data;

    public OrderAppUser getApp_user_data() {
        return app_user_data;
    }

    public void setApp_user_data(OrderAppUser app_user_data) {
        this.app_user_data = app_user_data;
    }

}
