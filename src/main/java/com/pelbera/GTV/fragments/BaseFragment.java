package com.PelbeRa.GTV.fragments;

/**
 * Base of the home fragments (KeepsakeVideoFragment, MoreFragment): the new generation's fragment
 * base with the hooks a fragment calls once its view exists.
 */
public class BaseFragment extends com.pelbera.fragments.BaseFragment
{
    /** Looks up the fragment's views. */
    public void setUI()
    {
    }

    /** Registers the fragment's listeners. */
    public void setListeners()
    {
    }

    /** Fills the fragment with its data. */
    public void setData()
    {
    }

    /** Applies the brand's colours. */
    public void setBranding()
    {
    }
}
