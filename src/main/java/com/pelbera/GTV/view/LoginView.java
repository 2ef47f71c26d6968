/*
 * Form contract for user name, password, first name and last name: a getter and a setter for each,
 * per-field error display by int resource id, a remember checkbox setter and two navigation calls.
 */
package com.PelbeRa.GTV.view;

public interface LoginView extends BaseView {
    void showUserNameFieldError(int resourceId);
    void showPasswordFieldError(int resourceId);
    void setUserName(String value);
    void setPassword(String value);
    String getUserName();
    String getPassword();
    String getFirstName();
    String getLastName();
    void showFirstNameFieldError(int resourceId);
    void showLastNameFieldError(int resourceId);
    void setFirstName(String value);
    void setLastName(String value);
    void goToHomeActivity();
    void setCheckRemember(boolean isChecked);
    void goToWelcomeNoteActivity();
}
