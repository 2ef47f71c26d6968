/*
 * Shows the latest summary message of each chat in the current order, read live from the Firebase
 * node Orders/<reference id>/summary_messages and listed newest first. onCreate reads the group
 * filter from the GROUPS extra, then sets up the connector, the adapter and the listener. Loading
 * runs two queries in turn, both matched against the current user's id: first on senderId, then,
 * once that query has delivered all its records or none, on receiverId. createMessageObject
 * filters each arriving node and turns it into a message, and addSummaryMessage merges it into the
 * list and re-sorts it. Tapping an entry marks it read and opens its chat, while the map action
 * opens MapCenterActivity, for individual chats only after the presenter returns the other user's
 * details to setApiResult.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caltezo.customcontrolls.ExListView;
import com.caltezo.customcontrolls.ExTextView;
import com.caltezo.util.ActivityUtils;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseMessageCenterActivity;
import com.pelbera.adapters.SummaryMessageAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.AppUserDetailResult;
import com.pelbera.app_data.FirebaseChatMessage;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;
import com.pelbera.app_data.OrderInfo;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.app_presenter.AppUserPresenter;
import com.pelbera.app_view.ResultView;
import com.pelbera.firebasechat.FirebaseDatabaseConnector;
import com.pelbera.firebasechat.FirebaseDatabaseListener;
import com.pelbera.listeners.OnPassengerSelectionListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements ResultView so that AppUserPresenter can hand the user-detail lookup started in
 * openMap back to setApiResult.
 */
