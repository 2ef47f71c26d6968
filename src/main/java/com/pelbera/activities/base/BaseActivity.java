/*
 * Gives the package's screens common behaviour: overridable lifecycle hooks, a shared options
 * menu, colour branding from text values, and the BaseView callbacks that presenters use. State
 * shared across calls is the application reference set in onCreate, a spinner added on demand, and
 * the last message shown. Presenter callbacks switch to the main thread before touching views.
 * Anything that reads preferences needs onCreate to have run first.
 */
package com.pelbera.activities.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.PelbeRa.GTV.logger.Log;
import com.caltezo.permissions.ResourcePermission;
import com.pelbera.R;
import com.pelbera.activities.HomeActivity;
import com.pelbera.activities.VideoGalleryActivity;
import com.pelbera.app.ExApplication;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.Order;
import com.pelbera.app_view.BaseView;

/**
 * Base of the new generation's screens. A screen sets its layout and then calls the hooks it
 * needs (setUI, setListeners, setBranding, setData); clicks of the views it registers come to
 * onClick. It also is the BaseView the presenters report to: progress, error dialogs and the
 * logged-in user's details.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseView
{
    /**
     * Set per instance from the runtime class, so log lines carry the subclass name, e.g.
     * HomeActivity.
     */
    protected String TAG = getClass().getSimpleName();

    /** The application, for its preferences. */
    public ExApplication APP_GTV;

    private ProgressBar mProgressIndicator;
    private String mApiMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast holds only if the running Application is an ExApplication. Until this line
        // APP_GTV is null, which getUserDetails guards against.
        APP_GTV = (ExApplication) getApplication();
    }

    /** Looks up the screen's views. */
    public void setUI()
    {
    }

    /** Fills the screen with its data. */
    public void setData()
    {
    }

    /** Registers the screen's listeners. */
    public void setListeners()
    {
    }

    /** Applies the brand's colours (AppCommon.BRAND_SETTINGS). */
    public void setBranding()
    {
    }

    @Override
    public void onClick(View view)
    {
    }

    public BaseActivity getActivity()
    {
        return this;
    }

    /** The screen that a logged-out user is sent to. */
    public Class<?> getLoginActivity()
    {
        return LoginActivity.class;
    }

    @Override
    public LoginCallResult getUserDetails()
    {
        // Returns null before onCreate or when there are no preferences; getCurrentOrder and
        // callHomeScreen treat that null as no user.
        if (APP_GTV == null || APP_GTV.getPreferences() == null)
        {
            return null;
        }
        return APP_GTV.getPreferences().getUserDetails();
    }

    /** The order of the logged-in user, or null before a login. */
    public Order getCurrentOrder()
    {
        LoginCallResult userDetails = getUserDetails();
        return userDetails == null ? null : userDetails.getOrder();
    }

    /**
     * Opens the home screen that the account's show_screen names ("upload_photo": HomeActivity,
     * "photo_gallery": VideoGalleryActivity) on top of the screens already open below it.
     */
    public void callHomeScreen()
    {
        LoginCallResult userDetails = getUserDetails();
        Class<?> homeScreen = HomeActivity.class;
        // Only the exact value photo_gallery picks the gallery. Any other value, a null value, or
        // no user at all falls back to HomeActivity. Putting the literal first keeps a null
        // show_screen from throwing.
        if (userDetails != null && "photo_gallery".equals(userDetails.getShow_screen()))
        {
            homeScreen = VideoGalleryActivity.class;
        }
        Intent intent = new Intent(this, homeScreen);
        // CLEAR_TOP with SINGLE_TOP reuses a home instance already in the task and removes the
        // screens above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // A screen that is itself the chosen home stays open. Any other screen finishes, e.g. a
        // gallery screen that opens HomeActivity closes itself.
        if (!homeScreen.isInstance(this))
        {
            finish();
        }
    }

    /**
     * Logs the installed version; a version that the store marks as newer is offered through the
     * store page by the screens that read the order's update flag.
     */
    public void checkForUpdateAvailable()
    {
        try
        {
            // Flags 0 asks only for the basic package info; a missing versionName is logged as
            // null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Log.d(TAG, "installed version " + packageInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "version not found: " + e.getMessage());
        }
    }

    /** Hands the answer to the permission object that asked on this screen. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The super call runs first, then the ResourcePermission dispatcher gets the same
        // arguments together with this screen.
        ResourcePermission.dispatchRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Every subclass shows the same menu_home items unless it overrides this; returning true
        // makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_home)
        {
            callHomeScreen();
            return true;
        }
        else if (id == R.id.action_faq)
        {
            // The FAQ address comes from resources and opens in whatever app handles ACTION_VIEW;
            // with no such app, startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_faq))));
            return true;
        }
        else if (id == R.id.action_logout)
        {
            // A screen that logged out by itself has already finished.
            if (!isFinishing())
            {
                APP_GTV.getPreferences().set("LOGIN_STATUS", true);
                finish();
                // NEW_TASK with CLEAR_TASK empties the back stack, so back from the login screen
                // leaves the app instead of returning here.
                Intent intent = new Intent(this, getLoginActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            return true;
        }
        else if (id == android.R.id.home)
        {
            // The action bar's up arrow behaves like the system back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the title in the action bar on the given colour ("#RRGGBB"); an empty or bad colour
     * leaves the bar's colour as it is.
     */
    public void setActionBarTitle(String title, String color)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }
        actionBar.setTitle(title);
        // The colour goes through parseColor, so a value without #, such as ff0000, is read as
        // #ff0000.
        Integer barColor = parseColor(color);
        if (barColor != null)
        {
            actionBar.setBackgroundDrawable(new ColorDrawable(barColor));
        }
    }

    /**
     * Paints the view with a top-to-bottom gradient from startColor to endColor; with one of them
     * missing the other fills the view.
     */
    public void setBackgroundViewColor(View view, String startColor, String endColor)
    {
        if (view == null)
        {
            return;
        }
        Integer start = parseColor(startColor);
        Integer end = parseColor(endColor);
        // If both colours are missing, the method returns and the current background stays. For
        // example, start #000000 with an empty end gives a solid black fill.
        if (start == null && end == null)
        {
            return;
        }
        if (start == null)
        {
            start = end;
        }
        if (end == null)
        {
            end = start;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{start, end});
        view.setBackground(drawable);
    }

    /** Gives the button a rounded background of the given colour. */
    public void setButtonColor(ExButton button, String color)
    {
        Integer buttonColor = parseColor(color);
        if (button == null || buttonColor == null)
        {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(buttonColor);
        // The radius is 8dp converted to pixels, e.g. 16px on a screen of density 2.0.
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        button.setBackground(drawable);
    }

    public void setButtonTextColor(ExButton button, String color)
    {
        Integer textColor = parseColor(color);
        if (button != null && textColor != null)
        {
            button.setTextColor(textColor);
        }
    }

    public void setTextViewTextColor(TextView textView, String color)
    {
        Integer textColor = parseColor(color);
        if (textView != null && textColor != null)
        {
            textView.setTextColor(textColor);
        }
    }

    /**
     * Returns null for null, empty or unparsable input, so callers skip applying a colour. A
     * missing # is added, e.g. " 3366cc " trims to #3366cc; Color.parseColor then accepts #RRGGBB
     * or #AARRGGBB.
     */
    private Integer parseColor(String color)
    {
        if (TextUtils.isEmpty(color))
        {
            return null;
        }
        String value = color.trim();
        if (!value.startsWith("#"))
        {
            value = "#" + value;
        }
        try
        {
            return Color.parseColor(value);
        }
        catch (IllegalArgumentException e)
        {
            Log.e(TAG, "bad colour " + color);
            return null;
        }
    }

    // The presenters may report from their network threads: the views change on the main thread.

    @Override
    public void showProgressIndicator()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Show goes through the getter and so can create the spinner; hide reads the field
                // and never creates it.
                ProgressBar progressBar = (ProgressBar) getProgressIndicator();
                if (progressBar != null)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                }
            }
        });
    }

    @Override
    public void hideProgressIndicator()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If show never ran, the field is null and hiding does nothing.
                if (mProgressIndicator != null)
                {
                    mProgressIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    /** A spinner laid over the middle of the screen's content, made on first use. */
    @Override
    public View getProgressIndicator()
    {
        if (mProgressIndicator == null)
        {
            ViewGroup content = findViewById(android.R.id.content);
            // With no content frame the field stays null, so the next call tries again.
            if (content == null)
            {
                return null;
            }
            mProgressIndicator = new ProgressBar(this);
            mProgressIndicator.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Centred FrameLayout parameters suit the content frame, so the spinner overlays the
            // layout rather than shifting it.
            content.addView(mProgressIndicator, params);
        }
        return mProgressIndicator;
    }

    @Override
    public void showErrorMessage(int message)
    {
        showErrorMessage(getString(message));
    }

    @Override
    public void showErrorMessage(String message)
    {
        showMessage(message, false);
    }

    @Override
    public void showErrorMessageAndBack(int message)
    {
        showErrorMessageAndBack(getString(message));
    }

    /** Shows the message; OK closes this screen. */
    @Override
    public void showErrorMessageAndBack(String message)
    {
        showMessage(message, true);
    }

    /** The last message shown to the user. */
    @Override
    public String getApiMessage()
    {
        return mApiMessage;
    }

    private void showMessage(final String message, final boolean goBack)
    {
        // The spinner is hidden first so it does not stay behind the dialog.
        hideProgressIndicator();
        // The message is stored on the calling thread before the dialog is posted, so
        // getApiMessage returns it at once, even before the dialog appears.
        mApiMessage = message;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showMessageDialog(message, goBack);
            }
        });
    }

    private void showMessageDialog(String message, final boolean goBack)
    {
        // A presenter may answer after the screen started closing; no dialog is built then, though
        // mApiMessage still holds the text.
        if (isFinishing())
        {
            return;
        }
        // The message is read as HTML, so tags such as <b> format it; a null message shows an
        // empty body.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message == null ? "" : Html.fromHtml(message))
                .setCancelable(!goBack)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Only the go-back variant finishes the screen. Its dialog was made
                        // non-cancelable, so OK is the only way out and it always closes the
                        // screen.
                        if (goBack)
                        {
                            finish();
                        }
                    }
                })
                .show();
    }
}
