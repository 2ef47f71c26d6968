/*
 * Opens a Firebase chat between the logged-in user and a chosen message group, and refreshes the
 * order's map-permission settings each time the screen resumes. On resume, OrderPresenter is asked
 * for the current order, and the answer comes back through setOrderInformation. That method works
 * out whether mapping is allowed and stores the order's flags on the saved user. openFirebaseChat
 * looks up a chat reference under the order's Firebase node, first by "sender_receiver", then by
 * "receiver_sender", and creates a new one if both miss. Each lookup path ends in
 * goToMessageScreen. The connector field is shared by all of this and follows the activity
 * lifecycle.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;

import com.PelbeRa.GTV.data.FirebaseChatId;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.User;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseConnector;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseListener;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class BaseMessageCenterActivity extends BaseActivity implements OrderView {
    /**
     * Recreated on every onResume, so each resume issues a fresh order request.
     */
    private OrderPresenter mPresenter;
    /**
     * Result of the map-permission check in setOrderInformation, persisted through
     * setAllowMapping.
     */
    private boolean isAllowMapping;
    private PreferenceKeeper mPreferenceKeeper;
    /**
     * Created in onCreate and then used by the lifecycle callbacks and by openFirebaseChat; the
     * null checks guard every use.
     */
    FirebaseDatabaseConnector<Map<String, Object>> mfbDcChatId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceKeeper = PreferenceKeeper.getInstance(this);
        // Must run here so the connector exists before onResume forwards lifecycle calls to it.
        setFireBaseDatabase();
    }

    private void setFireBaseDatabase() {
        mfbDcChatId = new FirebaseDatabaseConnector<>();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mfbDcChatId != null) {
            mfbDcChatId.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mfbDcChatId != null) {
            mfbDcChatId.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mfbDcChatId != null) {
            mfbDcChatId.onResume();
        }
        // The order information arrives asynchronously through setOrderInformation, which this
        // class implements as an OrderView.
        mPresenter = new OrderPresenter(this, this);
        mPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mfbDcChatId != null) {
            mfbDcChatId.onDestroy();
        }
        // Clears the on-message-screen flag that goToMessageScreen sets.
        PreferenceKeeper.getInstance(this).setOnMessageScreen(false);
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        if (orderInfo != null) {
            DateTime cutoffDateTime;
            DateTime now = DateTime.now();
            // A parse failure is only printed, so the map flags below are still computed.
            try {
                cutoffDateTime = orderInfo.getDateUploadCutOffParsed();
                if (cutoffDateTime != null) {
                    now.compareTo(cutoffDateTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Mapping is allowed only when the all-users flag is 1 and either the stored order
            // object is admin or the travelers flag is 1; e.g. all-users 1, not admin, travelers 0
            // gives false, and all-users 0 gives false whatever the others are.
            if (orderInfo.isAllowAllUsersToUseMap() == 1) {
                if (mPreferenceKeeper.getOrderObject().isAdmin()) {
                    isAllowMapping = true;
                } else {
                    if (orderInfo.isAllowTravelersToUseMap()
                            == 1) {
                        isAllowMapping = true;

                    } else {
                        isAllowMapping = false;

                    }
                }
            } else {
                isAllowMapping = false;
            }

            // Copies the three order flags onto the logged-in user and saves it as JSON, so later
            // reads of the stored user see them.
            User user = getLoggedInUser();
            user.setAllowAllUsersToUseMap(orderInfo.isAllowAllUsersToUseMap());
            user.setAllowTravelersToSeeEveryOne(orderInfo.isAllowTravelersToSeeEveryOne());
            user.setAllowTravelersToUseMap(orderInfo.isAllowTravelersToUseMap());
            mPreferenceKeeper.setUserObject(user.toJson());
            mPreferenceKeeper.setAllowMapping(isAllowMapping);
        }
    }

    /**
     * With user message group id 12 and dto ID 34, the candidate ids are "12_34" and "34_12";
     * "12_34" is queried first, and a found record opens the chat with the record's key.
     */
    public void openFirebaseChat(final MessageGroup dto) {
        final User user = getLoggedInUser();
        final Map<String, Object> jsonChatRefDocument = new HashMap<>();


        final FirebaseChatId firebaseChatId1 = new FirebaseChatId();
        firebaseChatId1.setSenderId(String.valueOf(user.getMessageGroupID()));
        firebaseChatId1.setReceiverId(String.valueOf(dto.getID()));
        final StringBuilder sbChatId1 = new StringBuilder();
        sbChatId1.append(firebaseChatId1.getSenderId());
        sbChatId1.append("_");
        sbChatId1.append(firebaseChatId1.getReceiverId());

        final StringBuilder sbChatId2 = new StringBuilder();
        sbChatId2.append(firebaseChatId1.getReceiverId());
        sbChatId2.append("_");
        sbChatId2.append(firebaseChatId1.getSenderId());

        // Only the sender-first id is stored on the object, so a newly created reference uses
        // "12_34".
        firebaseChatId1.setChatId(sbChatId1.toString());

        // noRecordFound checks whether the result holds chatId1 or chatId2 to tell which attempt
        // missed.
        jsonChatRefDocument.put("chatId1", firebaseChatId1);


        if (mfbDcChatId != null) {
            mfbDcChatId.setFirebaseDatabaseListener(new FirebaseDatabaseListener() {
                @Override
                public void onError(String errorMessage) {
                    showApiMessage(errorMessage);
                    hideProgressIndicator();

                }


                @Override
                public void onChildAdded(Object result, String value) {
                }

                @Override
                public void noRecordFound(Object result) {
                    Map<String, FirebaseChatId> jsonDocument = (Map<String, FirebaseChatId>) result;

                    // The first lookup failed, so try the reversed chat id before creating a new one
                    if (jsonDocument.containsKey("chatId1")) {
                        // The first miss clears the result map and marks the request with chatId2
                        // before retrying with the reversed id; a miss carrying chatId2 then leads
                        // to creation.
                        jsonDocument.clear();
                        jsonChatRefDocument.put("chatId2", firebaseChatId1);

                        mfbDcChatId.execute(jsonChatRefDocument, "chatId", sbChatId2.toString());

                    } else if (jsonDocument.containsKey("chatId2")) {
                        createFbChatId(firebaseChatId1, dto);

                    }
                }

                @Override
                public void recordFound(String key, Object result, long count) {
                    goToMessageScreen(dto, key);
                }

                @Override
                public void onDataChanged(String nodeName, Map<String, Object> resultNodes, long childrenCount) {

                }
            });
            String orderId = PreferenceKeeper.getInstance(this).getFirebaseOrderId();
            // The tree node is the current order's chat_references path and must be set before
            // execute.
            mfbDcChatId.setTreeNode("Orders/" + orderId + "/chat_references", this);
            mfbDcChatId.execute(jsonChatRefDocument, "chatId", sbChatId1.toString());
        }


    }


    /**
     * Takes a key from the connector, pushes the chat id object under it, then opens the message
     * screen with that same key.
     */
    private void createFbChatId(final FirebaseChatId firebaseChatId, final Object dto) {

        String key = mfbDcChatId.getKey();
        mfbDcChatId.push(key, firebaseChatId);
        goToMessageScreen(dto, key);

    }


    /**
     * dto must be a MessageGroup, or the cast throws ClassCastException. Its unread count is set
     * to 0 before it is parceled, and the chat key goes in as "CHAT_KEY". MessageCenterActivity
     * then starts with request code 1.
     */
    private void goToMessageScreen(Object dto, String sKey) {

        PreferenceKeeper.getInstance(this).setOnMessageScreen(true);

        final Bundle bundle = new Bundle();
        MessageGroup messageGroupDto = (MessageGroup) dto;
        messageGroupDto.setCountUnreadMessages(0);
        bundle.putString("CHAT_KEY", sKey);
        bundle.putParcelable(MessageGroup.class.getSimpleName(), (MessageGroup) dto);
        Utils.getInstance().callIntentWithResult(MessageCenterActivity.class.getName(), this, bundle, 1);
    }
}
