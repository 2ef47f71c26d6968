package com.PelbeRa.GTV.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the old generation's fragments (the login popup): a fragment whose views report their
 * clicks to it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
    }
}