public class SummaryMessageActivity extends BaseMessageCenterActivity
        implements ResultView {
    
    /**
     * Built in setChatMessages. onResume calls it whenever mFbDCChatMessage is non-null, which is
     * sound because setFireBase creates both during onCreate.
     */
    private SummaryMessageAdapter mSummaryAdapter;
    /**
     * Bound to the order's summary_messages node, with each lifecycle callback below forwarded to
     * it.
     */
    FirebaseDatabaseConnector<FirebaseChatMessage> mFbDCChatMessage;
    /**
     * Assigned only in onMapClick, before openMap runs, so the individual branch of openMap finds
     * it set.
     */
    private AppUserPresenter mPresenter;
    /**
     * Stays null when the activity starts without extras, and createMessageObject then keeps
     * messages of every group.
     */
    private ExCollection<OrderAppUser> mRegisteredGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_message);
        setGroups();
        setBranding();
        setListeners();
        setFireBase();
    }

    /**
     * Copies the serialized GROUPS list into an ExCollection so createMessageObject can look
     * groups up by groupId.
     */
    private void setGroups() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            ArrayList<OrderAppUser> groups = (ArrayList<OrderAppUser>) extras.getSerializable("GROUPS");
            mRegisteredGroups = new ExCollection<>();
            mRegisteredGroups.addAll(groups);
        }
    }

    @Override
    public void setUI() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public void onStop() {
        super.onStop();
        if (mFbDCChatMessage != null)
            mFbDCChatMessage.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFbDCChatMessage != null)
            mFbDCChatMessage.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFbDCChatMessage != null) {
            mFbDCChatMessage.onResume();
            // Redraws the list when the screen returns, since messages may have changed while it
            // was paused.
            mSummaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFbDCChatMessage != null)
            mFbDCChatMessage.onDestroy();
    }

    private void setFireBase() {
        if (mFbDCChatMessage == null) {
            mFbDCChatMessage = new FirebaseDatabaseConnector<>();
        }

        // With reference id r the queried node becomes Orders/r/summary_messages.
        String chatRefId = getUserDetails().getOrder().getFirebase_reference_id();
        String msgNode = "Orders" + "/"+ chatRefId + "/" + "summary_messages";

        mFbDCChatMessage.setTreeNode(msgNode, SummaryMessageActivity.this);
        setChatMessages();
    }

    private void setChatMessages() {

        // This is the list given to the adapter and the one addSummaryMessage sorts after every
        // change.
        final ArrayList<FirebaseChatMessage> chatMessagesList = new ArrayList();
        mSummaryAdapter = new SummaryMessageAdapter(getApplicationContext(), chatMessagesList);
        mSummaryAdapter.setOnPassengerSelectionListener(new OnPassengerSelectionListener() {
            @Override
            public void onSelect(Object passengerObj) {
                FirebaseChatMessage msg = (FirebaseChatMessage) passengerObj;
                OrderAppUser orderAppUser = getOrderAppUser(msg);
                // Only unread entries are written back. The own-message check below leaves
                // messages this user sent in an individual chat unread, while group messages are
                // still marked.
                if(msg.isHasRead() == 0){
                    //Mark as read unless it is the current user's own individual message
                    if(!(Integer.parseInt(msg.getSenderId())== getUserDetails().getOrderAppUser()
                            .getId() && (orderAppUser.getUser_type().compareTo("group")!=0))){
                        // The update map is keyed by chatId, so the whole message, now with
                        // hasRead 1, is written back under its chat's key.
                        Map<String, Object> firebaseChatReceiver = new HashMap<>();
                        msg.setHasRead(1);
                        firebaseChatReceiver.put(msg.getChatId(), msg);
                        mFbDCChatMessage.update(firebaseChatReceiver);
                    }
                }

                // The chat opens whether or not a read update was sent.
                openFirebaseChat(orderAppUser);
            }

            @Override
            public void onDelete(Object object) {

            }

            @Override
            public void onMapClick(Object msgObj) {
                // Mapping needs stored order info with the mapping feature on. Otherwise, and also
                // when a non-admin is not allowed to see everyone, only the no_more_mapping error
                // is shown.
                if(APP_GTV.getPreferences().getOrderInfo()!=null){
                    if(APP_GTV.getPreferences().getOrderInfo().isMappingFeature()) {
                        OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
                        FirebaseChatMessage msg = (FirebaseChatMessage) msgObj;
                        OrderAppUser orderAppUser = getOrderAppUser(msg);

                        // The view is registered here so an individual chat's lookup in openMap
                        // reports back to this activity's setApiResult.
                        mPresenter = AppUserPresenter.getInstance();
                        mPresenter.setView(SummaryMessageActivity.this);

                        if(getUserDetails().getOrderAppUser().isAdmin()){
                            openMap(msg, orderAppUser);
                        }else{
                            if(orderInfo.isAllow_travelers_to_see_every_one()){
                                openMap(msg, orderAppUser);
                            }else{
                                showErrorMessage(R.string.no_more_mapping);
                            }
                        }
                    }else{
                        showErrorMessage(R.string.no_more_mapping);
                    }
                }else{
                    showErrorMessage(R.string.no_more_mapping);
                }
            }

            @Override
            public void onMessageClick(Object object) {

            }
        });

        ExListView listViewSummary = (ExListView) findViewById(R.id.listViewSummary);
        listViewSummary.setAdapter(mSummaryAdapter);

        // One empty message instance is shared by the sender query and the receiver query.
        final FirebaseChatMessage firebaseChatMessage = new FirebaseChatMessage();
        /**
         * Set on Firebase Listener
         */
        mFbDCChatMessage.setFirebaseDatabaseListener(new FirebaseDatabaseListener() {
            @Override
            public void onError(String errorMessage) {
                showErrorMessage(errorMessage);
                hideProgressIndicator();
            }

            @Override
            public void onChildAdded(Object result, String nodeID) {

                /**
                 * hide progress indicator
                 */
                hideProgressIndicator();

                HashMap<String, Object> msgNode = (HashMap<String, Object>) result;
                // createMessageObject returns null for groups outside mRegisteredGroups, so those
                // nodes are never listed.
                FirebaseChatMessage msg = createMessageObject(msgNode);

                if (msg != null)
                    addSummaryMessage(msg, chatMessagesList);
            }

            @Override
            public void noRecordFound(Object result) {
                hideProgressIndicator();
                ExTextView txtview = (ExTextView) findViewById(R.id.textViewMessage);
                // If the sender query found nothing, the receiver query starts next. Only when the
                // receiver query is also empty does the text change, and setText leaves the view
                // hidden if addSummaryMessage already set it to GONE.
                if (isSendIDRead) {
                    isSendIDRead = false;
                    mFbDCChatMessage.execute(firebaseChatMessage, "receiverId", String.valueOf(getUserDetails().getOrderAppUser().getId()));
                } else
                    txtview.setText("No records found!");
            }

            @Override
            public void recordFound(String key, Object result, final long totalMessages) {
                HashMap<String, Object> msgNode = (HashMap<String, Object>) result;
                FirebaseChatMessage msg = createMessageObject(msgNode);

                if (msg != null)
                    addSummaryMessage(msg, chatMessagesList);

                /**
                 * hide progress indicator once the query's last record has come, whether or not
                 * it was listed
                 */
                if (++mRecordsFound == totalMessages) {
                    // The counter is reset so the receiver query can count its own records. For
                    // example, with totalMessages 3 the third call reaches 3 and sets it back to
                    // 0.
                    mRecordsFound = 0;
                    hideProgressIndicator();
                    // The flag is still true only at the end of the sender query, so this starts
                    // the receiver query exactly once.
                    if (isSendIDRead) {
                        isSendIDRead = false;
                        mFbDCChatMessage.execute(firebaseChatMessage, "receiverId", String.valueOf(getUserDetails().getOrderAppUser().getId()));
                    }
                }
            }

            @Override
            public void onDataChanged(String nodeName, Map<String, Object> result, long count) {
                // Each entry of the changed map is one message node, and each one is parsed and
                // merged in the same way as a newly added child.
                Iterator entries = result.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) entries.next();
                    HashMap<String, Object> eventNode = (HashMap<String, Object>) thisEntry.getValue();
                    FirebaseChatMessage msg = createMessageObject(eventNode);
                    
                    if (msg != null)
                        addSummaryMessage(msg, chatMessagesList);
                }
            }
        });

        /**
         * Get Fire base chat messages
         */
        isSendIDRead = true;
        // The flag is set before execute so that the first query's callbacks know they belong to
        // the sender phase.
        mFbDCChatMessage.execute(firebaseChatMessage, "senderId", String.valueOf(getUserDetails().getOrderAppUser().getId()));
    }

    private void openMap(FirebaseChatMessage msg, OrderAppUser orderAppUser) {
        // A group chat opens the map straight away with the group-built user. Any other type first
        // has its user details fetched, and setApiResult opens the map when they arrive.
        switch (msg.getUser_type()) {
            case "group":
                Bundle bundle = new Bundle();
                bundle.putSerializable(OrderAppUser.class.getSimpleName(), orderAppUser);

                ActivityUtils.getInstance().callIntentWithResult(
                        MapCenterActivity.class, getActivity(), bundle, 1);
                break;
            default:
                // The lookup targets the other party: the receiver if the current user sent the
                // message, otherwise the sender.
                if (getUserDetails().getOrderAppUser().getId() == Integer.parseInt(msg.getSenderId())) {
                    mPresenter.getAppUserDetail(Utils.getInstance().isNetworkAvailable(getBaseContext()),
                            Integer.parseInt(msg.getOrderId()), Integer.parseInt(msg.getReceiverId()));
                } else {
                    mPresenter.getAppUserDetail(Utils.getInstance().isNetworkAvailable(getBaseContext()),
                            Integer.parseInt(msg.getOrderId()), Integer.parseInt(msg.getSenderId()));
                }
                break;
        }
    }

    /**
     * Builds the OrderAppUser that openFirebaseChat and openMap need from a summary message,
     * splitting the chosen name into first and last parts.
     */
    private OrderAppUser getOrderAppUser(FirebaseChatMessage m) {
        OrderAppUser appUser = new OrderAppUser();
        appUser.setUser_type(m.getUser_type());
        /**
         * If message is group message
         */
        if (appUser.getUser_type().compareTo("group") == 0) {
            appUser.setGroupUser(new OrderGroupUser());
            appUser.getGroupUser().setId(m.getGroupId());
            appUser.setGroupId(m.getGroupId());
            // For a group the chatId doubles as the group name, and it is also the text split into
            // names below.
            appUser.getGroupUser().setGroupName(m.getChatId());
            appUser.getGroupUser().setOrder_id(Integer.parseInt(m.getOrderId()));
            appUser.getGroupUser().setFbGroupChatID(m.getFbGroupChatID());

            // With a single word such as "Team" the first name is "Team" and the last name is
            // empty. Longer names go to getFirstName and getLastName.
            String names[] = m.getChatId().split(" ");
            
            if(names!=null) {
                if (names.length > 1) {
                    appUser.setFirst_name(getFirstName(names));
                    appUser.setLast_name(getLastName(names));
                } else {
                    appUser.setFirst_name(names[0]);
                    appUser.setLast_name("");
                }
            }
        } else {
            /**
             * Individual message: the other party is the sender, or the receiver if I sent it
             */
            if (Integer.parseInt(m.getSenderId()) != getUserDetails().getOrderAppUser()
                    .getId()) {
                // The sender is the other party here, so its id and name describe the chat
                // partner.
                appUser.setId(Integer.parseInt(m.getSenderId()));
                String names[] = m.getSenderName().split(" ");
                if(names!=null) {
                    if (names.length > 1) {
                        appUser.setFirst_name(getFirstName(names));
                        appUser.setLast_name(getLastName(names));
                    } else {
                        appUser.setFirst_name(names[0]);
                        appUser.setLast_name("");
                    }
                }
            } else {
                // The current user sent this message, so the receiver is the chat partner.
                appUser.setId(Integer.parseInt(m.getReceiverId()));
                String names[] = m.getReceiverName().split(" ");
                if(names!=null) {
                    if (names.length > 1) {
                        appUser.setFirst_name(getFirstName(names));
                        appUser.setLast_name(getLastName(names));
                    } else {
                        appUser.setFirst_name(names[0]);
                        appUser.setLast_name("");
                    }
                }
            }
        }
        return appUser;
    }

    /**
     * Only words after the first empty token are kept, and a double space is what produces that
     * token. For example, "Ana  Lopez" splits into ["Ana", "", "Lopez"] and gives "Lopez", while
     * "Ana Lopez" contains no empty token and gives "".
     */
    private String getLastName(String[] names) {
        StringBuilder lastName = new StringBuilder();
        boolean isLastPart = false;
        for (int i = 0; i < names.length; i++) {
            if (isLastPart) {
                if (!TextUtils.isEmpty(names[i])) {
                    lastName.append(names[i]).append(" ");
                }
            } else {
                if (TextUtils.isEmpty(names[i])) {
                    isLastPart = true;
                }
            }
        }
        return lastName.toString().trim();
    }

    /**
     * Joins words up to the first empty token. For example, "Ana  Lopez" gives "Ana", while "Ana
     * Lopez" gives the whole "Ana Lopez", because a single space produces no empty token.
     */
    private String getFirstName(String[] names) {
        StringBuilder firstName = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (!TextUtils.isEmpty(names[i]))
                firstName.append(names[i]).append(" ");
            else
                break;
        }
        return firstName.toString().trim();
    }

    private FirebaseChatMessage createMessageObject(HashMap<String, Object> msgNode) {

        // A message that carries a groupId is dropped when groups were supplied and none of them
        // has that id. Without a GROUPS extra nothing is filtered.
        if (msgNode.containsKey("groupId")) {
            // The groupId value is cast to long and then narrowed to int for the lookup.
            long groupId = (long) msgNode.get("groupId");
            if (mRegisteredGroups != null) {
                OrderAppUser orderAppUser = mRegisteredGroups.getItemByID((int) groupId, "groupId");

                //If not in registered groups, then do not add the message in collection
                if(orderAppUser == null){
                    return null;
                }
            }
        }

        FirebaseChatMessage msg = new FirebaseChatMessage();
        // Group messages take groupId and fbGroupChatID from the node, and every other type takes
        // the receiver's name and id.
        if (msgNode.containsKey("user_type")) {
            msg.setUser_type(msgNode.get("user_type").toString());

            if (msg.getUser_type().compareTo("group") != 0) {
                msg.setReceiverName(msgNode.get("receiverName").toString());
                msg.setReceiverId(msgNode.get("receiverId").toString());
            } else {
                msg.setGroupId(Integer.parseInt(msgNode.get("groupId").toString()));
                msg.setFbGroupChatID(msgNode.get("fbGroupChatID").toString());
            }
        } else {
            // A node with no user_type is treated as an individual message.
            msg.setUser_type("individual");
            msg.setReceiverName(msgNode.get("receiverName").toString());
            msg.setReceiverId(msgNode.get("receiverId").toString());
        }

        msg.setOrderId(msgNode.get("orderId").toString());
        msg.setChatId(msgNode.get("chatId").toString());
        msg.setSenderId(msgNode.get("senderId").toString());
        msg.setSenderName(msgNode.get("senderName").toString());
        msg.setCreateDate(msgNode.get("createDate").toString());
        msg.setText((String) msgNode.get("text"));
        // hasRead arrives in any type and is parsed from its text form, with 0 meaning unread as
        // checked in onSelect.
        msg.setHasRead(Integer.parseInt(msgNode.get("hasRead").toString()));

        return msg;
    }

    /**
     * True while the senderId query is running. Whichever callback starts the receiverId query
     * clears it, so that query runs once.
     */
    private boolean isSendIDRead;

    /** Records the running query has delivered so far. */
    private long mRecordsFound;

    /**
     * A message the adapter already holds is removed and added again, so the newer copy from an
     * update replaces the old entry.
     */
    private void addSummaryMessage(FirebaseChatMessage msg, ArrayList<FirebaseChatMessage> list) {
        if (!mSummaryAdapter.contains(msg)) {
            mSummaryAdapter.add(msg);
        } else {
            mSummaryAdapter.remove(msg);
            mSummaryAdapter.add(msg);
        }

        ExTextView txtView = (ExTextView) findViewById(R.id.textViewMessage);
        // Any message at all hides the empty-state text.
        txtView.setVisibility(View.GONE);

        // Sorts by createDate, newest first: when o1 is later than o2, compareTo is positive and
        // -1 puts o1 ahead.
        Collections.sort(list, new Comparator<FirebaseChatMessage>() {
            @Override
            public int compare(FirebaseChatMessage o1, FirebaseChatMessage o2) {

                Date date1 = convertToDate(o1.getCreateDate());
                Date date2 = convertToDate(o2.getCreateDate());

                int response = date1.compareTo(date2);

                if (response > 0) {
                    return -1;
                } else if (response < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        mSummaryAdapter.notifyDataSetChanged();
    }

    private Date convertToDate(String inputString) {
        Date date = null;
        try {
            // Dates are parsed as day-month-year with 24-hour time, in UTC and with English locale
            // rules.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.parse(inputString);
        } catch (ParseException e) {
            // On a parse failure the method returns null.
            e.printStackTrace();
        }
        return date;
    }


    @Override
    public void setBranding() {
        // Branding applies only when brand settings are loaded: the title uses the top bar color,
        // and the summary screen gets the start and end background colors.
        if (AppCommon.BRAND_SETTINGS != null) {

            setActionBarTitle(getString(R.string.messages), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(findViewById(R.id.summaryScreen), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public void setApiResult(Object objResult) {
        // This is the presenter's reply to openMap's lookup. The user goes into the bundle alone
        // and as a one-element APP_USERS_LIST, and MapCenterActivity starts with request code 1,
        // the same code the group branch uses.
        AppUserDetailResult appUserDetail = (AppUserDetailResult) objResult;
        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderAppUser.class.getSimpleName(), appUserDetail.getApp_user_data());

        ArrayList<OrderAppUser> list = new ArrayList<>();
        list.add(appUserDetail.getApp_user_data());
        bundle.putSerializable("APP_USERS_LIST", list);
        ActivityUtils.getInstance().callIntentWithResult(
                MapCenterActivity.class, this, bundle, 1);
    }
}
