/*
 * Presenters drive the spinner and message dialogs through the BaseView methods, while subclasses
 * use the helpers for titles, the stored user and order, and the menu. The spinner is created
 * lazily and attached once to the window's content frame, and the last message is kept so
 * getApiMessage can read it back. Most UI entry points first check isFinishing, so no dialog or
 * spinner is attached to a closing screen.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.User;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.BaseView;
import com.caltezo.listeners.IDialogListener;
import com.pelbera.BuildConfig;

/**
 * Base of the old generation's screens. It is the BaseView of every presenter: a progress
 * indicator over the content, the API and error messages as dialogs (the "AndBack" ones close
 * the screen on OK), the last message shown. It also gives the action bar title, the logged-in
 * user, the forced-update check and the default menu (home, FAQ, log out).
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseView {

    /**
     * Set per instance to the concrete subclass's simple name, so each screen logs under its own
     * name.
     */
    protected String TAG = getClass().getSimpleName();

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.PelbeRa.GTV";

    private ProgressBar mProgressIndicator;
    private String mApiMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnalysisMessage("onCreate");
    }

    /**
     * The screens call this as "this" also from field initializers, so it never depends on
     * onCreate having run.
     */
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * A trace line of what the screen is doing.
     */
    public void setAnalysisMessage(String message) {
        Log.d(TAG, message);
    }

    /**
     * The user stored at login (old API), or null when logged out.
     */
    public User getLoggedInUser() {
        // Read fresh from preferences on every call; the activity keeps no copy.
        return PreferenceKeeper.getInstance(this).getUserObject();
    }

    /**
     * Offers the store page when the order info last read from the server asks for an update.
     */
    public void checkForUpdateAvailable() {
        OrderInfo orderInfo = PreferenceKeeper.getInstance(this).getOrderInformation();
        // Nothing happens when no order info is stored, the flag is off, or the screen is closing.
        // No refusal is recorded, so each call offers the update again.
        if (orderInfo != null && orderInfo.isForce_update() && !isFinishing()) {
            Utils.getInstance().showDialog(this, getString(R.string.update_available), getString(R.string.msg_update_available),
                    getString(R.string.update), getString(R.string.cancel), new IDialogListener() {
                        @Override
                        public void onClickOk(boolean isUpdate) {
                            // Cancel only closes the dialog, and the screen stays usable.
                            if (isUpdate) {
                                // getActivity is used because, inside the anonymous listener, this
                                // refers to the listener.
                                Utils.getInstance().openWebURL(PLAY_STORE_URL, getActivity());
                            }
                        }
                    });
        }
    }

    /**
     * Below Lollipop: the same check, for the screens that use the older call.
     */
    public void checkForUpdateAvailableAPI() {
        // Has no behaviour of its own; both names run the same check.
        checkForUpdateAvailable();
    }

    /************************** Menu ******************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    /**
     * Home opens the start screen of the order's mode on top; FAQ opens the FAQ page; log out
     * (unless the screen already handled it and is finishing) stores the logged-out state and
     * opens login on top.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            goToHome();
            return true;
        } else if (id == R.id.action_faq) {
            Utils.getInstance().openWebURL(BuildConfig.FAQ_URL, this);
            return true;
        } else if (id == R.id.action_logout) {
            if (!isFinishing()) {
                PreferenceKeeper.getInstance(this).setLoginStatus(true);
                finish();
                Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToHome() {
        Order order = PreferenceKeeper.getInstance(this).getOrderObject();
        // Only the photo_gallery mode branches. A device with at least REQUIRED_RAM_SIZE of memory
        // gets the staggered gallery and any other gets the plain one; every other mode, or no
        // stored order, goes to HomeActivity.
        if (order != null && "photo_gallery".equals(order.getShowScreen())) {
            if (Utils.getInstance().getTotalRAM(this) >= AppConstant.REQUIRED_RAM_SIZE) {
                Utils.getInstance().callAndMakeTopIntent(StaggeredVideoGalleryActivity.class.getName(), this);
            } else {
                Utils.getInstance().callAndMakeTopIntent(VideoGalleryActivity.class.getName(), this);
            }
        } else {
            Utils.getInstance().callAndMakeTopIntent(HomeActivity.class.getName(), this);
        }
    }

    /************************** BaseView ******************************/

    @Override
    public void showProgressIndicator() {
        if (isFinishing()) {
            return;
        }
        // getProgressIndicator creates and attaches the spinner on first use, so this works even
        // if nothing made it earlier.
        ProgressBar progressBar = (ProgressBar) getProgressIndicator();
        // The content frame draws later children on top, so bringToFront lifts the spinner above
        // views added after it.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        // Before the first show there is no spinner and nothing to hide.
        if (mProgressIndicator != null) {
            mProgressIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * A spinner centred over the content, added on first use.
     */
    @Override
    public View getProgressIndicator() {
        if (mProgressIndicator == null) {
            mProgressIndicator = new ProgressBar(this);
            mProgressIndicator.setIndeterminate(true);
            // Starts hidden, so a bare call to getProgressIndicator does not show it.
            mProgressIndicator.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mProgressIndicator, params);
        }
        return mProgressIndicator;
    }

    @Override
    public void showApiMessage(String message) {
        hideProgressIndicator();
        // The message is stored even when the screen is finishing and no dialog appears, so
        // getApiMessage still reports it.
        mApiMessage = message;
        if (!isFinishing()) {
            // Unlike the AndBack variant, no listener is passed, so this dialog never closes the
            // screen.
            Utils.getInstance().showDialog(this, getString(R.string.app_name), message, null);
        }
    }

    @Override
    public void showErrorMessage(int resourceId) {
        // Shares the same path, so the spinner is hidden and the message stored here too.
        showApiMessage(getString(resourceId));
    }

    @Override
    public void showErrorMessageAndBack(int resourceId) {
        showErrorMessageAndBack(getString(resourceId));
    }

    @Override
    public void showErrorMessageAndBack(String message) {
        hideProgressIndicator();
        mApiMessage = message;
        if (isFinishing()) {
            return;
        }
        Utils.getInstance().showDialog(this, getString(R.string.app_name), message, new IDialogListener() {
            @Override
            public void onClickOk(boolean isOk) {
                // Either button closes the screen; the answer is not read.
                finish();
            }
        });
    }

    @Override
    public String getApiMessage() {
        // Null until a message has been shown.
        return mApiMessage;
    }
}
