/*
 * Shows a paged list of the current order's app users, with chat groups placed at its top, and
 * routes taps on it to messaging, map and group screens. setUI builds the view holder,
 * setListeners wires the buttons and a scroll listener that asks the presenter for further pages,
 * and setData resets paging and asks for page one. The presenter answers through setApiResult,
 * which builds the adapter from the first answer and merges later pages into it. A local broadcast
 * with action UPDATE_CHAT_USERS reruns all three, and onResume reloads when
 * AppCommon.GROUP_CREATED is set. Row actions go to the listener passed to
 * setOnPassengerSelectionListener.
 */
package com.pelbera.activities.base;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltezo.customcontrolls.ExTextView;
import com.caltezo.listeners.CustomScrollListenerListView;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.logger.Log;
import com.caltezo.permissions.LocationPermission;
import com.caltezo.permissions.onPermissionListener;
import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.AddChatGroupActivity;
import com.pelbera.activities.MapCenterActivity;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.SummaryMessageActivity;
import com.pelbera.adapters.OrderAppUserAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.AllAppUsersResult;
import com.PelbeRa.GTV.data.MessageData;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;
import com.pelbera.app_data.OrderInfo;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.app_presenter.AppUserPresenter;
import com.pelbera.app_presenter.ChatGroupPresenter;
import com.pelbera.app_view.ResultView;
import com.pelbera.firebasechat.FirebaseDatabaseConnector;
import com.pelbera.fragments.UserSelectionDialogFragment;
import com.pelbera.listeners.OnPassengerSelectionListener;
import com.pelbera.viewholders.PassengerListViewHolder;

import java.util.Map;

public class BaseOrderAppUsersActivity extends BaseMessageCenterActivity implements ResultView, UserSelectionDialogFragment.OnUserSelectionListener {
	/**
	 * List handed to the adapter on a fresh load: the first page's users with any group rows
	 * inserted in front.
	 */
	private ExCollection<OrderAppUser> mTravelersList;
	private PassengerListViewHolder mHolder;
	private AppUserPresenter mPresenter;
	/**
	 * mPageNumber is the next page to request and grows by one after each request; mTotalPages is
	 * copied from each response's total and caps further loads.
	 */
	private int mPageNumber = 1, mTotalPages;
	private CustomScrollListenerListView customScrollListener;
	private OnPassengerSelectionListener onPassengerSelectionListener;
	private OrderAppUserAdapter mOrderAppUserAdapter;
	/**
	 * User whose chat should open, set from an incoming MessageData extra in setData or from a
	 * tapped row.
	 */
	private OrderAppUser mOrderAppUser;
	/**
	 * Group rows of the latest fresh load, passed on to the chats screen.
	 */
	private ExCollection<OrderAppUser> mRegisteredGroups;
	/**
	 * Lifecycle calls are passed on to this connector only when it is not null.
	 */
	private FirebaseDatabaseConnector<Map<String, Object>> mfbGroupUsers;

	/**
	 * Rebuilds the whole screen. setUI must come first because setListeners reads mHolder, and
	 * setListeners must precede setData because setData resets customScrollListener. Any exception
	 * is printed so a failed rebuild does not escape onReceive.
	 */
	BroadcastReceiver updateChatUsersReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				setUI();
				setListeners();
				setData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public PassengerListViewHolder getViewHolder() {
		return mHolder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBroadCastReceivers();
	}

	public void registerBroadCastReceivers() {
		LocalBroadcastManager.getInstance(this).registerReceiver(updateChatUsersReceiver, new IntentFilter("UPDATE_CHAT_USERS"));

	}


