/*
 * Welcome screen that fills the title from the current order's group name, and the messages,
 * start-button colours and terms colour from the brand settings. It also loads the agency logo,
 * with a progress bar that stays visible until Picasso reports the logo loaded or failed. Start
 * sends the user to HomeActivity or VideoGalleryActivity depending on show_screen, or shows a
 * network-error dialog when offline. OrderView is implemented, but setOrderInformation does
 * nothing.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;

import com.caltezo.listeners.IDialogListener;
import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.OrderView;
import com.pelbera.viewholders.WelcomeViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WelcomeActivity extends BaseActivity implements OrderView
{
    private OrderPresenter mPresenter;
    private WelcomeViewHolder mHolder;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);;

        // The layout is set before setData, which builds the view holder and fills its views.
        setContentView(R.layout.activity_welcome);
        setListeners();
        setData();
        setBranding();
    }

    @Override
    public void setUI()
    {

    }

    @Override
    public void setData()
    {
        // The holder is created here rather than in onCreate, so mHolder is null until setData has
        // run.
        mHolder = new WelcomeViewHolder(this);
        mHolder.getTvMainTitle().setText(getCurrentOrder().getGroup_name());
        // These reads of AppCommon.BRAND_SETTINGS have no null check, so brand settings must be
        // loaded before this screen opens.
        mHolder.getTvPersonalMessage().setText(AppCommon.BRAND_SETTINGS.getAccount_settings().getTop2_message_text());
        mHolder.getTvSubMessage().setText(AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom2_message_text());
        setButtonColor(mHolder.getBtnStart(),
                AppCommon.BRAND_SETTINGS.getAccount_settings().getStart_button_background_color());
        setButtonTextColor(mHolder.getBtnStart(),
                AppCommon.BRAND_SETTINGS.getAccount_settings().getStart_button_text_color());
        setTextViewTextColor(mHolder.getTvTermConditions(),
                AppCommon.BRAND_SETTINGS.getAccount_settings().getTerms_and_conditions_text_color());
        // download image from given url
        String downloadUrl = getUserDetails().getAgency().getAgency_logo();
        // Both callbacks hide the progress bar, so a broken or missing logo URL does not leave the
        // spinner running.
        Picasso.with(this).load(downloadUrl).into(mHolder.getImageViewMainImage(), new Callback()
        {
            @Override
            public void onSuccess()
            {
                mHolder.getProgressBar().setVisibility(View.GONE);
            }

            @Override
            public void onError()
            {
                mHolder.getProgressBar().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setBranding()
    {
        // When brand settings are null only the background is skipped; setData has already read
        // them by this point in onCreate.
        if (AppCommon.BRAND_SETTINGS != null) {
            setBackgroundViewColor(findViewById(R.id.layoutMain),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());

        }
    }

    @Override
    public void setListeners()
    {
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.tvTermConditions).setOnClickListener(this);
    }

    /**
     * Part of OrderView; this screen takes no order information from it.
     */
    @Override
    public void setOrderInformation(final OrderInfo orderInformation)
    {

    }

    @Override
    public void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.btnStart:
                callStartApp();
                break;

            case R.id.tvTermConditions:
                AppCommon.getInstance().callTermsAndConditions(this);
                break;
        }
    }

    private void callStartApp()
    {
        if(Utils.getInstance().isNetworkAvailable(this))
        {
            // show_screen picks the destination: "upload_photo" opens HomeActivity,
            // "photo_gallery" opens VideoGalleryActivity, and any other value does nothing.
            LoginCallResult loginCallResult = getUserDetails();

            if(loginCallResult.getShow_screen().equals("upload_photo"))
            {
                ActivityUtils.getInstance().callIntent(HomeActivity.class, this);
            }
            else if(loginCallResult.getShow_screen().equals("photo_gallery"))
            {
                ActivityUtils.getInstance().callIntent(VideoGalleryActivity.class, this);
            }
        }
        else
        {
            // The listener ignores the answer; the dialog only reports the lost connection.
            MessageDialogs.Companion.getInstance().showDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.msgNetworkError),
                    new IDialogListener()
                    {
                        @Override
                        public void onClickOk(final boolean isOk)
                        {

                        }
                    });
        }
    }
}
