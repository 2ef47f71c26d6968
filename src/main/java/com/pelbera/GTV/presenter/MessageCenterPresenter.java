/*
 * Gives the message center read-only access to the saved session: the display name, the current
 * order and the user, all taken from PreferenceKeeper with no network calls.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;

import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.User;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.view.MessageCenterView;

public class MessageCenterPresenter extends BasePresenter
{
    private MessageCenterView view;
    private Context context;

    private final PreferenceKeeper mPreferences;

    public MessageCenterPresenter(Context context, MessageCenterView view) {
        this.context = context;
        this.view = view;
        this.mPreferences = PreferenceKeeper.getInstance(context);
    }

    /**
     * Joins the saved first and last names with one space; for example, "Ann" and "Lee" give "Ann
     * Lee".
     */
    public String loggedInUser() {
        String loggedinName = "";
        loggedinName = mPreferences.getFirstName() + " " + mPreferences.getLastName();
        return loggedinName;
    }

    /**
     * Returns the Order stored by LoginPresenter.setupCurrentOrder. DownloadPresenter treats a
     * null result as no order being set.
     */
    public Order getCurrentOrder() {
        return mPreferences.getOrderObject();
    }

    public User getUser() {
        return mPreferences.getUserObject();
    }
}
