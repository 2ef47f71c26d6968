/*
 * Gives fragments the user, the order and access to their hosting screen. The user's details come
 * from the application's preferences, so they are null while the fragment is detached. Progress,
 * errors and the API message go to the host only when it is a BaseActivity; otherwise they are
 * dropped or return null.
 */
package com.pelbera.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.PelbeRa.GTV.logger.Log;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.ExApplication;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.Order;

/**
 * Base of the new generation's fragments: clicks of the views a fragment registers come to
 * onClick; the logged-in user, the order and the application's preferences are at hand; progress
 * and messages go through the hosting BaseActivity. (The home fragments' hooks setUI,
 * setListeners, setData and setBranding are in BaseHomeFragment: the login
 * popups keep a private setListeners of their own.)
 */
public class BaseFragment extends Fragment implements View.OnClickListener
{
    /**
     * Held only by this fragment instance and null until setCurrentOrder; setting null falls back
     * to the user's order again.
     */
    private Order mCurrentOrder;

    /**
     * Empty by default, so registered views do nothing until a subclass overrides this.
     */
    @Override
    public void onClick(View view)
    {
    }

    /** The application, for its preferences; null while the fragment is not attached. */
    public ExApplication getApplication()
    {
        FragmentActivity activity = getActivity();
        // The cast assumes the application object is an ExApplication.
        return activity == null ? null : (ExApplication) activity.getApplication();
    }

    /** The logged-in user's details, or null. */
    public LoginCallResult getUserDetails()
    {
        ExApplication application = getApplication();
        // A detached fragment or missing preferences yields null rather than an exception.
        if (application == null || application.getPreferences() == null)
        {
            return null;
        }
        return application.getPreferences().getUserDetails();
    }

    /** The order set with setCurrentOrder, or else (none held, e.g. after logout) the logged-in user's. */
    public Order getCurrentOrder()
    {
        if (mCurrentOrder == null)
        {
            LoginCallResult userDetails = getUserDetails();
            return userDetails == null ? null : userDetails.getOrder();
        }
        return mCurrentOrder;
    }

    public void setCurrentOrder(Order currentOrder)
    {
        mCurrentOrder = currentOrder;
    }

    /** Tells the hosting screen which of its fragments is in front. */
    public void setCurrentFragment(Fragment fragment)
    {
        // A host that does not implement the listener is not told; instanceof on null is false, so
        // a detached fragment skips this as well.
        if (getActivity() instanceof OnCurrentFragmentListener)
        {
            ((OnCurrentFragmentListener) getActivity()).onCurrentFragment(fragment);
        }
    }

    /** Notes a step of the fragment in the log. */
    public void setAnalysisMessage(String message)
    {
        // Tagged with the runtime class's simple name, so each subclass logs under its own name.
        Log.d(getClass().getSimpleName(), message);
    }

    private BaseActivity getBaseActivity()
    {
        // Any other host, or none, gives null, which every forwarding method below checks before
        // calling.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showProgressIndicator()
    {
        // Each forwarder looks the host up again at call time, so calls made after detaching are
        // silently ignored.
        if (getBaseActivity() != null)
        {
            getBaseActivity().showProgressIndicator();
        }
    }

    public void hideProgressIndicator()
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().hideProgressIndicator();
        }
    }

    public View getProgressIndicator()
    {
        // Null when there is no BaseActivity host, so callers must check before using the view.
        return getBaseActivity() == null ? null : getBaseActivity().getProgressIndicator();
    }

    public void showErrorMessage(int message)
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().showErrorMessage(message);
        }
    }

    public void showErrorMessage(String message)
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().showErrorMessage(message);
        }
    }

    public void showErrorMessageAndBack(int message)
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().showErrorMessageAndBack(message);
        }
    }

    public void showErrorMessageAndBack(String message)
    {
        if (getBaseActivity() != null)
        {
            getBaseActivity().showErrorMessageAndBack(message);
        }
    }

    public String getApiMessage()
    {
        return getBaseActivity() == null ? null : getBaseActivity().getApiMessage();
    }

    /** A screen that hosts several fragments and wants to know which one is in front. */
    public interface OnCurrentFragmentListener
    {
        void onCurrentFragment(Fragment fragment);
    }
}
