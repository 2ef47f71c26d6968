/*
 * Common screen contract that the other view interfaces extend: progress indicator control, error
 * and API message display, and API message retrieval.
 */
package com.PelbeRa.GTV.view;

import android.view.View;

public interface BaseView {
    void showProgressIndicator();
    void hideProgressIndicator();
    View getProgressIndicator();
    void showApiMessage(String message);
    void showErrorMessage(int resourceId);
    void showErrorMessageAndBack(int resourceId);
    void showErrorMessageAndBack(String message);
    String getApiMessage();
}
