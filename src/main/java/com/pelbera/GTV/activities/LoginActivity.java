/*
 * Drives one form through two presenters. login() resets the welcome gate and runs the old
 * presenter first, and starts the new one only when the old call returned non-null. Both
 * presenters read the same getters and report back through the shared goToWelcomeNoteActivity.
 * That method counts the calls, and openWelcomeWhenLoggedIn combines the count with the new API's
 * details and the old presenter's success flag. mWelcomeOpened lets the finish-and-open step run
 * at most once. The radio pair always holds exactly one choice, and that choice feeds both the
 * login call and getUserType.
 */
package com.PelbeRa.GTV.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.fragments.LoginPopupFragment;
import com.PelbeRa.GTV.presenter.LoginPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.LoginView;
import com.caltezo.util.ActivityUtils;
import com.pelbera.activities.WelcomeNoteActivity;
import com.pelbera.app_data.LoginCallResult;

/**
 * The login screen of both generations. It is the LoginView of the old API's LoginPresenter and
 * of the new API's one: one press of Log in checks the four fields and logs in on both APIs, so
 * each generation finds its session (the old one in util.PreferenceKeeper, the new one as
 * USER_DETAILS in com.pelbera.app.PreferenceKeeper). When both logins are complete, the welcome
 * note opens. Remembered credentials refill the form; the help icon shows the login popup with its
 * app demo link.
 */
public class LoginActivity extends BaseActivity implements LoginView, com.pelbera.app_view.LoginView {

    private EditText mEditTextUserName;
    private EditText mEditTextPassword;
    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private CheckBox mCheckBoxRememberMe;
    private RadioButton mRadioGoingOnTrip;
    private RadioButton mRadioFollowingFromHome;

    private LoginPresenter mPresenter;
    private com.pelbera.app_presenter.LoginPresenter mNewPresenter;
    /**
     * Cleared at each press and set by setLoginDetails; it must be non-null before the welcome
     * note can open.
     */
    private LoginCallResult mLoginDetails;
    /**
     * Counts goToWelcomeNoteActivity calls since the last press; it has to reach 2, one from each
     * presenter.
     */
    private int mWelcomeCalls;
    /**
     * Never reset, so however many calls arrive after the gate opens, finish and the start happen
     * once.
     */
    private boolean mWelcomeOpened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActionBarTitle(getString(R.string.login));

        mEditTextUserName = (EditText) findViewById(R.id.editTextUserName);
        mEditTextPassword = (EditText) findViewById(R.id.editTextPassword);
        mEditTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
        mEditTextLastName = (EditText) findViewById(R.id.editTextLastName);
        mCheckBoxRememberMe = (CheckBox) findViewById(R.id.checkBoxRememberMe);
        mRadioGoingOnTrip = (RadioButton) findViewById(R.id.radioGoingOnTrip);
        mRadioFollowingFromHome = (RadioButton) findViewById(R.id.radioFollowingFromHome);
        findViewById(R.id.buttonLogin).setOnClickListener(this);
        findViewById(R.id.imageViewHelp).setOnClickListener(this);

        // Each generation's logout sets only its own flag before it opens this screen; whoever
        // comes to login is logged out on both, so neither generation's screens take a stale session.
        PreferenceKeeper.getInstance(this).setLoginStatus(true);
        com.pelbera.app.PreferenceKeeper.getInstance(this).set("LOGIN_STATUS", true);

        mPresenter = new LoginPresenter(this, this);
        mNewPresenter = new com.pelbera.app_presenter.LoginPresenter(this, this);

