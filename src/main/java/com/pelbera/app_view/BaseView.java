/*
 * The contract presenters call back on: they show and hide progress, report errors and read the
 * user's token from getUserDetails. BaseFragment offers methods of the same names and passes them
 * to its BaseActivity.
 */
package com.pelbera.app_view;

import android.view.View;

import com.pelbera.app_data.LoginCallResult;

/**
 * What every screen offers its presenters: progress, error messages (a string resource id or a
 * text, optionally closing the screen), the logged-in user and the last API message.
 */
public interface BaseView {

    void showProgressIndicator();

    void hideProgressIndicator();

    View getProgressIndicator();

    void showErrorMessage(int resourceId);

    void showErrorMessage(String message);

    void showErrorMessageAndBack(int resourceId);

    void showErrorMessageAndBack(String message);

    LoginCallResult getUserDetails();

    String getApiMessage();
}
