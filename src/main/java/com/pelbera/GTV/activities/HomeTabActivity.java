/*
 * Hosts the home screen. setUI puts the keepsake video fragment in homeContainer. The two tab
 * buttons go through onClick to showMore and hideMore, which add or remove the single MoreFragment
 * instance in moreContainer with the slide animations. Both helpers decide from isAdded() on that
 * one instance, so repeated taps never stack a second panel. Back first tries hideMore and leaves
 * the activity only when no panel was up. Fragments report themselves through onCurrentFragment,
 * and the getter hands that fragment back.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.PelbeRa.GTV.fragments.homefragments.KeepsakeVideoFragment;
import com.PelbeRa.GTV.fragments.homefragments.MoreFragment;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.fragments.BaseFragment;

/**
 * The tabbed home: the keepsake video panel fills the screen; the "More" tab slides the more
 * panel up over it, and the video tab or Back takes it down again.
 */
public class HomeTabActivity extends BaseActivity implements BaseFragment.OnCurrentFragmentListener
{
    /**
     * Set only by onCurrentFragment; null until some fragment has reported itself.
     */
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUI, setListeners and setBranding, because all three
        // look up views in it.
        setContentView(R.layout.activity_home_tab);
        setUI();
        setListeners();
        setBranding();
    }

    @Override
    public void setUI()
    {
        KeepsakeVideoFragment keepsakeVideoFragment = KeepsakeVideoFragment.Companion.getInstance();
        // Replacing only when the fragment is not yet added means a second setUI call never
        // commits an already attached fragment again.
        if (!keepsakeVideoFragment.isAdded())
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.homeContainer, keepsakeVideoFragment)
                    .commit();
        }
    }

    @Override
    public void setListeners()
    {
        // The activity is the listener for both tabs; onClick tells them apart by view ID.
        findViewById(R.id.btnTabVideo).setOnClickListener(this);
        findViewById(R.id.btnTabMore).setOnClickListener(this);
    }

    @Override
    public void setBranding()
    {
        // Without account settings, the tabs keep their layout colours and only the title is set.
        if (AppCommon.BRAND_SETTINGS != null && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
        {
            setActionBarTitle(getString(R.string.keepsake_video_label),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            // The top bar colour is passed for both colour arguments, so the tab strip matches the
            // action bar.
            setBackgroundViewColor(findViewById(R.id.layoutTabs),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            for (int id : new int[]{R.id.btnTabVideo, R.id.btnTabMore})
            {
                // Each tab gets both the button colour and the text colour; the casts expect both
                // IDs to be ExButton views in the layout.
                setButtonColor((ExButton) findViewById(id), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
                setButtonTextColor((ExButton) findViewById(id), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            }
        }
        else if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.keepsake_video_label);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btnTabMore)
        {
            showMore();
        }
        else if (view.getId() == R.id.btnTabVideo)
        {
            hideMore();
        }
    }

    private void showMore()
    {
        MoreFragment moreFragment = MoreFragment.getInstance();
        // Only one MoreFragment instance is used, so isAdded() is the test for whether the panel
        // is up; a second tap on More does nothing.
        if (!moreFragment.isAdded())
        {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.animation_up, R.anim.animation_down)
                    .add(R.id.moreContainer, moreFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    /** Takes the more panel down; false when it was not up. */
    private boolean hideMore()
    {
        MoreFragment moreFragment = MoreFragment.getInstance();
        if (moreFragment.isAdded())
        {
            // Uses the same animation pair as showMore, so the panel leaves the way it came in.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.animation_up, R.anim.animation_down)
                    .remove(moreFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // When hideMore took the panel down, this press is used up and the activity stays open.
        if (!hideMore())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCurrentFragment(Fragment fragment)
    {
        mCurrentFragment = fragment;
    }

    /** The fragment that last reported itself in front. */
    public Fragment getCurrentFragment()
    {
        return mCurrentFragment;
    }
}
