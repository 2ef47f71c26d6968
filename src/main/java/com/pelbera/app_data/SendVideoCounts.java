/*
 * Describes one video view or download event: the video URL, where the click came from, the device
 * OS, the app user and order ids, a track type and a video type. Every field, the ids included, is
 * a String that starts null, so numeric ids must be turned into text before they are set.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * One view or download of a keepsake video, sent by OrderPresenter.saveVideoCount.
 */
public class SendVideoCounts implements Serializable {

    private String videoURL;
    private String clickSource;
    private String deviceOS;
    private String orderAppUserID;
    private String orderID;
    /**
     * trackType and videoType are free strings that are not checked here, so whoever fills them
     * must use spellings the receiver accepts.
     */
    private String trackType;
    private String videoType;

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getClickSource() {
        return clickSource;
    }

    public void setClickSource(String clickSource) {
        this.clickSource = clickSource;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getOrderAppUserID() {
        return orderAppUserID;
    }

    public void setOrderAppUserID(String orderAppUserID) {
        this.orderAppUserID = orderAppUserID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

}