        // Going on trip is the default: it is unchecked only when the going-on-trip flag is false
        // and the following-from-home flag is true. For example, both flags false still gives
        // going on trip.
        mRadioGoingOnTrip.setChecked(PreferenceKeeper.getInstance(this).isGoingOnTrip()
                || !PreferenceKeeper.getInstance(this).isFollowingFromHome());
        // The second radio is always set opposite to the first, so exactly one role is sent.
        mRadioFollowingFromHome.setChecked(!mRadioGoingOnTrip.isChecked());
        // Lets the old presenter refill the form through the setters below when credentials were
        // remembered.
        mPresenter.setLastUserCredentials();
    }

    /**
     * No menu before login.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonLogin:
                login();
                break;
            case R.id.imageViewHelp:
                // Because the popup is added to the back stack, Back closes it before it leaves
                // the login screen.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frameLayoutPopup, LoginPopupFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;
            default:
                break;
        }
    }

    /**
     * One press logs in on both APIs; the old presenter checks the fields first and does nothing
     * more when one is empty.
     */
    private void login() {
        // Clearing the count and the details on each press keeps replies from an earlier attempt
        // from counting toward this one.
        mWelcomeCalls = 0;
        mLoginDetails = null;
        boolean rememberMe = mCheckBoxRememberMe.isChecked();
        boolean isGoingOnTrip = mRadioGoingOnTrip.isChecked();
        // Following from home is sent as the negation of going on trip, the same pair the radios
        // hold.
        if (mPresenter.callLoginApi(rememberMe, isGoingOnTrip, !isGoingOnTrip) != null) {
            mNewPresenter.callLoginApi(rememberMe, isGoingOnTrip, !isGoingOnTrip);
        }
    }

    /**
     * Each presenter asks for the welcome note once its login is complete (the old one after the
     * messages, the new one after the branding). The note opens when both have asked, the old
     * login succeeded and the new one gave the user's details.
     */
    private void openWelcomeWhenLoggedIn() {
        // All four checks are needed. For example, two calls after a failed old login, or a new
        // login without details, keep the user on this screen.
        if (!mWelcomeOpened && mWelcomeCalls >= 2 && mLoginDetails != null && mPresenter.isLoginResponseSuccess()) {
            mWelcomeOpened = true;
            finish();
            // Extras that came with login (a chat notification's) go on to the welcome note, which hands them to the chat.
            ActivityUtils.getInstance().callAndMakeTopIntent(WelcomeNoteActivity.class, this, getIntent().getExtras());
        }
    }

    /************************** Both LoginViews ******************************/

    @Override
    public String getUserName() {
        return mEditTextUserName.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEditTextPassword.getText().toString();
    }

    @Override
    public String getFirstName() {
        return mEditTextFirstName.getText().toString();
    }

    @Override
    public String getLastName() {
        return mEditTextLastName.getText().toString();
    }

    @Override
    public void setUserName(String value) {
        mEditTextUserName.setText(value);
    }

    @Override
    public void setPassword(String value) {
        mEditTextPassword.setText(value);
    }

    @Override
    public void setFirstName(String value) {
        mEditTextFirstName.setText(value);
    }

    @Override
    public void setLastName(String value) {
        mEditTextLastName.setText(value);
    }

    @Override
    public void showUserNameFieldError(int resourceId) {
        mEditTextUserName.setError(getString(resourceId));
        mEditTextUserName.requestFocus();
    }

    @Override
    public void showPasswordFieldError(int resourceId) {
        mEditTextPassword.setError(getString(resourceId));
        mEditTextPassword.requestFocus();
    }

    @Override
    public void showFirstNameFieldError(int resourceId) {
        mEditTextFirstName.setError(getString(resourceId));
        mEditTextFirstName.requestFocus();
    }

    @Override
    public void showLastNameFieldError(int resourceId) {
        mEditTextLastName.setError(getString(resourceId));
        mEditTextLastName.requestFocus();
    }

    @Override
    public void setCheckRemember(boolean isChecked) {
        mCheckBoxRememberMe.setChecked(isChecked);
    }

    @Override
    public void goToWelcomeNoteActivity() {
        // Both presenters call this. The count alone does not open the note, because the gate also
        // checks both results.
        mWelcomeCalls++;
        openWelcomeWhenLoggedIn();
    }

    /************************** Old LoginView ******************************/

    @Override
    public void goToHomeActivity() {
        // Finishing here keeps Back on the home screen from returning to login.
        finish();
        Utils.getInstance().callAndMakeTopIntent(HomeActivity.class.getName(), this);
    }

    /************************** New LoginView ******************************/

    /**
     * The new API's user type: a traveller on the trip or a follower at home.
     */
    @Override
    public String getUserType() {
        return mRadioGoingOnTrip.isChecked() ? "going_on_trip" : "following_from_home";
    }

    @Override
    public String getDeviceToken() {
        // The push token comes from the old generation's store, so both logins send the same one.
        return PreferenceKeeper.getInstance(this).getGcmId();
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceType() {
        return "android";
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The app's brand (its branding slug on the new API), not the device maker.
     */
    @Override
    public String getBrand() {
        return com.pelbera.BuildConfig.APP_NAME;
    }

    @Override
    public String getAppRelease() {
        try {
            // Returns this package's versionName; a failed lookup gives the empty string below.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getAndroidDeviceId() {
        // ANDROID_ID identifies the device to the new API; the lint warning for hardware IDs is
        // suppressed for this call.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The new API's login answer (the new presenter has stored it as the new session).
     */
    @Override
    public void setLoginDetails(LoginCallResult object) {
        // Kept for this attempt only, since login() clears it; openWelcomeWhenLoggedIn needs it
        // non-null.
        mLoginDetails = object;
    }

    @Override
    public LoginCallResult getUserDetails() {
        // Until this attempt's answer arrives, falls back to the session saved by an earlier
        // new-API login.
        return mLoginDetails != null ? mLoginDetails : com.pelbera.app.PreferenceKeeper.getInstance(this).getUserDetails();
    }

    @Override
    public void showErrorMessage(String message) {
        showApiMessage(message);
    }
}
