/*
 * Contract for a location-sharing screen, which also supplies the ids the request needs.
 */
package com.pelbera.app_view;

/**
 * A screen that asks the group to share its location: the order and the asking user, and the
 * reply.
 */
public interface LocationView extends BaseView {
    void setLocationUpdateResponse(Object result);

    int getOrderID();

    int getOrderAppUserId();
}
