/*
 * Lists the order's app users through the base class and reacts to map and message taps; select
 * and delete taps do nothing. A map tap needs stored order info with the mapping feature on: a
 * group goes to showUsersOnMap and any other user through onUserSelection with "find_on_map". A
 * message tap opens messaging when either side is an admin or the entry is a group, and otherwise
 * shows an error.
 */
package com.pelbera.activities;

import android.os.Bundle;

import com.pelbera.R;
import com.pelbera.activities.base.BaseOrderAppUsersActivity;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.listeners.OnPassengerSelectionListener;

public class OrderAppUsersActivity extends BaseOrderAppUsersActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_app_users);
		setBranding();
		//UI initialize
		setUI();
		//Set Listeners
		setListeners();
		//Set Data
		setData();
	}

	@Override
	public void setListeners()
	{
		// The base listeners are kept and the passenger listener is added on top.
		super.setListeners();

		setOnPassengerSelectionListener(new OnPassengerSelectionListener()
		{

			@Override
			public void onSelect(Object element) {

			}

			@Override
			public void onMapClick(Object element) {

				// Missing order info and a disabled mapping feature both lead to the same
				// no_more_mapping error.
				if (APP_GTV.getPreferences().getOrderInfo() != null) {
					if (APP_GTV.getPreferences().getOrderInfo().isMappingFeature()) {
						OrderAppUser orderAppUser = (OrderAppUser) element;
						String user_type = orderAppUser.getUser_type();
						switch (user_type) {

							case "group":

								showUsersOnMap(orderAppUser, null);
								break;

							default:
								onUserSelection("find_on_map", orderAppUser);
								break;
						}
					} else {
						showErrorMessage(R.string.no_more_mapping);
					}
				} else {
					showErrorMessage(R.string.no_more_mapping);
				}


			}

			@Override
			public void onDelete(Object element) 
			{

			}

			@Override
			public void onMessageClick(Object element)
				{

				OrderAppUser orderAppUser = (OrderAppUser) element;

				// For example a non-admin tapping another non-admin individual gets
				// msg_only_traveler, while tapping a group is allowed.
				if(getUserDetails().getOrderAppUser().isAdmin() || orderAppUser.isAdmin())
				{
					onUserSelection("send_message", orderAppUser);
				}
				else if(orderAppUser.getUser_type().compareTo("group")==0)
				{
					onUserSelection("send_message", orderAppUser);
				}
				else
				{
					showErrorMessage(R.string.msg_only_traveler);
				}

			}
			});


	}

}
