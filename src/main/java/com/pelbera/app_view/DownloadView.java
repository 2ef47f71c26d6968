/*
 * Contract for screens that download files and report where each was saved.
 */
package com.pelbera.app_view;

/**
 * Adds download results to the base contract: the saved path and a video notice.
 */
public interface DownloadView extends BaseView {
    void showDownloadPath(String path, boolean showShareView);

    void showVideoNotification(String message);
}
