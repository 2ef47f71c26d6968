/*
 * Declares what a login screen must offer on top of BaseView. Getters supply the entered names,
 * password and user type, plus device and app-release details. Setters fill those fields and the
 * remember check. Other methods store a LoginCallResult, go to the welcome note screen or flag a
 * field error by an int strId.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.LoginCallResult;

/**
 * An interface which extends BaseView with the Login View operations.
 * <p>
 * Belongs to the following packages:
 * - com.pelbera.app_view
 */
public interface LoginView extends BaseView {

    String getUserName();

    String getLastName();

    String getPassword();

    String getFirstName();

    String getUserType();

    String getDeviceToken();

    String getOSVersion();

    String getDeviceType();

    String getDeviceModel();

    String getBrand();

    String getAppRelease();

    String getAndroidDeviceId();

    void setUserName(String userName);

    void setFirstName(String first);

    void setLastName(String last);

    void setPassword(String password);

    void setLoginDetails(LoginCallResult object);

    void setCheckRemember(boolean isChecked);

    void goToWelcomeNoteActivity();

    void showUserNameFieldError(int strId);

    void showFirstNameFieldError(int strId);

    void showLastNameFieldError(int strId);

    void showPasswordFieldError(int strId);
}
