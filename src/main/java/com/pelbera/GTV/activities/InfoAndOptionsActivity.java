/*
 * Shows the current order's details. onCreate creates the OrderPresenter with this activity as its
 * view and fills the fields at once from the presenter's stored order info. It then asks the
 * presenter for fresh info, which comes back through setOrderInformation. That callback always
 * writes the trip title from the current order, but fills the counts, cut-off and remaining time
 * only when info is present. The remaining time is worked out against the device clock at each
 * call, so it does not tick between refreshes.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.view.OrderView;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import java.text.ParseException;

/**
 * The order's information and options: the trip title, the photos shared, the spaces left, the
 * upload limit, the upload cut-off and the time remaining until it; the options are the terms
 * and conditions. The stored order info is shown at once and refreshed from the server.
 */
public class InfoAndOptionsActivity extends BaseActivity implements OrderView {

    private OrderPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_and_options);
        setActionBarTitle(getString(R.string.info_and_options));
        findViewById(R.id.btnTermsAndConditions).setOnClickListener(this);
        mPresenter = new OrderPresenter(this, this);
        // The stored info may be null, for example before any fetch has succeeded;
        // setOrderInformation then shows just the title.
        setOrderInformation(mPresenter.getOrderInfo());
        // The answer arrives through setOrderInformation and overwrites what was drawn from
        // storage.
        mPresenter.getOrderInformation(mPresenter.getCurrentOrder(), true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnTermsAndConditions) {
            AppCommon.getInstance().callTermsAndConditions(this);
        }
    }

    @Override
    public void setOrderInformation(OrderInfo info) {
        Order order = mPresenter.getCurrentOrder();
        if (order != null) {
            ((TextView) findViewById(R.id.tvMainTitle)).setText(order.getMainTitle());
        }
        // Null info leaves the count and date fields as they were, so a refresh that brings
        // nothing keeps the stored values on screen.
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.tvPhotosShared)).setText(getString(R.string.info_photos_shared, info.getSharedCount()));
        ((TextView) findViewById(R.id.tvSpacesLeft)).setText(getString(R.string.info_spaces_left, info.getSpacesLeft()));
        ((TextView) findViewById(R.id.tvUploadLimit)).setText(getString(R.string.info_upload_limit, info.getMaxUploadPhotosLimit()));
        ((TextView) findViewById(R.id.tvUploadCutOff)).setText(getString(R.string.info_upload_cut_off,
                info.getDateUploadCutOff() == null ? "" : info.getDateUploadCutOff()));
        ((TextView) findViewById(R.id.tvTimeRemaining)).setText(getTimeRemaining(info));
    }

    /**
     * Days, hours and minutes from now to the upload cut-off; "closed" once it has passed.
     */
    private String getTimeRemaining(OrderInfo info) {
        DateTime cutOff = null;
        try {
            cutOff = info.getDateUploadCutOffParsed();
        } catch (ParseException | IllegalArgumentException e) {
            // An unreadable date is reported, and cutOff stays null so the unknown text below is
            // returned.
            setAnalysisMessage("cut-off date not readable: " + info.getDateUploadCutOff());
        }
        if (cutOff == null) {
            return getString(R.string.info_time_remaining_unknown);
        }
        DateTime now = DateTime.now();
        // isBefore is strict, so a cut-off equal to the current instant already counts as closed.
        if (!now.isBefore(cutOff)) {
            return getString(R.string.info_time_remaining_closed);
        }
        // dayTime has no weeks, months or years, so the whole span lands in days. For example, 9
        // days 3 hours 20 minutes ahead gives 9, 3 and 20, and seconds are dropped.
        Period period = new Period(now, cutOff, PeriodType.dayTime());
        return getString(R.string.info_time_remaining, period.getDays(), period.getHours(), period.getMinutes());
    }
}
