/*
 * Validates the login form and sends it through LoginCommand with an empty token. On a valid reply
 * it saves the credentials, names, session flags and user details, then chains a BrandingCommand
 * using the new token. onSuccess tells the two replies apart by type, and the branding reply moves
 * to the welcome note whether or not its status is 200. Fields set in callLoginApi carry the
 * checkbox choices to onLogin, so they must still hold that request's values when its reply
 * arrives. setLastUserCredentials reads back what onLogin stored to refill the form.
 */
package com.pelbera.app_presenter;

import android.content.Context;
import android.text.TextUtils;

import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.app.AppCommon;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_model.api.BrandingCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.LoginCommand;
import com.pelbera.app_model.api.PARAMETERS;
import com.pelbera.app_view.LoginView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Logs in on the new API for a LoginView. A login reply with status 200 is stored as the user
 * details ("USER_DETAILS") with the session flags, then the brand's settings are fetched and
 * stored ("BRANDING", AppCommon.BRAND_SETTINGS), and the view goes on to the welcome note.
 */
public class LoginPresenter extends BasePresenter {

    /**
     * Typed as LoginView, so no casts are needed, unlike the singleton presenters.
     */
    private final LoginView view;
    private final PreferenceKeeper mPreferences;
    private ICommand command;
    /**
     * These three flags are copied from callLoginApi's arguments and read in onLogin when the
     * reply comes back.
     */
    private boolean rememberMe;
    private boolean isGoingOnTrip;
    private boolean isFollowingFromHome;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.mPreferences = PreferenceKeeper.getInstance(context);
        setView(view);
    }

    /**
     * Checks the form (network, then each field for empty) and sends the login. Returns null when
     * nothing was sent.
     */
    public CountDownLatch callLoginApi(boolean rememberMe, boolean isGoingOnTrip, boolean isFollowingFromHome) {
        // The view is cast to Context, so the LoginView must be an Android Context such as an
        // Activity.
        if (!Utils.getInstance().isNetworkAvailable((Context) view)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return null;
        }
        // Fields are checked in form order and the first empty one stops the call, so only one
        // field error shows at a time; TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(view.getUserName())) {
            view.showUserNameFieldError(R.string.empty_username);
            return null;
        }
        if (TextUtils.isEmpty(view.getPassword())) {
            view.showPasswordFieldError(R.string.empty_password);
            return null;
        }
        if (TextUtils.isEmpty(view.getFirstName())) {
            view.showFirstNameFieldError(R.string.empty_firstname);
            return null;
        }
        if (TextUtils.isEmpty(view.getLastName())) {
            view.showLastNameFieldError(R.string.empty_lastname);
            return null;
        }
        // The flags are saved only after validation passes, so a rejected form leaves the previous
        // values in place.
        this.rememberMe = rememberMe;
        this.isGoingOnTrip = isGoingOnTrip;
        this.isFollowingFromHome = isFollowingFromHome;

        HashMap<String, String> parameters = new HashMap<>();
        // Username and password are trimmed, so surrounding spaces typed by the user are dropped;
        // the names are sent as typed.
        parameters.put(PARAMETERS.USERNAME, view.getUserName().trim());
        parameters.put(PARAMETERS.PASSWORD, view.getPassword().trim());
        parameters.put(PARAMETERS.FIRST_NAME, view.getFirstName());
        parameters.put(PARAMETERS.LAST_NAME, view.getLastName());
        // Optional device and brand values go through nonNull, so a missing value is sent as an
        // empty string rather than as a null map entry.
        parameters.put(PARAMETERS.USER_TYPE, nonNull(view.getUserType()));
        parameters.put(PARAMETERS.DEVICE_ID, nonNull(view.getAndroidDeviceId()));
        parameters.put(PARAMETERS.DEVICE_TOKEN, nonNull(view.getDeviceToken()));
        parameters.put(PARAMETERS.DEVICE_TYPE, nonNull(view.getDeviceType()));
        parameters.put(PARAMETERS.BRAND, nonNull(view.getBrand()));
        parameters.put("device_model", nonNull(view.getDeviceModel()));
        parameters.put("os_version", nonNull(view.getOSVersion()));
        parameters.put("app_release", nonNull(view.getAppRelease()));
        // The trip flag is encoded as "1" or "0"; the following-from-home flag is stored locally
        // but not sent.
        parameters.put("is_going_on_trip", isGoingOnTrip ? "1" : "0");

        view.showProgressIndicator();
        command = LoginCommand.getInstance();
        // There is no session before login, so the client is built with an empty bearer token.
        command.setBearerToken("");
        command.setParameters(parameters);
        command.execute(this);
        // The login reply itself releases this latch; a branding request that follows releases the
        // next one.
        return getLatch();
    }

    @Override
    public void onSuccess(CallResult result) {
        // The login reply and the later branding reply both arrive here and are told apart by
        // their runtime type.
        if (result instanceof LoginCallResult) {
            onLogin((LoginCallResult) result);
        } else if (result instanceof Branding) {
            view.hideProgressIndicator();
            // A branding reply with a status other than 200 is not stored, yet the view still
            // moves on.
            if (result.getStatus() == 200) {
                mPreferences.set("BRANDING", result.toJson());
                AppCommon.BRAND_SETTINGS = (Branding) result;
            }
            view.goToWelcomeNoteActivity();
        } else {
            view.hideProgressIndicator();
            view.showErrorMessage(R.string.invalid_response);
        }
        // Runs after the branching, so the latch goes down even when onLogin has just started the
        // branding request.
        super.onSuccess(result);
    }

    private void onLogin(LoginCallResult result) {
        // A reply needs status 200 plus an order and an order app user. Missing any of them ends
        // the login with the server's message, or a generic one when the server sent none.
        if (result.getStatus() != 200 || result.getOrder() == null || result.getOrderAppUser() == null) {
            view.hideProgressIndicator();
            if (!TextUtils.isEmpty(result.getMessage())) {
                view.showErrorMessage(result.getMessage());
            } else {
                view.showErrorMessage(R.string.empty_user_server_object);
            }
            return;
        }
        // Without remember-me the stored credentials are overwritten with null, so
        // setLastUserCredentials leaves those fields empty.
        if (rememberMe) {
            mPreferences.set("USERNAME", view.getUserName().trim());
            mPreferences.set("PASSWORD", view.getPassword().trim());
        } else {
            mPreferences.set("USERNAME", null);
            mPreferences.set("PASSWORD", null);
        }
        mPreferences.set("FIRST_NAME", view.getFirstName());
        mPreferences.set("LAST_NAME", view.getLastName());
        mPreferences.set("IS_GOING_ON_TRIP", isGoingOnTrip);
        mPreferences.set("IS_FOLLOWING_FROM_HOME", isFollowingFromHome);
        // The order app user's id is saved as text under FIREBASE_USER_ID.
        mPreferences.set("FIREBASE_USER_ID", String.valueOf(result.getOrderAppUser().getId()));
        mPreferences.set("USER_DETAILS", result.toJson());
        mPreferences.set("LOGIN_STATUS", false);
        view.setLoginDetails(result);

        // Without a brand there is nothing to fetch, so the flow goes straight to the welcome
        // note.
        if (TextUtils.isEmpty(result.getBrand())) {
            view.hideProgressIndicator();
            view.goToWelcomeNoteActivity();
            return;
        }
        command = BrandingCommand.getInstance();
        // The branding request uses the new login token and takes the brand as its string
        // parameter; its reply re-enters onSuccess as a Branding.
        command.setBearerToken(result.getToken());
        command.setParameter(result.getBrand());
        command.execute(this);
    }

    /**
     * Fills the form with the remembered credentials and names.
     */
    public void setLastUserCredentials() {
        // The remember-me box is ticked only when a username was stored, which onLogin does only
        // when remember-me is on.
        String username = mPreferences.getString("USERNAME");
        if (!TextUtils.isEmpty(username)) {
            view.setUserName(username);
            view.setCheckRemember(true);
        } else {
            view.setCheckRemember(false);
        }
        String password = mPreferences.getString("PASSWORD");
        if (!TextUtils.isEmpty(password)) {
            view.setPassword(password);
        }
        String firstName = mPreferences.getString("FIRST_NAME");
        if (!TextUtils.isEmpty(firstName)) {
            view.setFirstName(firstName);
        }
        String lastName = mPreferences.getString("LAST_NAME");
        if (!TextUtils.isEmpty(lastName)) {
            view.setLastName(lastName);
        }
    }

    /**
     * Maps null to "" and returns every other value, including "", unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
