/*
 * Checks the login form, calls the login API and, on success, stores the credentials, the user and
 * an Order built from the user in PreferenceKeeper. It then fetches the welcome messages, whose
 * own callback opens the welcome screen. callLoginApi returns a fresh CountDownLatch that is
 * released on every callback path. Once the latch reaches zero, isLoginResponseSuccess and
 * getErrorApiMessage hold the outcome. setLastUserCredentials refills the form from the saved
 * preferences.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.LoginCallResult;
import com.PelbeRa.GTV.data.GtvMessages;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.User;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.LoginView;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter extends BasePresenter
{
    private LoginView view;
    private Context context;

    private final PreferenceKeeper mPreferences;

    /**
     * Written only in the 200 branch and in the listed error branches. Other statuses, HTTP
     * failures and transport failures leave the previous value in place.
     */
    private boolean loginResponseSuccess;
    /**
     * Written only for the listed error codes and never cleared, so it can hold a message from an
     * earlier attempt.
     */
    private String errorApiMessage;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.context = context;
        this.mPreferences = PreferenceKeeper.getInstance(context);

    }

    /**
     * Returns null, without showing progress, when offline or when a field is empty. The fields
     * are checked in the order username, password, first name, last name, and only the first empty
     * one is flagged.
     */
    public CountDownLatch callLoginApi(final boolean rememberMe, final boolean isGoingOnTrip, final boolean isFollowingFromHome)
    {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return null;
        }

        // TextUtils.isEmpty is true for null or "", so a value made only of spaces passes this
        // check.
        if(TextUtils.isEmpty(view.getUserName()))
        {
            view.showUserNameFieldError(R.string.empty_username);
            return null;
        }

        if(TextUtils.isEmpty(view.getPassword()))
        {
            view.showPasswordFieldError(R.string.empty_password);
            return null;
        }

        if(TextUtils.isEmpty(view.getFirstName()))
        {
            view.showFirstNameFieldError(R.string.empty_firstname);
            return null;
        }

        if(TextUtils.isEmpty(view.getLastName()))
        {
            view.showLastNameFieldError(R.string.empty_lastname);
            return null;
        }


        final String gcmID = mPreferences.getGcmId();
        final String deviceID = mPreferences.getDeviceId();
        // The trip choice is sent to the API as an integer, 1 or 0.
        int goingOnTripFlag = 0;
        if(isGoingOnTrip)
        {
            goingOnTripFlag = 1;
        }

        view.showProgressIndicator();
        // A new latch per call lets each login attempt be awaited on its own, unlike
        // LocationPresenter's shared latch.
        final CountDownLatch latch = new CountDownLatch(1);
        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<LoginCallResult> callResult = gtvApiClient.loginUser(view.getUserName(), view.getPassword(), view.getFirstName(), view.getLastName(),gcmID, deviceID, goingOnTripFlag);
        callResult.enqueue(new Callback<LoginCallResult>() {
            @Override
            public void onResponse(Call<LoginCallResult> call, Response<LoginCallResult> response) {

                view.hideProgressIndicator();
                response.code();
                if (response.isSuccessful() && response.body() != null) {

                    /* Get the result */
                    LoginCallResult callResult = response.body();

                    // The outcome comes from the status inside the body, not from the HTTP code.
                    switch (callResult.getStatus()) {
                        // call is ok.
                        case 200:
                            User user = callResult.getUser();
					        if(user != null) {
                                // Without rememberMe, empty strings are stored, and
                                // setLastUserCredentials treats those as nothing saved.
                                mPreferences.saveUsername(rememberMe ? view.getUserName().trim() : "");
                                mPreferences.savePassword(rememberMe ? view.getPassword().trim() : "");
                                mPreferences.saveFirstName(view.getFirstName());
                                mPreferences.saveLastName(view.getLastName());
                                mPreferences.setGoingOnTrip(isGoingOnTrip);
                                mPreferences.setFollowingFromHome(isFollowingFromHome);
                                mPreferences.setLoginStatus(false);
                                mPreferences.setUserObject(user.toJson());
                                mPreferences.setFirebaseOrderId(user.getFirebaseOrderKey());

                                // The photo admin logs in as admin of the order
                                if (view.getUserName().trim().compareTo(user.getPhotoAdminUsername()) == 0) {
                                    setupCurrentOrder(callResult, true);
                                } else {
                                    setupCurrentOrder(callResult, false);
                                }
                                // The messages request is only started here. Its callback, which
                                // opens the welcome screen, may run after the latch has already
                                // released the waiting caller.
                                callGetMessages();
                                // The flag is set before countDown; CountDownLatch guarantees that
                                // a thread returning from await sees this write.
                                loginResponseSuccess = true;
                                latch.countDown();

                            } else {
                                loginResponseSuccess = false;
                                view.showErrorMessage(R.string.empty_user_server_object);
                                latch.countDown();
                            }
                            break;
                        // handle error
                        case 400:
                        case 401:
                        case 402:
                        case 404:
                        case 406:
                        case 407:
                            loginResponseSuccess = false;
                            errorApiMessage = callResult.getMessage();
                            view.showApiMessage(callResult.getMessage());
                            latch.countDown();
                            break;
                        // The latch is released without touching loginResponseSuccess or
                        // errorApiMessage.
                        default:
                            latch.countDown();
                            break;
                    }
                } else {
                    view.showErrorMessage(R.string.invalid_response);
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Call<LoginCallResult> call, Throwable t) {
                onFailureResult(view, t);
                latch.countDown();
            }
        });

        return latch;
    }

    /**
     * On a body status of 200, the messages are saved before navigating so the welcome screen can
     * read them. Any other body status only hides the indicator.
     */
    private void callGetMessages() {
        view.showProgressIndicator();

        GtvApiClient gtvApiClient = new GtvApiClient();
        Call<GtvMessages> callResult = gtvApiClient.getMessages();
        callResult.enqueue(new Callback<GtvMessages>() {
            @Override
            public void onResponse(Call<GtvMessages> call, Response<GtvMessages> response) {
                view.hideProgressIndicator();
                if (response.isSuccessful() && response.body() != null) {

                    /* Get the result */
                    GtvMessages welcomeObj = response.body();

                    if(welcomeObj.getStatusCode() == 200)
                    {
                        mPreferences.saveMessages(welcomeObj);
                        view.goToWelcomeNoteActivity();
                    }

                } else
                    view.showErrorMessage(R.string.invalid_response);
            }

            @Override
            public void onFailure(Call<GtvMessages> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }

    /**
     * Copies the order fields from the logged-in user into a new Order and stores it as the
     * current order, which DownloadPresenter and MessageCenterPresenter later read.
     */
    private void setupCurrentOrder(LoginCallResult loginResult, boolean isAdmin)
    {
        User user = loginResult.getUser();
        Order currentOrder = new Order();
        // user.getOrderID() must be a numeric string; otherwise Integer.parseInt throws
        // NumberFormatException.
        currentOrder.setOrderID(Integer.parseInt(user.getOrderID()));
        currentOrder.setPassword(user.getPassword());
        currentOrder.setBackgroundID(user.getBackgroundID());
        currentOrder.setBarcode(user.getBarcode());
        currentOrder.setBusinessID(user.getBusinessID());
        currentOrder.setDateUploadCutOff(user.getDateUploadCutOff());
        currentOrder.setGroupCompanyCode(user.getGroupCompanyCode());
        currentOrder.setHashtag(user.getHashtag());
        currentOrder.setImagesDeleted(user.getImagesDeleted());
        currentOrder.setLogoFilename(user.getLogoFilename());
        currentOrder.setMainTitle(user.getMainTitle());
        currentOrder.setMaxPhotoUpload(user.getMaxPhotoUpload());
        currentOrder.setPersonalMessage(user.getPersonalMessage());
        // The admin credentials are stored trimmed, matching the trimmed username compared in
        // callLoginApi.
        currentOrder.setPhotoAdminPassword(user.getPhotoAdminPassword().trim());
        currentOrder.setPhotoAdminUsername(user.getPhotoAdminUsername().trim());

        currentOrder.setPhotosSubmitted(user.getPhotosSubmitted());
        currentOrder.setUsername(user.getUsername());
        currentOrder.setShowScreen(loginResult.getShowScreen());
        currentOrder.setAdmin(isAdmin);

        mPreferences.setOrderObject(currentOrder);
    }

    public boolean isLoginResponseSuccess() {
        return loginResponseSuccess;
    }

    public String getErrorApiMessage() {
        return errorApiMessage;
    }

    /**
     * A saved username fills the field and ticks "remember". With no saved username but a saved
     * order, meaning an earlier login without remember, the box is unticked. With neither, the
     * checkbox is left alone.
     */
    public void setLastUserCredentials() {
        String username = mPreferences.getUsername();
        if(!TextUtils.isEmpty(username)) {
            view.setUserName(username);
            view.setCheckRemember(true);
        } else if(mPreferences.getOrderObject() != null) {
            view.setCheckRemember(false);
        }

        String password = mPreferences.getPassword();
        if(!TextUtils.isEmpty(password)) {
            view.setPassword(password);
        }

        String firstName = mPreferences.getFirstName();
        if(!TextUtils.isEmpty(firstName)) {
            view.setFirstName(firstName);
        }

        String lastName = mPreferences.getLastName();
        if(!TextUtils.isEmpty(lastName)) {
            view.setLastName(lastName);
        }
    }

    public String getUsername() {
       return mPreferences.getUsername();
    }

    public String getPassword() {
        return mPreferences.getPassword();
    }
}
