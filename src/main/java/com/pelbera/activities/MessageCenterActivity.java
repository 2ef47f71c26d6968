/*
 * Shows a chat screen for the current order and picks the thread to open from the launch extras.
 * With no extras it opens the order's group messages. With an OrderAppUser extra it opens a named
 * group chat, the all-members group chat room, or a one-to-one thread keyed by the CHAT_KEY extra.
 * Each of the four setup methods builds a connector on a path under Orders/<order reference>,
 * attaches its read listener and calls setChatMessages, which binds the list adapter. The send
 * button pushes through that same connector, and the lifecycle callbacks forward to it and keep
 * the shared on-screen flag and CHAT_NOTIFICATION_ID in step.
 */
package com.pelbera.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.caltezo.customcontrolls.ExListView;
import com.caltezo.util.ActivityUtils;
import com.PelbeRa.GTV.util.Utils;
import com.google.firebase.database.ServerValue;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.ChatMessageAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.FirebaseChatMessage;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;
import com.pelbera.app_presenter.ChatMessagePresenter;
import com.pelbera.app_view.ChatMessageView;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.fcm.FCMFirebaseMessagingService;
import com.pelbera.firebasechat.FirebaseDatabaseConnector;
import com.pelbera.firebasechat.FirebaseDatabaseListener;
import com.pelbera.viewholders.MessageCenterViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MessageCenterActivity extends BaseActivity implements ChatMessageView
{

	/**
	 * Built in setUI; setListeners, onClick and the child listener all read it, so setUI has to
	 * run before any of them.
	 */
	MessageCenterViewHolder					mHolder					= null;
	private ExListView								mMessageListView;
	private ChatMessageAdapter				mChatMessageAdapter;
	/**
	 * Replaced by whichever setup method runs and null until then, which is why every lifecycle
	 * callback checks it before forwarding.
	 */
	FirebaseDatabaseConnector<FirebaseChatMessage>	mFbDCChatMessage;
	/**
	 * The other party of the chat; stays null when the screen opens without extras, and onClick,
	 * onResume and onCreateOptionsMenu each branch on that.
	 */
	private OrderAppUser						mOrderAppUser;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_center);
		Bundle msgBundle = getIntent().getExtras();

		// When logged out or without user details no UI or connector is built and control goes to
		// the login activity; extras, when present, are forwarded with that call, and only that
		// branch calls finish() here.
		if (APP_GTV.getPreferences().isLogOutSet("LOGIN_STATUS") || getUserDetails() == null)
		{
			if (msgBundle != null)
			{
				finish();
				ActivityUtils.getInstance().callAndMakeTopIntent(getLoginActivity(), MessageCenterActivity.this, msgBundle);
			}
			else
			{
				ActivityUtils.getInstance().callAndMakeTopIntent(getLoginActivity(), MessageCenterActivity.this);
			}
		}
		else
		{
			// UI initialize
			setUI();
			// set Branding
			setBranding();
			// Set Listeners
			setListeners();
			// Set Data
			setData();

			// Comes after the setup calls above, whose order matters: setListeners reads mHolder
			// created by setUI, and setChatMessages needs mMessageListView.
			AppCommon.getInstance().showNotificationSettingsAlert(this);

			if (msgBundle != null)
			{
				// The user is stored under its class's simple name; a null result or an empty user
				// type falls through to the individual chat below.
				mOrderAppUser = (OrderAppUser) msgBundle.getSerializable(OrderAppUser.class.getSimpleName());

				if (mOrderAppUser != null)
				{
					if (!TextUtils.isEmpty(mOrderAppUser.getUser_type()))
					{
						// For example user_type "group" opens the group's own thread,
						// "group_chat_all_members" the order-wide room, and any other value such
						// as "individual" the one-to-one thread.
						switch (mOrderAppUser.getUser_type())
						{
							case "group":

								setFirebaseToSendGroupChatMessage(mOrderAppUser.getGroupUser());


								break;
							case "group_chat_all_members":
								setFirebaseToSendGroupMessageToAll(mOrderAppUser.getGroupUser());
								break;
							default:
								setFirebaseForIndividualChat(msgBundle);
								break;
						}
					}
					else
					{
						setFirebaseForIndividualChat(msgBundle);
					}
				}
				else
				{
					setFirebaseForIndividualChat(msgBundle);
				}
			}
			else
			{
				// No extras means no receiver, so mOrderAppUser stays null and a send here also
				// goes out through sendMessageAll.
				setFirebaseToSendGroupMessage();
			}

		}
	}

	/**
	 * Opens Orders/<ref>/group_chat_room, using the order reference as both path segment and key,
	 * and replaces the branding title with "Group Chat Room".
	 */
	private void setFirebaseToSendGroupMessageToAll(OrderGroupUser mOrderGroupUser)
	{
		// Static flag, set by each of the four setup methods.
		FCMFirebaseMessagingService.IS_ON_CHAT = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if(mOrderGroupUser!=null)
			notificationManager.cancel(mOrderGroupUser.getId());

		mFbDCChatMessage = new FirebaseDatabaseConnector<>();
		// For an order reference "abc" the path is "Orders/abc/group_chat_room".
		StringBuilder sbOrder = new StringBuilder().append("Orders").append("/").append(getUserDetails().getOrder().getFirebase_reference_id()).append("/").append("group_chat_room");

		if (AppCommon.BRAND_SETTINGS != null)
			setActionBarTitle("Group Chat Room", AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());

		mFbDCChatMessage.set(new FirebaseChatMessage());
		mFbDCChatMessage.setTreeNode(sbOrder.toString(), getUserDetails().getOrder().getFirebase_reference_id(), this);
		mFbDCChatMessage.attachDatabaseReadListener();

		// Binds a fresh adapter and registers the listener that fills it from this connector.
		setChatMessages();

	}

	/**
	 * Opens Orders/<ref>/group_messages keyed by the stored FIREBASE_USER_ID; it cancels no
	 * notification and keeps the title set by setBranding.
	 */
	private void setFirebaseToSendGroupMessage()
	{
		FCMFirebaseMessagingService.IS_ON_CHAT = true;

		mFbDCChatMessage = new FirebaseDatabaseConnector<>();
		StringBuilder sbOrder = new StringBuilder().append("Orders").append("/").append(getUserDetails().getOrder().getFirebase_reference_id()).append("/").append("group_messages");
		String userId = APP_GTV.getPreferences().getString("FIREBASE_USER_ID");
		mFbDCChatMessage.set(new FirebaseChatMessage());
		mFbDCChatMessage.setTreeNode(sbOrder.toString(), userId, this);
		mFbDCChatMessage.attachDatabaseReadListener();

		setChatMessages();

	}

	/**
	 * Opens Orders/<ref>/group_chat_messages keyed by the group's fbGroupChatID and titles the bar
	 * with the group name; the notification is cancelled by group id, matching the id onResume
	 * uses for groups.
	 */
	private void setFirebaseToSendGroupChatMessage(OrderGroupUser groupUser)
	{
		FCMFirebaseMessagingService.IS_ON_CHAT = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if(groupUser!=null)
			notificationManager.cancel(groupUser.getId());

		if (AppCommon.BRAND_SETTINGS != null)
			setActionBarTitle(groupUser.getGroupName(), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
		mFbDCChatMessage = new FirebaseDatabaseConnector<>();
		StringBuilder sbOrder = new StringBuilder().append("Orders").append("/").append(getUserDetails().getOrder().getFirebase_reference_id()).append("/").append("group_chat_messages");
		mFbDCChatMessage.set(new FirebaseChatMessage());
		mFbDCChatMessage.setTreeNode(sbOrder.toString(), groupUser.getFbGroupChatID(), this);
		mFbDCChatMessage.attachDatabaseReadListener();

		setChatMessages();

	}

	/**
	 * Title and background gradient come from brand settings and are skipped when BRAND_SETTINGS
	 * is null; the setup methods that run later may overwrite the title.
	 */
	@Override
	public void setBranding() 
	{
		if(AppCommon.BRAND_SETTINGS!=null)
		{
			setActionBarTitle(getString(R.string.message_center), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
			setBackgroundViewColor(findViewById(R.id.activity_messange_center), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
		}
	}

	/**
	 * Opens Orders/<ref>/messages keyed by the CHAT_KEY extra, taking the reference from
	 * getCurrentOrder, and reads the user from the bundle under the same key onCreate uses.
	 */
	private void setFirebaseForIndividualChat(Bundle msgBundle)
	{
		String fbChatKey;
		FCMFirebaseMessagingService.IS_ON_CHAT = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		fbChatKey = msgBundle.getString("CHAT_KEY");
		mOrderAppUser = (OrderAppUser) msgBundle.getSerializable(OrderAppUser.class.getSimpleName());
		//To cancel the notification
		if (mOrderAppUser != null)
			notificationManager.cancel(mOrderAppUser.getId());

		if (mOrderAppUser != null && AppCommon.BRAND_SETTINGS != null)
			setActionBarTitle(mOrderAppUser.getFirst_name() + " " + mOrderAppUser.getLast_name(), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
		mFbDCChatMessage = new FirebaseDatabaseConnector<>();
		String orderReferenceID = getCurrentOrder().getFirebase_reference_id();
		StringBuilder sbOrder = new StringBuilder().append("Orders").append("/").append(orderReferenceID).append("/").append("messages");
		mFbDCChatMessage.set(new FirebaseChatMessage());
		mFbDCChatMessage.setTreeNode(sbOrder.toString(), fbChatKey, this);
		mFbDCChatMessage.attachDatabaseReadListener();

		setChatMessages();

	}

	/**
	 * Joins first and last name with one space only when both are non-empty; for "Ana" and "" it
	 * returns "Ana", and with no user or both names empty it returns "".
	 */
	private String getReceiverName()
	{
		String receiverName = "";

		if (mOrderAppUser != null)
		{
			String firstName = mOrderAppUser.getFirst_name();
			String lastName = mOrderAppUser.getLast_name();

			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
			{
				sb.append(firstName);
				sb.append(" ");
				sb.append(lastName);
			}
			else if (!TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
			{
				sb.append(firstName);

			}
			else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
			{
				sb.append(lastName);
			}

			receiverName = sb.toString();
		}
		return receiverName;
	}

	/**
	 * Each call creates a new empty collection and adapter, so rows from an earlier thread are not
	 * carried over.
	 */
	private void setChatMessages()
	{
		ExCollection<FirebaseChatMessage> mArrContent = new ExCollection<>();

		String receiverName = getReceiverName();
		mChatMessageAdapter = new ChatMessageAdapter(MessageCenterActivity.this, R.layout.rowlayout_message_receiver_row, mArrContent, receiverName, mOrderAppUser);
		mMessageListView.setAdapter(mChatMessageAdapter);

		mFbDCChatMessage.setFirebaseDatabaseListener(new FirebaseDatabaseListener()
		{

			@Override
			public void onError(String errorMessage)
			{
				showErrorMessage(errorMessage);
				hideProgressIndicator();
			}

			// Changes to existing children are ignored; only added children reach the list.
			@Override
			public void onDataChanged(String key, Map<String, Object> objContent, long totalSize)
			{
			}

			@Override
			public void onChildAdded(Object value, String key)
			{
				hideProgressIndicator();
				try
				{

					// Keys already in the adapter are skipped so a child delivered again does not
					// appear twice.
					if (!mChatMessageAdapter.contains(key))
					{
						FirebaseChatMessage mFCMessage = (FirebaseChatMessage) value;

						// Only unread messages from someone else are marked read: sender "42" and
						// current user id 7 writes the message back with hasRead 1 under its key,
						// while the user's own messages are left unread.
						if (mFCMessage.isHasRead() == 0 && Integer.parseInt(mFCMessage.getSenderId()) != getUserDetails().getOrderAppUser()
								.getId())
						{
							HashMap<String, Object> readMap = new HashMap<>();
							mFCMessage.setHasRead(1);
							readMap.put(key, mFCMessage);
							mFbDCChatMessage.update(readMap);
						}

						// Keeping the key on the message lets the contains check above match it on
						// later deliveries.
						mFCMessage.setKey(key);

						mChatMessageAdapter.add(mFCMessage);
						mHolder.getListViewMessages().scrollToLastElement();
					}

				}
				catch (Exception e)
				{
					// A failed cast or a senderId that is not a number only gets logged, and that
					// message is not added.
					e.printStackTrace();
				}
			}

			// Both lookup outcomes only clear the progress indicator.
			@Override
			public void noRecordFound(Object record)
			{
				hideProgressIndicator();
			}

			@Override
			public void recordFound(String modelName, Object value, long totalSize)
			{
				hideProgressIndicator();
			}
		});
	}

	@Override
	public void setData() {

	}

	@Override
	public void setUI() 
	{
		mHolder = new MessageCenterViewHolder(this);
		mMessageListView = mHolder.getListViewMessages();
		// The holder is created first because the list view is taken from it.
		Utils.getInstance().hideKeyboard(this);

	}

	@Override
	public void onStop() 
	{
		super.onStop();
		if (mFbDCChatMessage != null)
			mFbDCChatMessage.onStop();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pause and destroy both reset CHAT_NOTIFICATION_ID to 10000 and clear the on-screen flag
		// that onResume sets.
		AppConstant.CHAT_NOTIFICATION_ID = 10000;
		AppCommon.getInstance().setOnMessageCenterScreen(false);
		if (mFbDCChatMessage != null)
			mFbDCChatMessage.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mFbDCChatMessage != null)
			mFbDCChatMessage.onDestroy();
		AppCommon.getInstance().setOnMessageCenterScreen(false);
		AppConstant.CHAT_NOTIFICATION_ID = 10000;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (mFbDCChatMessage != null)
			mFbDCChatMessage.onResume();

		// While the screen is in front, CHAT_NOTIFICATION_ID holds the open chat's id and that
		// notification is cancelled: the group's id when user_type is "group", otherwise the
		// user's own id, which includes "group_chat_all_members".
		AppCommon.getInstance().setOnMessageCenterScreen(true);


		if(mOrderAppUser!=null) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if(!TextUtils.isEmpty(mOrderAppUser.getUser_type()) && mOrderAppUser.getUser_type().compareTo("group")==0) {
				AppConstant.CHAT_NOTIFICATION_ID = mOrderAppUser.getGroupUser().getId();
				notificationManager.cancel(mOrderAppUser.getGroupUser().getId());

			}else{
				AppConstant.CHAT_NOTIFICATION_ID = mOrderAppUser.getId();
				notificationManager.cancel(mOrderAppUser.getId());
			}
		}
	}

	@Override
	public void setListeners() 
	{
		// Clicks reach onClick through this activity.
		findViewById(R.id.buttonSend).setOnClickListener(this);
		// Focusing the input scrolls to the newest message so it stays visible above the keyboard.
		mHolder.getEditTextMessageText().setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(hasFocus)
					mHolder.getListViewMessages().scrollToLastElement();
			}
		});
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.buttonSend:
			// The check uses trimmed text but the stored text at setText is untrimmed, so "  hi "
			// is sent as "  hi ".
			if (!TextUtils.isEmpty(mHolder.getEditTextMessageText().getText().toString().trim())) 
			{
				FirebaseChatMessage mFirebaseChatMessage = new FirebaseChatMessage();
				mFirebaseChatMessage.setOrderId(String.valueOf(getCurrentOrder().getId()));
				mFirebaseChatMessage.setHasRead(0);
				// The sender is always the logged-in order app user; receiver id and name are
				// filled only when a receiver exists.
				mFirebaseChatMessage.setSenderId(String.valueOf(getUserDetails().getOrderAppUser().getId()));

				if(mOrderAppUser!=null) {
					mFirebaseChatMessage.setReceiverId(String.valueOf(mOrderAppUser.getId()));
					mFirebaseChatMessage.setReceiverName(mOrderAppUser.getFirst_name()+ " " + mOrderAppUser.getLast_name());
				}

				mFirebaseChatMessage.setText(mHolder.getEditTextMessageText().getText().toString());

				// createDate is a UTC string in "dd-MM-yyyy HH:mm:ss", while ServerValue.TIMESTAMP
				// is a placeholder that Firebase replaces with its server time when the write
				// lands.
				DateTime dt = new DateTime(DateTimeZone.UTC);
				mFirebaseChatMessage.setCreateDate(Utils.getInstance().formatDateString(dt, "dd-MM-yyyy HH:mm:ss"));
				mFirebaseChatMessage.setFb_timestamp(ServerValue.TIMESTAMP);
				mFirebaseChatMessage.setSenderName(getUserDetails().getOrderAppUser().getFirst_name() + " " + getUserDetails().getOrderAppUser().getLast_name());
				// Pushed to the path of whichever thread the setup method opened.
				mFbDCChatMessage.push(mFirebaseChatMessage);
				// A message to all also goes to every traveller through the server.
				if (mOrderAppUser == null) {
					// The shared presenter is pointed at this activity so its result arrives in
					// messageAllSent; network availability is passed in rather than checked here.
					ChatMessagePresenter presenter = ChatMessagePresenter.getInstance();
					presenter.setView(this);
					presenter.sendMessageAll(Utils.getInstance().isNetworkAvailable(this), mFirebaseChatMessage.getText(),
							getCurrentOrder().getId(), getUserDetails().getOrderAppUser().getId());
				}

				// The input is cleared only after a send; blank input leaves it as is.
				mHolder.getEditTextMessageText().setText("");
			}
			break;
		}
	}

	/**
	 * The server has passed a message to all on to the travellers; the chat already shows it.
	 */
	@Override
	public void messageAllSent(Object result) {
	}

	/**
	 * menu_group is used only when the open group's creator id, parsed as an int, equals the
	 * current user's id (creator "12" and user 12); every other case, including no receiver or no
	 * group, uses menu_video.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		if(mOrderAppUser!=null && mOrderAppUser.getGroupUser()!=null) {

			if(!TextUtils.isEmpty(mOrderAppUser.getGroupUser().getCreatedByUserID())){
				if((Integer.parseInt(mOrderAppUser.getGroupUser().getCreatedByUserID()))==(getUserDetails().getOrderAppUser().getId())){
					getMenuInflater().inflate(R.menu.menu_group, menu);
				}else
					getMenuInflater().inflate(R.menu.menu_video, menu);
			}else
				getMenuInflater().inflate(R.menu.menu_video, menu);
		}else
		 	getMenuInflater().inflate(R.menu.menu_video, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_add_members)
		{



			// These are the extras that opened this chat, so the group data travels with the
			// ADD_NEW_MEMBER flag.
			Bundle bundle = getIntent().getExtras();
			bundle.putBoolean("ADD_NEW_MEMBER",true);
			ActivityUtils.getInstance().callIntent(AddChatGroupActivity.class, getActivity(),bundle);

		}

		// Always falls through to the base handling, including after the add-members case.
		return super.onOptionsItemSelected(item);
	}

}
