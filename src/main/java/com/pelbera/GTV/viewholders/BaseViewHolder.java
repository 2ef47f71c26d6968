/*
 * Keeps the source a view holder was built from: each constructor sets one of the two fields and
 * leaves the other null.
 */
package com.PelbeRa.GTV.viewholders;

import android.view.View;

import com.PelbeRa.GTV.activities.BaseActivity;

/**
 * Base of the view holders: a screen holder looks its views up in an activity, a row holder in
 * its row view. The holder keeps whichever one it was built from.
 */
public class BaseViewHolder {

    private BaseActivity activity;
    private View view;

    public BaseViewHolder(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseViewHolder(View view) {
        this.view = view;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Returns null for a holder built from an activity.
     */
    public View getView() {
        return view;
    }
}
