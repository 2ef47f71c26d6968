/*
 * Plain Serializable holder for the order's video links, read and written only through its getters
 * and setters. All four fields start null and stay null until set, so each link needs a null check
 * before use.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * The order's keepsake videos: highlight and full video URLs, the DVD order link and the mosaic preview.
 */
public class GtvVideo implements Serializable {

    /**
     * The underscore field names match their getter and setter names one to one, so renaming a
     * field means renaming its accessor pair as well.
     */
    private String highlight_video;
    private String full_video;
    private String quick_login_link;
    private String mosaic_preview;

    public String getHighlight_video() {
        return highlight_video;
    }

    public void setHighlight_video(String highlight_video) {
        this.highlight_video = highlight_video;
    }

    public String getFull_video() {
        return full_video;
    }

    public void setFull_video(String full_video) {
        this.full_video = full_video;
    }

    public String getQuick_login_link() {
        return quick_login_link;
    }

    public void setQuick_login_link(String quick_login_link) {
        this.quick_login_link = quick_login_link;
    }

    public String getMosaic_preview() {
        return mosaic_preview;
    }

    public void setMosaic_preview(String mosaic_preview) {
        this.mosaic_preview = mosaic_preview;
    }

}
