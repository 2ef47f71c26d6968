/*
 * First welcome page: shows the agency logo, applies brand colours and the top and bottom message
 * texts, and its Next button opens WelcomeActivity. When started with extras, onCreate ends by
 * opening MessageCenterActivity with them.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.caltezo.customcontrolls.ExTextView;
import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_view.OrderView;
import com.pelbera.viewholders.WelcomeNoteViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WelcomeNoteActivity extends BaseActivity implements OrderView
{
    private WelcomeNoteViewHolder mHolder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_note);
        // The holder is built before setData, which loads the logo into its image view and hides
        // its progress bar.
        mHolder = new WelcomeNoteViewHolder(this);


        setListeners();
        setUI();
        setBranding();
        setData();

        // Runs after setup, so the message centre opens only once this screen's views are filled.
        checkMessageNotifications();

    }

    private void checkMessageNotifications() {

        if(getIntent().getExtras()!=null)
        {
            Bundle bundle = getIntent().getExtras();

            // The whole bundle this screen received is handed to the message centre.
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

        // resize(300,300) with centerInside scales the image to fit inside 300 by 300 while
        // keeping its aspect ratio; for example, a 600 by 400 logo becomes 300 by 200. Both
        // callbacks hide the progress bar.
        Picasso.with(this).load(downloadUrl).resize(300,300).centerInside().into(mHolder.getImageView(), new Callback()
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
        // Without brand settings, the texts, colours and backgrounds keep the layout's own values.
        if (AppCommon.BRAND_SETTINGS != null)
        {
            View mainLayout = findViewById(R.id.layoutMain);
            View viewInnerBg = findViewById(R.id.viewInnerBackground);

            setBackgroundViewColor(mainLayout,
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            
            // The inner panel uses the welcome1 background colour for both colour arguments, not
            // the screen's background pair.
            setBackgroundViewColor(viewInnerBg,
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getWelcome1_bg_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getWelcome1_bg_color());
            
            // The top and bottom notes share the welcome1 text colour, and the top1 and bottom1
            // texts replace the layout's text.
            ExTextView textViewItem1 = (ExTextView) findViewById(R.id.tvWelcomeNote1);
            textViewItem1.setText(AppCommon.BRAND_SETTINGS.getAccount_settings().getTop1_message_text());
            setTextViewTextColor(textViewItem1,
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getWelcome1_txt_color());

            ExTextView textViewItem4 = (ExTextView) findViewById(R.id.tvWelcomeNote4);
            setTextViewTextColor(textViewItem4,
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getWelcome1_txt_color());
            textViewItem4.setText(AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom1_message_text());

            // The Next button's fill and text colours also come from the welcome1 settings.
            ExButton buttonNext = (ExButton) findViewById(R.id.btnNext);
            setButtonColor(buttonNext, 
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getWelcome1_next_button_color());
            setButtonTextColor(buttonNext,
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getWelcome1_next_button_txt_color());
        }
    }

    @Override
    public void setListeners()
    {
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void setOrderInformation(final OrderInfo orderInformation)
    {

    }

    @Override
    public void onClick(final View view)
    {
        switch(view.getId())
        {
            case R.id.btnNext:
                // Next always goes to WelcomeActivity; extras received here are not passed on.
                ActivityUtils.getInstance().callIntent(WelcomeActivity.class, this);
                break;
        }
    }
}
