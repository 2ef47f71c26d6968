/*
 * Shows the countdown to the upload cut-off. setData draws at once from the order info in the app
 * preferences. When there is a current order, it also starts an OrderPresenter whose answer comes
 * to setOrderInformation. That callback saves a non-null answer as JSON under ORDER_INFO before
 * drawing, so the next visit starts from it. showTimeRemaining is the one drawing path for both
 * sources, and it falls back to the unknown text for missing or unreadable dates.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.util.Utils;
import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.OrderView;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * For the travelers whose video is being made: the time left until the order's upload cut-off,
 * after which the photos go into the video. The stored order information shows at once and is
 * refreshed from the server.
 */
public class TimeRemainigVideoActivity extends BaseActivity implements OrderView
{
    private OrderPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_remaining_video);
        setBranding();
        setData();
    }

    @Override
    public void setBranding()
    {
        if (AppCommon.BRAND_SETTINGS != null && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
        {
            setActionBarTitle(getString(R.string.time_remaining_label),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(findViewById(R.id.layoutMain),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            setTextViewTextColor((ExTextView) findViewById(R.id.textViewTimeRemaining),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getText_color_of_delete_message());
        }
        else if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.time_remaining_label);
        }
    }

    @Override
    public void setData()
    {
        // Drawn before any request, so the screen shows the saved state while the network call
        // runs.
        showTimeRemaining(APP_GTV.getPreferences().getOrderInfo());
        if (getCurrentOrder() != null)
        {
            // With no current order no request is made, and the stored info stays on screen.
            mPresenter = new OrderPresenter();
            mPresenter.setView(this);
            mPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), getCurrentOrder(), true);
        }
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo)
    {
        if (orderInfo != null)
        {
            // A null answer is not saved, so earlier stored info survives; the screen still
            // redraws, showing unknown.
            APP_GTV.getPreferences().set("ORDER_INFO", orderInfo.toJson());
        }
        showTimeRemaining(orderInfo);
    }

    private void showTimeRemaining(OrderInfo orderInfo)
    {
        ExTextView textViewTimeRemaining = (ExTextView) findViewById(R.id.textViewTimeRemaining);
        ExTextView textViewUploadCutOff = (ExTextView) findViewById(R.id.textViewUploadCutOff);
        // A missing or empty cut-off shows unknown and clears the cut-off line.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getUcd()))
        {
            textViewTimeRemaining.setText(R.string.time_remaining_unknown_label);
            textViewUploadCutOff.setText("");
            return;
        }
        // The raw cut-off is shown trimmed, even when it then fails to parse.
        textViewUploadCutOff.setText(getString(R.string.upload_cut_off_label, orderInfo.getUcd().trim()));
        DateTime cutOff;
        try
        {
            cutOff = orderInfo.getDateUploadCutOffParsed();
        }
        catch (IllegalArgumentException e)
        {
            // A date that cannot be parsed is treated the same as a missing one.
            cutOff = null;
        }
        if (cutOff == null)
        {
            textViewTimeRemaining.setText(R.string.time_remaining_unknown_label);
            return;
        }
        DateTime now = DateTime.now();
        // A cut-off at or before the current instant shows closed, not a zero countdown.
        if (!now.isBefore(cutOff))
        {
            textViewTimeRemaining.setText(R.string.time_remaining_closed_label);
            return;
        }
        // dayTime puts all whole days in getDays; for example, 40 days 5 hours 7 minutes ahead
        // reads 40, 5 and 7.
        Period period = new Period(now, cutOff, PeriodType.dayTime());
        textViewTimeRemaining.setText(getString(R.string.time_remaining_value_label, period.getDays(), period.getHours(), period.getMinutes()));
    }
}