	@Override
	public void onStop() {
		super.onStop();
		if (mfbGroupUsers != null) {
			mfbGroupUsers.onStop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mfbGroupUsers != null) {
			mfbGroupUsers.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mfbGroupUsers != null) {
			mfbGroupUsers.onResume();
		}
		// The shared flag is cleared right away so the reload runs once per created group;
		// customScrollListener must already exist, so setListeners has to have run before the
		// first resume.
		if (AppCommon.GROUP_CREATED) {
			mOrderAppUserAdapter = null;
			AppCommon.GROUP_CREATED = false;
			mPageNumber = 0;
			customScrollListener.reset();
			setData();
		}
	}


	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateChatUsersReceiver);
		super.onDestroy();
		if (mfbGroupUsers != null) {
			mfbGroupUsers.onDestroy();
		}
		System.gc();
	}

	@Override
	public void setData() {
		mOrderAppUser = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			MessageData messageData = bundle.getParcelable(MessageData.class.getSimpleName());
			if (messageData != null) {
				mOrderAppUser = new OrderAppUser();
				mOrderAppUser.setId(messageData.getSenderID());
				mOrderAppUser.setFirst_name(messageData.getFirstName());
				mOrderAppUser.setLast_name(messageData.getLastName());
				// The sender's chat opens once, not again on each reload of the list.
				getIntent().removeExtra(MessageData.class.getSimpleName());
			}
		}

		customScrollListener.reset();
		mOrderAppUserAdapter = null;
		mPageNumber = 1;
		mPresenter = new AppUserPresenter();
		mPresenter.setView(this);
		// Requests page 1 and then moves the counter to 2. Example: with mTotalPages at 3, later
		// scroll loads ask for pages 2 and 3, and the check in onLoadMore stops at 4.
		mPresenter.getAllAppUsers(Utils.getInstance().isNetworkAvailable(this), getCurrentOrder().getId(), getUserDetails().getOrderAppUser().getId(), mPageNumber, AppConstant.PAGE_SIZE);
		mPageNumber++;
		// setListeners leaves loading disabled, so scroll loads only start once setData has run.
		customScrollListener.setLoadingList(true);
	}

	@Override
	public void setListeners() {
		// All four buttons report to this activity's onClick, which dispatches by view id.
		findViewById(R.id.textViewSendMessageToAll).setOnClickListener(this);
		findViewById(R.id.textViewMapToAll).setOnClickListener(this);
		findViewById(R.id.textViewChats).setOnClickListener(this);
		findViewById(R.id.textViewNewGroup).setOnClickListener(this);
		customScrollListener = new CustomScrollListenerListView(mHolder.getListViewMessageGroups()) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			protected void onLoadMore() {
				Log.e(TAG, "customScrollListener onLoadMore");
				// The counter advances when a request is sent, not when its answer arrives, so a
				// second scroll before the answer asks for the following page.
				if (customScrollListener.isLoadingList() && mPageNumber <= mTotalPages) {
					mPresenter.getAllAppUsers(Utils.getInstance().isNetworkAvailable(getActivity()), getCurrentOrder().getId(), getUserDetails().getOrderAppUser().getId(), mPageNumber, AppConstant.PAGE_SIZE);
					mPageNumber++;
				}
			}
		};

		mHolder.getListViewMessageGroups().setOnScrollListener(customScrollListener);
		customScrollListener.setLoadingList(false);
	}

	@Override
	public void setUI() {
		// A new holder is made on each call, so a rebroadcast replaces it. The send-to-all button
		// keeps its layout space for non-admins (INVISIBLE), while the new-group button is removed
		// (GONE); the two checks read the admin state through different getters.
		mHolder = new PassengerListViewHolder(this);
		if (getUserDetails().getOrderAppUser().isAdmin()) {
			mHolder.getTextViewSendMessageToAll().setVisibility(View.VISIBLE);
		} else {
			mHolder.getTextViewSendMessageToAll().setVisibility(View.INVISIBLE);
		}

		if (APP_GTV.getPreferences().getUserDetails().getOrderAppUser().getIs_admin() == 1) {
			findViewById(R.id.textViewNewGroup).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.textViewNewGroup).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setBranding() {
		// Without loaded brand settings, the layout's own colours and title stay.
		if (AppCommon.BRAND_SETTINGS != null) {
			setActionBarTitle(getString(R.string.passengers_using_app), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
			setBackgroundViewColor(findViewById(R.id.activity_passenger_list), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
			setTextViewTextColor((ExTextView) findViewById(R.id.leaderColorView), AppCommon.BRAND_SETTINGS.getAccount_settings().getChat_list_admin_name_color());
		}
	}

	private void sendMessageToAll() {
		ActivityUtils.getInstance().callIntent(MessageCenterActivity.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textViewSendMessageToAll:
				sendMessageToAll();
				break;
			case R.id.textViewMapToAll:
				// The map opens only when order info exists, the mapping feature is on, and the
				// user is an admin or travelers may see everyone; every other case shows the
				// no_more_mapping message.
				OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
				if (orderInfo != null) {
					if (orderInfo.isMappingFeature()) {
						/*if user is admin*/
						if (getUserDetails().getOrderAppUser().isAdmin()) {
							ActivityUtils.getInstance().callIntent(MapCenterActivity.class, this);
						} else { /*if user is traveler*/
							if (orderInfo.isAllow_travelers_to_see_every_one()) {
								ActivityUtils.getInstance().callIntent(MapCenterActivity.class, this);
							} else {
								showErrorMessage(R.string.no_more_mapping);
							}
						}
					} else {
						showErrorMessage(R.string.no_more_mapping);
					}
				} else {
					showErrorMessage(R.string.no_more_mapping);
				}
				break;
			case R.id.textViewChats:
				// Without groups from a fresh load, the chats screen opens with no extras.
				if (mRegisteredGroups != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("GROUPS", mRegisteredGroups);
					ActivityUtils.getInstance().callIntent(SummaryMessageActivity.class, this, bundle);
				} else {
					ActivityUtils.getInstance().callIntent(SummaryMessageActivity.class, this);
				}
				break;
			case R.id.textViewNewGroup:
				ActivityUtils.getInstance().callIntent(AddChatGroupActivity.class, getActivity());
				break;
		}
	}

	@Override
	public void setApiResult(Object result) {
		// A null result is ignored. A fresh load (no adapter, or an empty one) builds a new
		// adapter; otherwise only users the list does not already contain, as judged by
		// OrderAppUser equality, are appended before the refresh.
		if (result != null) {
			AllAppUsersResult resultResponse = (AllAppUsersResult) result;
			mTotalPages = resultResponse.getUsers().getTotal();
			if (mOrderAppUserAdapter == null) {
				addToAdapterListView(resultResponse);
			} else {
				if (mOrderAppUserAdapter.getCount() == 0) {
					addToAdapterListView(resultResponse);
				} else {
					for (int i = 0; i < resultResponse.getUsers().getData().size(); i++) {
						OrderAppUser orderAppUser = resultResponse.getUsers().getData().get(i);
						if (!mOrderAppUserAdapter.getMessageGroupList().contains(orderAppUser)) {
							mOrderAppUserAdapter.getMessageGroupList().add(orderAppUser);
						}
					}
					mOrderAppUserAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Groups are inserted at index 0 one at a time, so they end up in reverse order above the
	 * users. Example: groups A, B, C give the list C, B, A, then the page's users.
	 */
	private void addToAdapterListView(AllAppUsersResult resultResponse) {
		mTravelersList = resultResponse.getUsers().getData();
		if (resultResponse.getGroups() != null) {
			// A page with groups but no user list still gets a list to hold the group rows; with
			// neither, the adapter receives whatever getData returned.
			if (mTravelersList == null) {
				mTravelersList = new ExCollection<>();
			}
			if (resultResponse.getGroups().size() > 0) {
				mRegisteredGroups = new ExCollection<>();
				for (int i = 0; i < resultResponse.getGroups().size(); i++) {
					OrderGroupUser groupUser = resultResponse.getGroups().get(i);
					OrderAppUser orderAppUser = new OrderAppUser();
					// Group rows reuse OrderAppUser, marked by user_type "group" and carrying the
					// group name as first name; onDelete relies on that marker.
					orderAppUser.setUser_type("group");
					orderAppUser.setFirst_name(groupUser.getGroupName());
					orderAppUser.setGroupId(groupUser.getId());
					orderAppUser.setGroupUser(groupUser);
					mTravelersList.add(0, orderAppUser);
					mRegisteredGroups.add(orderAppUser);
				}
			}
		}
		mOrderAppUserAdapter = new OrderAppUserAdapter(this, mTravelersList);
		mOrderAppUserAdapter.setOnPassengerSelectionListener(new OnPassengerSelectionListener() {
			@Override
			public void onSelect(Object object) {
				// Needs setOnPassengerSelectionListener to have been called before a row is
				// tapped.
				onPassengerSelectionListener.onSelect(object);
			}

			@Override
			public void onDelete(final Object object) {
				final OrderAppUser orderAppUser = (OrderAppUser) object;
				// Only group rows can be deleted, and only by their creator. The creator id is
				// stored as a string and parsed here, so a non-numeric value throws
				// NumberFormatException.
				if (orderAppUser.getUser_type().compareTo("group") == 0) {
					/* check if logged in user is group creator or not.*/
					if (Integer.parseInt(orderAppUser.getGroupUser().getCreatedByUserID()) == getUserDetails().getOrderAppUser().getId()) {
						MessageDialogs.Companion.getInstance().showDialog(getActivity(), getString(R.string.app_name), "Are you sure you want to delete this group?", "YES", "NO", new IDialogListener() {
							@Override
							public void onClickOk(boolean isOk) {
								// The delete request is sent only when the dialog reports
								// isOk as true.
								if (isOk) {
									ChatGroupPresenter presenter = ChatGroupPresenter.getInstance();
									presenter.setView(BaseOrderAppUsersActivity.this);
									presenter.setCommand(2);
									presenter.createOrUpdateOrDeleteChatGroup(Utils.getInstance().isNetworkAvailable(BaseOrderAppUsersActivity.this), orderAppUser.getGroupUser(), null);
								}
							}
						});
					} else {
						showErrorMessage("Only group owner can delete this group.");
					}
				}
			}

			@Override
			public void onMapClick(Object object) {
				// Same gate as the map button in onClick, but the chosen user goes to the outside
				// listener.
				final OrderAppUser orderAppUser = (OrderAppUser) object;
				OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
				if (orderInfo != null) {
					if (orderInfo.isMappingFeature()) {
						/* if user is admin*/
						if (getUserDetails().getOrderAppUser().isAdmin()) {
							onPassengerSelectionListener.onMapClick(orderAppUser);
						} else {/* if user is traveler*/
							if (orderInfo.isAllow_travelers_to_see_every_one()) {
								onPassengerSelectionListener.onMapClick(orderAppUser);
							} else {
								showErrorMessage(R.string.no_more_mapping);
							}
						}
					} else {
						showErrorMessage(R.string.no_more_mapping);
					}
				} else {
					showErrorMessage(R.string.no_more_mapping);
				}
			}

			@Override
			public void onMessageClick(Object object) {
				// Kept in the field so later actions in this activity know the last chosen user.
				mOrderAppUser = (OrderAppUser) object;
				onPassengerSelectionListener.onMessageClick(mOrderAppUser);
			}
		});
		mHolder.getListViewMessageGroups().setAdapter(mOrderAppUserAdapter);
		// Opens the message center once, with request code 1, for the user passed in through
		// MessageData, but only if that user is found in the response's user collection; when that
		// collection is not null it is the same object that received the group rows.
		if (mOrderAppUser != null) {
			OrderAppUser tmp = resultResponse.getUsers().getData().getItemByID(mOrderAppUser.getId(), "id");
			if (tmp != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(OrderAppUser.class.getSimpleName(), tmp);
				ActivityUtils.getInstance().callIntentWithResult(MessageCenterActivity.class, this, bundle, 1);
			}
		}

	}

	@Override
	public void onUserSelection(String data, OrderAppUser orderAppUser) {
		mOrderAppUser = orderAppUser;
		switch (data) {
			case "find_on_map":
				if (Utils.getInstance().checkPlayServices(this)) {
					final ExCollection<OrderAppUser> usersList = new ExCollection<>();
					usersList.add(orderAppUser);
					showUsersOnMap(orderAppUser, usersList);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&hl=en")));
					} catch (ActivityNotFoundException anf) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
					}
				}

				break;
			case "send_message":
				openFirebaseChat(mOrderAppUser);
				break;
		}
	}

	public void showUsersOnMap(final OrderAppUser appUser, final ExCollection<OrderAppUser> usersList) {
		// With location on, the map opens with request code 1 after the permission is granted,
		// carrying the user and, when given, the list. With location off, the dialog's callback
		// opens the location settings without checking isOk.
		if (Utils.getInstance().isLocationEnabled(this)) {
			LocationPermission locationPermission = new LocationPermission();
			locationPermission.setContext(this);
			locationPermission.setListener(new onPermissionListener() {
				@Override
				public void onPermissionGranted(boolean onOff) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(OrderAppUser.class.getSimpleName(), appUser);
					if (usersList != null) {
						bundle.putSerializable("APP_USERS_LIST", usersList);
					}
					ActivityUtils.getInstance().callIntentWithResult(MapCenterActivity.class, getActivity(), bundle, 1);
				}
			});
			locationPermission.request();
		} else {
			MessageDialogs.Companion.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.no_gps), new IDialogListener() {
				@Override
				public void onClickOk(boolean isOk) {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Must be set before rows are tapped, since the adapter callbacks call this listener without a
	 * null check.
	 */
	public void setOnPassengerSelectionListener(OnPassengerSelectionListener onPassengerSelectionListener) {
		this.onPassengerSelectionListener = onPassengerSelectionListener;
	}
}
