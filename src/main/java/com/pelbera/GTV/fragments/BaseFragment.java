package com.PelbeRa.GTV.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the old generation's fragments (the login popup): an androidx Fragment that takes the
 * clicks of the views it registers. The new generation's com.pelbera.fragments.BaseFragment is a
 * separate class, since its public setListeners() clashes with the popup's private one.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
