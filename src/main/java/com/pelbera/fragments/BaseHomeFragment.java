package com.pelbera.fragments;

/**
 * Base of the home fragments (KeepsakeVideoFragment, MoreFragment): the new generation's fragment
 * base with the hooks a fragment calls once its view exists. (The login popups keep a private
 * setListeners of their own, so these hooks are not in BaseFragment.)
 */
public class BaseHomeFragment extends BaseFragment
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
