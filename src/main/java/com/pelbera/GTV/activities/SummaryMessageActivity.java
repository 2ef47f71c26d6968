/*
 * Lists the logged-in user's summary chat messages for the current order, read from the Firebase
 * node Orders/<firebaseOrderId>/summary_messages. setChatMessages first queries the messages the
 * user sent. When that query finishes, either with no record or once the adapter holds the
 * reported count, it runs one query for the messages the user received. Each record is turned into
 * a FirebaseChatMessage, deduplicated in the adapter and sorted newest first. Tapping a message
 * marks it read if it was addressed to the user and opens the chat with the other party. The map
 * action fetches message group detail and opens MapCenterActivity.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.SummaryMessageAdapter;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;
import com.caltezo.customcontrolls.ExListView;
import com.pelbera.app_data.FirebaseChatMessage;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseConnector;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseListener;
import com.pelbera.listeners.OnPassengerSelectionListener;
import com.PelbeRa.GTV.presenter.MessageGroupPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.MessageGroupView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SummaryMessageActivity extends BaseMessageCenterActivity
        implements MessageGroupView {
    private SummaryMessageAdapter mSummaryAdapter;
    /**
     * Created in setFireBase during onCreate. The lifecycle methods forward each activity state
     * change to it.
     */
    FirebaseDatabaseConnector<FirebaseChatMessage> mFbDCChatMessage;
    private MessageGroupPresenter mPresenter;
    /**
     * True only while the sender query is pending, so the receiver query is started at most once.
     */
    private boolean isSendIDRead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_message);
        setActionBarTitle(getString(R.string.messages));
        setFireBase();
        mPresenter = new MessageGroupPresenter(this, this);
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
            // mSummaryAdapter is created in the same setFireBase call as the connector, so it
            // exists whenever the connector does.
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

        if (mFbDCChatMessage == null)
            mFbDCChatMessage = new FirebaseDatabaseConnector<>();

        PreferenceKeeper preferenceKeeper = PreferenceKeeper.getInstance(this);
        String firebaseOrderId = preferenceKeeper.getFirebaseOrderId();

        // The node path uses the order id kept in preferences. setChatMessages then attaches the
        // listener and starts the queries on this node.
        mFbDCChatMessage.setTreeNode("Orders/" + firebaseOrderId + "/summary_messages", this);
        setChatMessages();
    }

    private void setChatMessages() {

        final ArrayList<FirebaseChatMessage> chatMessagesList = new ArrayList<>();
        mSummaryAdapter = new SummaryMessageAdapter(getApplicationContext(), chatMessagesList);
        mSummaryAdapter.setOnPassengerSelectionListener(new OnPassengerSelectionListener() {
            @Override
            public void onSelect(Object object) {
                FirebaseChatMessage chatMessage = (FirebaseChatMessage) object;

                MessageGroup messageGroup = new MessageGroup();

                // The other party is the sender when the user did not send the message, and the
                // receiver otherwise.
                if (Integer.parseInt(chatMessage.getSenderId()) != getLoggedInUser().getMessageGroupID()) {
                    messageGroup.setID(Integer.parseInt(chatMessage.getSenderId()));
                    // Names are split on single spaces. "Ann Lee" gives ["Ann","Lee"], which has
                    // no empty token, so getFirstName returns "Ann Lee" and getLastName "". "Ann
                    // Lee" with two spaces gives ["Ann","","Lee"], first "Ann", last "Lee".
                    String splitNameArray[] = chatMessage.getSenderName().split(" ");

                    if (splitNameArray != null && splitNameArray.length > 1) {
                        messageGroup.setFirstName(getFirstName(splitNameArray));
                        messageGroup.setLastName(getLastName(splitNameArray));
                    } else {
                        messageGroup.setFirstName(splitNameArray[0]);
                        messageGroup.setLastName("");
                    }
                } else {
                    messageGroup.setID(Integer.parseInt(chatMessage.getReceiverId()));
                    String splitNameArray[] = chatMessage.getReceiverName().split(" ");

                    if (splitNameArray != null && splitNameArray.length > 1) {
                        messageGroup.setFirstName(getFirstName(splitNameArray));
                        messageGroup.setLastName(getLastName(splitNameArray));
                    } else {
                        messageGroup.setFirstName(splitNameArray[0]);
                        messageGroup.setLastName("");
                    }
                }

                // Only an unread message received by the user is marked read. The whole message is
                // written back under its chatId key with hasRead set to 1.
                if (chatMessage.isHasRead() == 0 && Integer.parseInt(chatMessage.getSenderId()) != getLoggedInUser().getMessageGroupID()) {
                    HashMap<String, Object> update = new HashMap<>();
                    chatMessage.setHasRead(1);
                    update.put(chatMessage.getChatId(), chatMessage);
                    mFbDCChatMessage.update(update);
                }

                openFirebaseChat(messageGroup);
            }

            @Override
            public void onDelete(Object object) {
            }

            @Override
            public void onMapClick(Object object) {
                // Mapping depends on the feature flag in the stored order information. The detail
                // request uses the message's order id and the other party's id, and its answer
                // arrives in setMessageGroupDetail.
                if (PreferenceKeeper.getInstance(SummaryMessageActivity.this).getOrderInformation().isMappingFeature()) {
                    FirebaseChatMessage chatMessage = (FirebaseChatMessage) object;
                    mPresenter.getMessageGroupDetail(Integer.parseInt(chatMessage.getOrderId()),
                            Integer.parseInt(chatMessage.getSenderId()) != getLoggedInUser().getMessageGroupID()
                                    ? Integer.parseInt(chatMessage.getSenderId()) : Integer.parseInt(chatMessage.getReceiverId()));
                } else {
                    showErrorMessage(R.string.no_more_mapping);
                }
            }

            @Override
            public void onMessageClick(Object object) {

            }

        });
        ((ExListView) findViewById(R.id.listViewSummary)).setAdapter(mSummaryAdapter);

        showProgressIndicator();

        // An empty message that is passed to both queries as the record template.
        final FirebaseChatMessage firebaseChatMessage = new FirebaseChatMessage();
        mFbDCChatMessage.setFirebaseDatabaseListener(new FirebaseDatabaseListener() {
            @Override
            public void onDataChanged(String nodeName, Map<String, Object> map, long count) {
                // Each map value is expected to be the field map of one message.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    HashMap<String, Object> messageFields = (HashMap<String, Object>) entry.getValue();
                    FirebaseChatMessage message = createMessageObject(messageFields);
                    addSummaryMessage(message, chatMessagesList);
                }
            }

            @Override
            public void onError(String msg) {
                showApiMessage(msg);
                hideProgressIndicator();
            }

            @Override
            public void onChildAdded(Object obj, String query) {
                // Any child arriving ends the loading state, and it is merged like any other
                // record.
                hideProgressIndicator();

                HashMap<String, Object> messageFields = (HashMap<String, Object>) obj;
                FirebaseChatMessage message = createMessageObject(messageFields);
                addSummaryMessage(message, chatMessagesList);
            }

            @Override
            public void noRecordFound(Object obj) {
                hideProgressIndicator();
                if (isSendIDRead) {
                    isSendIDRead = false;
                    // The sender query found nothing, so the receiver query runs next.
                    mFbDCChatMessage.execute(firebaseChatMessage, "receiverId", String.valueOf(getLoggedInUser().getMessageGroupID()));
                }
            }

            @Override
            public void recordFound(String key, Object obj, long count) {
                HashMap<String, Object> messageFields = (HashMap<String, Object>) obj;
                FirebaseChatMessage message = createMessageObject(messageFields);
                addSummaryMessage(message, chatMessagesList);

                if (mSummaryAdapter.getCount() > 0) {
                    // The sender query counts as finished once the adapter holds as many messages
                    // as the query reported.
                    if (mSummaryAdapter.getCount() == count) {
                        hideProgressIndicator();
                        if (isSendIDRead) {
                            isSendIDRead = false;
                            mFbDCChatMessage.execute(firebaseChatMessage, "receiverId", String.valueOf(getLoggedInUser().getMessageGroupID()));
                        }
                    }
                }
            }
        });

        // Set before the first execute so the listener knows the sender query is the one in
        // progress.
        isSendIDRead = true;
        mFbDCChatMessage.execute(firebaseChatMessage, "senderId", String.valueOf(getLoggedInUser().getMessageGroupID()));

    }

    /**
     * Collects the non-empty tokens after the first empty token, which comes from a double space.
     * Without an empty token the result is "".
     */
    private String getLastName(String[] arrayName) {

        StringBuilder lastName = new StringBuilder();
        boolean valid = false;
        for (int i = 0; i < arrayName.length; i++) {
            if (valid) {
                if (!TextUtils.isEmpty(arrayName[i])) {
                    lastName.append(arrayName[i]).append(" ");
                }
            } else {
                if (TextUtils.isEmpty(arrayName[i])) {
                    valid = true;
                }
            }
        }
        return lastName.toString().trim();
    }

    /**
     * Joins the tokens up to the first empty token. A single-space name therefore goes whole into
     * the first name.
     */
    private String getFirstName(String[] arrayName) {
        StringBuilder firstName = new StringBuilder();
        for (int i = 0; i < arrayName.length; i++) {
            if (TextUtils.isEmpty(arrayName[i])) {
                break;
            } else {
                firstName.append(arrayName[i]).append(" ");
            }
        }
        return firstName.toString().trim();
    }

    /**
     * Every field except text is read with toString, so a missing key throws NullPointerException.
     * A missing text gives null. hasRead must be an integer string.
     */
    private FirebaseChatMessage createMessageObject(HashMap<String, Object> dataHash) {
        FirebaseChatMessage message = new FirebaseChatMessage();
        message.setReceiverName(dataHash.get("receiverName").toString());
        message.setOrderId(dataHash.get("orderId").toString());
        message.setChatId(dataHash.get("chatId").toString());
        message.setSenderId(dataHash.get("senderId").toString());
        message.setSenderName(dataHash.get("senderName").toString());
        message.setCreateDate(dataHash.get("createDate").toString());
        message.setText((String) dataHash.get("text"));
        message.setReceiverId(dataHash.get("receiverId").toString());
        message.setHasRead(Integer.parseInt(dataHash.get("hasRead").toString()));
        return message;
    }

    private void addSummaryMessage(FirebaseChatMessage message, ArrayList<FirebaseChatMessage> chatMessagesList) {
        // An existing message is removed and added again, so an updated copy (for example, with
        // hasRead now 1) replaces the stale one. Matching relies on the adapter's contains.
        if (!mSummaryAdapter.contains(message))
            mSummaryAdapter.add(message);
        else {
            mSummaryAdapter.remove(message);
            mSummaryAdapter.add(message);
        }
        // Sorts the list given to the adapter's constructor. The comparator inverts the date order
        // so a later createDate comes first, and equal dates keep their order because the sort is
        // stable.
        Collections.sort(chatMessagesList, new Comparator<FirebaseChatMessage>() {
            @Override
            public int compare(FirebaseChatMessage firebaseChatMessage, FirebaseChatMessage b) {
                int i = convertToDate(firebaseChatMessage.getCreateDate()).compareTo(convertToDate(b.getCreateDate()));
                if (i > 0)
                    return -1;
                else if (i < 0)
                    return 1;
                else return 0;
            }
        });
        mSummaryAdapter.notifyDataSetChanged();
    }

    private Date convertToDate(String date) {
        // Dates are read as day-month-year with a 24-hour clock in UTC. A new formatter is built
        // for each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startDate = null;
        try {
            startDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    @Override
    public void setMessageGroupList(MessageGroupCallResult messageGroups) {
    }

    @Override
    public void setMessageGroupDetail(MessageGroupDetailCallResult result) {
        Bundle bundle = new Bundle();
        // MapCenterActivity receives the group under its simple class name and as a one-item list
        // under MESSAGE_GROUP_LIST, and is started for a result with request code 1.
        bundle.putParcelable(MessageGroup.class.getSimpleName(), result.getResult());
        ArrayList<MessageGroup> messageGroups = new ArrayList<>();
        messageGroups.add(result.getResult());
        bundle.putParcelableArrayList("MESSAGE_GROUP_LIST", messageGroups);
        Utils.getInstance().callIntentWithResult(MapCenterActivity.class.getName(), this, bundle, 1);
    }
}
