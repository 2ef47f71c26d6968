/*
 * Shows the steps after photo sharing and fills in the order's upload cut-off. It reads the stored
 * order; when there is no order or the cut-off is empty, it shows the "unknown" text instead of a
 * formatted date.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.util.PreferenceKeeper;

/**
 * What comes next for the trip: the steps after the photos are shared (the upload cut-off, the
 * trip video being made from the shared photos, then watching, downloading and sharing it).
 */
public class WhatsNextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_next);
        setActionBarTitle(getString(R.string.whats_next));
        Order order = PreferenceKeeper.getInstance(this).getOrderObject();
        TextView textViewCutOff = (TextView) findViewById(R.id.textViewCutOff);
        // Both a null order and an empty cut-off fall back to the unknown text, so the format
        // string never receives null.
        if (order != null && !TextUtils.isEmpty(order.getDateUploadCutOff())) {
            textViewCutOff.setText(getString(R.string.whats_next_cut_off, order.getDateUploadCutOff()));
        } else {
            textViewCutOff.setText(getString(R.string.whats_next_cut_off_unknown));
        }
    }
}
