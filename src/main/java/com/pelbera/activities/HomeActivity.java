/*
 * Builds the home screen, then asks AppCommon to show its notification settings alert. After the
 * base class's listeners, it registers a callback through which the base class sets the visibility
 * of the map message view.
 */
package com.pelbera.activities;

import android.os.Bundle;

import com.pelbera.R;
import com.pelbera.activities.base.BaseHomeActivity;
import com.pelbera.activities.listeners.OnHomeActivityListener;
import com.pelbera.app.AppCommon;

public class HomeActivity extends BaseHomeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setUI();
		setListeners();
		setBranding();
		AppCommon.getInstance().showNotificationSettingsAlert(this);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		setOnHomeActivityListener(new OnHomeActivityListener() {
			
			@Override
			public void setMappingView(int mVisiblity) {
				findViewById(R.id.viewMapMessage).setVisibility(mVisiblity);
			}
		});
	}
}
