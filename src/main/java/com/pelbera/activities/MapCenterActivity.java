/*
 * Map screen that decides how messages are started. A group message opens the message center and
 * passes the user along only when it has a group user; a traveler message opens a chat. When a
 * user is picked on the map, admins can message anyone, while non-admins can message only admins.
 * The dialog's flag tells whether mData carries a group user. Admins see the image tip and lose
 * the text tip.
 */
package com.pelbera.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseMapCenterActivity;
import com.pelbera.activities.listeners.OnMapCenterActivityListener;
import com.pelbera.app_data.OrderAppUser;

public class MapCenterActivity extends BaseMapCenterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_center);
		setBranding();
		setUI();
		setListeners();
		setData();
		registerBroadCastReceivers();


	}

	@Override
	public void setUI() {
		super.setUI();
		// Admins get the image tip shown with the send-a-message picture and the text tip removed
		// with GONE; for others only the picture changes, and visibility stays as the base class
		// set it.
		if(getUserDetails().getOrderAppUser().isAdmin()){

			mHolder.getImageViewSendMessageTip().setVisibility(View.VISIBLE);
			mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.sendamessage);
			findViewById(R.id.textViewSendMessageTip).setVisibility(View.GONE);
		}
		else{
			mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.message_bar_travelers);
		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
		setOnMapCenterActivityListener(new OnMapCenterActivityListener() {

			@Override
			public void onSendMessageTo(String mType, OrderAppUser mUser) {
				switch (mType) {
					case "group":
						if (mUser != null && mUser.getGroupUser() != null) {
							Bundle mBundle = new Bundle();
							// The user is serialized under the key "OrderAppUser", its class's
							// simple name.
							mBundle.putSerializable(OrderAppUser.class.getSimpleName(), mUser);
							ActivityUtils.getInstance().callIntent(com.pelbera.activities.MessageCenterActivity.class, getActivity(), mBundle);
						} else {
							// With no user, or one without a group user, the message center opens
							// with no bundle.
							ActivityUtils.getInstance().callIntent(com.pelbera.activities.MessageCenterActivity.class, getActivity());
						}
						break;
					case "traveler":
							if (mType != null) {
								openFirebaseChat(mUser);
							}
						break;
				}
			}

			@Override
			public void onSelectUser(FragmentTransaction mTransaction, OrderAppUser mSelectedUser, OrderAppUser mData) {
				if(getUserDetails().getOrderAppUser().isAdmin()){
					if(mData != null && mData.getGroupUser() != null){
						showMessageDialog(mTransaction, mSelectedUser, true);
					}
					else{
						showMessageDialog(mTransaction, mSelectedUser, false);
					}
				}
				else{
					// A non-admin who taps another non-admin gets no dialog.
					if(mSelectedUser.isAdmin()){
						if(mData != null && mData.getGroupUser() != null){
							showMessageDialog(mTransaction, mSelectedUser, true);
						}
						else{
							showMessageDialog(mTransaction, mSelectedUser, false);
						}
					}

				}
			}
		});
	}
}
