/*
 * Shows a paged list of message groups (passengers) loaded through MessageGroupPresenter, with
 * per-row actions to chat with a passenger or find them on a map. The page counter always holds
 * the next page to request, and the scroll listener asks for more pages while that counter is
 * within the total reported by the last result. The first result builds the adapter and, if the
 * activity was opened with MessageData whose sender is on that first page, opens
 * MessageCenterActivity for that group. Map and message row clicks go through onSelectedAction,
 * which checks Play Services, location and runtime permissions before opening MapCenterActivity.
 * Returning from a screen opened with request code 1 clears the stored notification count for the
 * current group and lowers the app badge by that amount.
 */
package com.PelbeRa.GTV.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.AbsListView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.adapters.MessageGroupAdapter;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;
import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseConnector;
import com.PelbeRa.GTV.fragments.MessageActionDialogFragment;
import com.caltezo.listeners.CustomScrollListenerListView;
import com.caltezo.listeners.IDialogListener;
import com.pelbera.listeners.OnPassengerSelectionListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.MessageGroupPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.MessageGroupView;
import com.PelbeRa.GTV.viewholders.MessageGroupViewHolder;

import java.util.Map;

public class PassengerListActivity extends BaseMessageCenterActivity implements
        MessageGroupView, MessageActionDialogFragment.OnMessageActionDialogSelectionListener {

    private MessageGroupViewHolder mHolder;
    private MessageGroupPresenter mPresenter;
    /**
     * Next page to request; it is incremented right after each request, so after onCreate asks for
     * page 1 it holds 2, and with mTotalPages 3 scrolling requests pages 2 and 3 and then stops at
     * 4.
     */
    private int mPageNumber = 1;
    /**
     * Stays 0 until the first result arrives, so an early onLoadMore (page 2 > 0) requests
     * nothing.
     */
    private int mTotalPages;
    /**
     * Group currently being acted on: seeded from the launch extras, replaced on each map or
     * message click, and read by the permission callback and onActivityResult.
     */
    private MessageGroup mMessageGroup;
    private CustomScrollListenerListView customScrollListener;
    private MessageGroupAdapter mMessageGroupAdapter;
    /**
     * The same collection is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged updates the visible list.
     */
    private ExCollection<MessageGroup> mTravelersList;
    FirebaseDatabaseConnector<Map<String, Object>> mfbDcChatId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setUI must run before setListener, which reads mHolder, and setListener before setData,
        // which uses customScrollListener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_list2);
        setActionBarTitle(getString(R.string.passengers_using_app));
        setUI();
        setListener();
        setData();
    }

    private void setData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is keyed by the simple class name of MessageData.
            MessageData messageData = bundle.getParcelable(MessageData.class.getSimpleName());
            if (messageData != null) {
                // Only unread count, id and names are copied; the id is what later matches this
                // group on the first page and in the notification count map.
                mMessageGroup = new MessageGroup();
                mMessageGroup.setCountUnreadMessages(messageData.getMessageUnreadCount());
                mMessageGroup.setID(messageData.getSenderID());
                mMessageGroup.setFirstName(messageData.getFirstName());
                mMessageGroup.setLastName(messageData.getLastName());
            }
        }
        mPresenter = new MessageGroupPresenter(this, this);
        mPresenter.getAllMessageGroupings(mPageNumber, true);
        mPageNumber++;

        // onLoadMore fetches only while this flag is true, so it is switched on here, after the
        // first request, to let scrolling load later pages.
        customScrollListener.setLoadingList(true);
    }


    private void setListener() {

        findViewById(R.id.textViewSendMessageToAll).setOnClickListener(this);
        findViewById(R.id.textViewMapToAll).setOnClickListener(this);
        findViewById(R.id.textViewChats).setOnClickListener(this);
        customScrollListener = new CustomScrollListenerListView(mHolder.getListViewMessageGroups()) {

            @Override
            protected void onLoadMore() {
                Log.e(TAG, "customScrollListener onLoadMore");
                // Requests the next page only when loading is enabled and pages remain, then
                // advances the counter.
                if (PassengerListActivity.this.customScrollListener.isLoadingList()) {
                    if (PassengerListActivity.this.mPageNumber <= PassengerListActivity.this.mTotalPages) {
                        PassengerListActivity.this.mPresenter.getAllMessageGroupings(PassengerListActivity.this.mPageNumber, true);
                        PassengerListActivity.this.mPageNumber++;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
        // The listener is attached before setData enables loading.
        mHolder.getListViewMessageGroups().setOnScrollListener(customScrollListener);
        customScrollListener.setLoadingList(false);
    }

    private void setUI() {
        mHolder = new MessageGroupViewHolder(this);
        // Only admins see the send-to-all button.
        if (PreferenceKeeper.getInstance(this).getOrderObject().isAdmin()) {
            mHolder.getTextViewSendMessageToAll().setVisibility(View.VISIBLE);
        } else {
            mHolder.getTextViewSendMessageToAll().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only once the first page has built the adapter, a group is current and a count is
        // stored for its id; otherwise nothing changes. It runs for every request and result code.
        if (mMessageGroupAdapter != null && mMessageGroup != null &&
                PreferenceKeeper.NOTIFICATION_COUNTS.get(mMessageGroup.getID()) != null) {
            int count = PreferenceKeeper.NOTIFICATION_COUNTS.get(mMessageGroup.getID());
            int badgeCount = PreferenceKeeper.getInstance(this).getBadge();
            // For example a badge of 7 and a stored count of 3 gives a new badge of 4, after which
            // the stored count and the group's unread count become 0.
            int newBadge = badgeCount - count;
            PreferenceKeeper.getInstance(this).setBadge(newBadge);
            Utils.getInstance().updateBadgeCount(this, newBadge);
            PreferenceKeeper.NOTIFICATION_COUNTS.put(mMessageGroup.getID(), 0);
            mMessageGroup.setCountUnreadMessages(0);
            mMessageGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setMessageGroupList(MessageGroupCallResult messageGroupCallResult) {
        // Total pages are refreshed from every response and bound the page requests in onLoadMore.
        mTotalPages = messageGroupCallResult.getTotal_pages();
        // A null adapter means this is the first page.
        if (mMessageGroupAdapter == null) {
            mTravelersList = messageGroupCallResult.getResult();
            mMessageGroupAdapter = new MessageGroupAdapter(getApplicationContext(), mTravelersList);
            mMessageGroupAdapter.setOnPassengerSelectionListener(new OnPassengerSelectionListener() {
                @Override
                public void onDelete(Object object) {

                }

                @Override
                public void onSelect(Object object) {

                }

                @Override
                public void onMapClick(Object object) {
                    // Map clicks proceed only when the order information enables the mapping
                    // feature.
                    if (PreferenceKeeper.getInstance(PassengerListActivity.this).
                            getOrderInformation().isMappingFeature()) {
                        mMessageGroup = (MessageGroup) object;
                        onSelectedAction("find_on_map", mMessageGroup);
                    } else {
                        showErrorMessage(R.string.no_more_mapping);
                    }
                }

                @Override
                public void onMessageClick(Object object) {
                    mMessageGroup = (MessageGroup) object;
                    // A non-admin user may message only groups whose admin flag is 1; an admin may
                    // message any group.
                    if (!PreferenceKeeper.getInstance(getActivity()).getOrderObject().isAdmin() && mMessageGroup.getIsAdmin() != 1) {
                        showErrorMessage(R.string.msg_only_traveler);
                    } else {
                        onSelectedAction("send_message", mMessageGroup);
                    }
                }
            });
            mHolder.getListViewMessageGroups().setAdapter(mMessageGroupAdapter);
            // The launch group is searched for only in the first page; if found, the full group
            // from the server is passed on with request code 1, so returning triggers
            // onActivityResult.
            if (mMessageGroup != null) {
                MessageGroup messageGroup = messageGroupCallResult.getResult().getItemByID(mMessageGroup.getID());
                if (messageGroup != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(MessageGroup.class.getSimpleName(), messageGroup);
                    Utils.getInstance().callIntentWithResult(MessageCenterActivity.class.getName(), this, bundle, 1);
                }
            }
        } else {
            // Later pages are appended to the collection the adapter already holds.
            mTravelersList.addAll(messageGroupCallResult.getResult());
            mMessageGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three text views registered in setListener.
        switch (v.getId()) {
            case R.id.textViewSendMessageToAll:
                sendMessageToAll();
                break;
            case R.id.textViewMapToAll:
                if (PreferenceKeeper.getInstance(this).getOrderInformation().isMappingFeature()) {
                    Utils.getInstance().callIntent(com.PelbeRa.GTV.activities.MapCenterActivity.class.getName(), this);
                } else {
                    showErrorMessage(R.string.no_more_mapping);
                }
                break;
            case R.id.textViewChats:
                Utils.getInstance().callIntent(SummaryMessageActivity.class.getName(), this);
                break;
        }
    }

    private void sendMessageToAll() {
        // Opens the message center with no extras.
        Utils.getInstance().callIntent(MessageCenterActivity.class.getName(), this);
    }

    @Override
    public void setMessageGroupDetail(MessageGroupDetailCallResult messageGroupDetailCallResult) {

    }

    @Override
    public void onSelectedAction(String tag, MessageGroup messageGroup) {
        // Stored so the permission callback and onActivityResult work on the same group.
        mMessageGroup = messageGroup;
        switch (tag) {
            case "send_message":
                openFirebaseChat(mMessageGroup);
                break;
            case "find_on_map":
                // Without Play Services the map is not opened; the store listing for Play Services
                // is shown instead.
                if (Utils.getInstance().checkPlayServices(this)) {
                    if (!Utils.getInstance().isLocationEnabled(this)) {
                        // With location off, OK opens the system location settings; the map action
                        // must be chosen again afterwards.
                        Utils.getInstance().showDialog(PassengerListActivity.this, getString(R.string.app_name), getString(R.string.no_gps),
                                new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositive) {
                                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(myIntent);
                                    }
                                });
                    } else {
                        // From API 23 all three permissions must be granted at runtime; request
                        // code 240 routes the answer to onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.checkSelfPermission(PassengerListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(PassengerListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(PassengerListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(PassengerListActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                        }, 240);
                            } else {
                                // Passes the selected group plus the whole loaded list under
                                // MESSAGE_GROUP_LIST, with request code 1.
                                Bundle bundle = new Bundle();
                                bundle.putParcelable(MessageGroup.class.getSimpleName(), mMessageGroup);
                                bundle.putParcelableArrayList("MESSAGE_GROUP_LIST", mTravelersList);
                                Utils.getInstance().callIntentWithResult(com.PelbeRa.GTV.activities.MapCenterActivity.class.getName(), this, bundle, 1);
                            }
                        } else {
                            // Below API 23 permissions are granted at install, so the map opens
                            // directly.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(MessageGroup.class.getSimpleName(), mMessageGroup);
                            bundle.putParcelableArrayList("MESSAGE_GROUP_LIST", mTravelersList);
                            Utils.getInstance().callIntentWithResult(com.PelbeRa.GTV.activities.MapCenterActivity.class.getName(), this, bundle, 1);
                        }
                    }
                } else {
                    try {
                        // Tries the store app first and falls back to the web listing when no
                        // activity handles the market scheme.
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&hl=en")));
                    } catch (ActivityNotFoundException anfe) {
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // location permission request
            case 240: {
                // Indexes 0 to 2 follow the order of the request: storage write, storage read,
                // fine location; all must be granted to open the map.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(MessageGroup.class.getSimpleName(), mMessageGroup);
                    bundle.putParcelableArrayList("MESSAGE_GROUP_LIST", mTravelersList);
                    // Launches the map with the same extras that onSelectedAction builds.
                    Utils.getInstance().callIntent(com.PelbeRa.GTV.activities.MapCenterActivity.class.getName(), this, bundle);
                } else {
                    // Permission Denied (an interrupted request returns empty arrays: nothing to do)
                    if (Build.VERSION.SDK_INT >= 23 && permissions.length > 2) {
                        // A false rationale after a denial means the system will not prompt again,
                        // so the dialog offers the app details settings screen instead.
                        if (!shouldShowRequestPermissionRationale(permissions[2])) {
                            Utils.getInstance().showDialog(PassengerListActivity.this, getString(R.string.locationpermission), getString(R.string.permission_needed_location), getString(R.string.yes), getString(R.string.cancel),
                                    new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isPositive) {
                                            if (isPositive) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                            }
                                        }
                                    });
                        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[2])) {
                            // When a rationale can still be shown for location, the dialog offers
                            // a retry.
                            Utils.getInstance().showDialog(PassengerListActivity.this, getString(R.string.locationpermission), getString(R.string.permission_denied_location), getString(R.string.retry), getString(R.string.cancel),
                                    new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isPositive) {
                                            if (isPositive) {
                                                // Same permissions in the same order as the first
                                                // request, so the index checks above still apply.
                                                final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.ACCESS_FINE_LOCATION};
                                                ActivityCompat.requestPermissions(getActivity(),
                                                        permissions, 240);
                                            }
                                        }
                                    });
                        }
                    }
                }
                // Other request codes fall through with no action.
                return;
            }
        }
    }


}
