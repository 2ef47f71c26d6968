/*
 * Shows the agency logo and, on Next, chooses the next screen from the user's show_screen value,
 * but only while a network is available. If the screen was started with extras, onCreate also
 * opens MessageCenterActivity with them right after loading the logo.
 */
package com.pelbera.activities.ITK;

import android.os.Bundle;
import android.view.View;

import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.VideoGalleryActivity;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.viewholders.WelcomeNoteViewHolder;
import com.squareup.picasso.Picasso;

public class BasicStepsActivityITK extends BaseActivity
{
    private OrderPresenter mPresenter;
    private WelcomeNoteViewHolder mHolder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_steps_itk);
        // The holder must exist before setData, which loads the logo into its image view.
        mHolder = new WelcomeNoteViewHolder(this);
        mPresenter = new OrderPresenter();
        setListeners();
        setData();
        checkMessageNotifications();
        setBranding();
    }

    private void checkMessageNotifications() {

        if(getIntent().getExtras()!=null)
        {
            Bundle bundle = getIntent().getExtras();

            // This is the bundle forwarded by AllowPermissionsActivityITK when that screen
            // received extras.
            ActivityUtils.getInstance().callIntent(MessageCenterActivity.class, getActivity(),bundle);
        }
    }

    @Override
    public void setUI()
    {

    }

    @Override
    public void setData()
    {
        // download image from given url

        String downloadUrl = getUserDetails().getAgency().getAgency_logo();

        Picasso.with(this).load(downloadUrl).into(mHolder.getImageView());
    }

    @Override
    public void setBranding()
    {
        // Brand colours are read with no null check, so AppCommon.BRAND_SETTINGS must already be
        // set when this screen is created.
        setBackgroundViewColor(findViewById(R.id.layoutMain),
                AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
    }

    @Override
    public void setListeners()
    {
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.tvTermConditions).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view)
    {
        switch(view.getId())
        {
            case R.id.btnNext:
                callStartApp();
                break;

            case R.id.tvTermConditions:
                AppCommon.getInstance().callTermsAndConditions(this);
                break;
        }
    }

    private void callStartApp()
    {
        // With no network, a dialog with no listener is shown and nothing else happens.
        if(Utils.getInstance().isNetworkAvailable(this))
        {
            // "upload_photo" opens HomeITKActivity and "photo_gallery" opens VideoGalleryActivity.
            // Any other value leaves the user on this screen, and show_screen must be non-null.
            if(getUserDetails().getShow_screen().equals("upload_photo"))
            {
                ActivityUtils.getInstance().callIntent(HomeITKActivity.class, this);
            }
            else if(getUserDetails().getShow_screen().equals("photo_gallery"))
            {
                ActivityUtils.getInstance().callIntent(VideoGalleryActivity.class, this);
            }
        }
        else
        {
            MessageDialogs.Companion.getInstance().showDialog(this, getString(R.string.app_name),
                    getString(R.string.msgNetworkError), null);
        }
    }
}
