/*
 * Base for screens that open a chat with another order user through a Firebase database connector
 * whose lifecycle follows the activity's. openFirebaseChat looks up a chat reference keyed
 * sender_receiver, then receiver_sender, and creates a new one if neither exists. A found or
 * created reference ends in goToMessageScreen, which opens the message center with the chat key.
 */
package com.pelbera.activities.base;

import android.os.Bundle;

import com.caltezo.util.ActivityUtils;
import com.pelbera.activities.MessageCenterActivity;
import com.PelbeRa.GTV.data.FirebaseChatId;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.firebasechat.FirebaseDatabaseConnector;
import com.pelbera.firebasechat.FirebaseDatabaseListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessageCenterActivity extends BaseActivity
{
    /**
     * Created in onCreate and shared by every lookup; the lifecycle callbacks below pass through
     * to it.
     */
    FirebaseDatabaseConnector<Map<String, Object>> mfbDcChatId = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFireBaseDatabase();
    }

    private void setFireBaseDatabase()
    {
        mfbDcChatId = new FirebaseDatabaseConnector<>();
    }

    /**
     * Each lifecycle callback runs the superclass first, then forwards to the connector when one
     * exists.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        if (mfbDcChatId != null)
        {
            mfbDcChatId.onStop();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mfbDcChatId != null) {
            mfbDcChatId.onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mfbDcChatId != null) {
            mfbDcChatId.onResume();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mfbDcChatId != null) {
            mfbDcChatId.onDestroy();
        }
    }

    public void openFirebaseChat(OrderAppUser orderAppUser)
    {
        final FirebaseChatId firebaseChatId;
        final Map jsonChatRefDocument = new HashMap();

        showProgressIndicator();

        firebaseChatId = new FirebaseChatId();
        firebaseChatId.setSenderId(String.valueOf(getUserDetails().getOrderAppUser().getId()));
        firebaseChatId.setReceiverId(String.valueOf(orderAppUser.getId()));

        // Example: sender 12 and receiver 34 give chatId1 "12_34" and chatId2 "34_12". A newly
        // created reference always carries the sender-first id "12_34".
        StringBuilder chatId1 = new StringBuilder();
        chatId1.append(firebaseChatId.getSenderId());
        chatId1.append("_");
        chatId1.append(firebaseChatId.getReceiverId());

        StringBuilder chatId2 = new StringBuilder();
        chatId2.append(firebaseChatId.getReceiverId());
        chatId2.append("_");
        chatId2.append(firebaseChatId.getSenderId());

        firebaseChatId.setChatId(chatId1.toString());

        // The key stored here marks the lookup stage, and noRecordFound tells the stages apart by
        // the key in the map it is handed.
        jsonChatRefDocument.put("chatId1", firebaseChatId);

        if (mfbDcChatId != null)
        {
            mfbDcChatId.setFirebaseDatabaseListener(new FirebaseDatabaseListener()
            {
                @Override
                public void onError(String message)
                {
                    showErrorMessage(message);
                    hideProgressIndicator();
                }

                @Override
                public void noRecordFound(Object dataParam)
                {
                    Map data = (Map) dataParam;

                    // Case 1: If chatID1 - cannot be found - then lookup using ChatID2
                    if (data.containsKey("chatId1"))
                    {
                        // Cleared before chatId2 is added, so a map carrying only the new key
                        // lands in Case 2 on the next miss.
                        data.clear();
                        jsonChatRefDocument.put("chatId2", firebaseChatId);

                        mfbDcChatId.execute(jsonChatRefDocument, "chatId", chatId2.toString());
                    }

                    // Case 2: if chatID2 - cannot be found - then create a new chat reference
                    else if (data.containsKey("chatId2"))
                    {
                        createFbChatId(firebaseChatId, orderAppUser);
                    }
                }

                @Override
                public void recordFound(String key, Object dataSnapshot, long count)
                {
                    // Go to order messages screen
                    goToMessageScreen(orderAppUser, key);
                }

                @Override
                public void onChildAdded(Object data, String previousChildName)
                {

                }

                @Override
                public void onDataChanged(String eventName, Map<String, Object> data, long count)
                {

                }
            });

            String firebase_reference_id = getCurrentOrder().getFirebase_reference_id();

            // The tree node has to be set before execute; lookups run under Orders/<order firebase
            // reference>/chat_references.
            mfbDcChatId.setTreeNode("Orders/" + firebase_reference_id + "/chat_references", this);
            mfbDcChatId.execute(jsonChatRefDocument, "chatId", chatId1.toString());
        }
    }

    private void createFbChatId(FirebaseChatId firebaseChatId, OrderAppUser orderAppUser)
    {
        // The new reference is stored under a key from the connector, and that same key is passed
        // on so the message screen opens the new chat.
        String key = mfbDcChatId.getKey();
        mfbDcChatId.push(key, firebaseChatId);

        // Go to order messages screen
        goToMessageScreen(orderAppUser, key);
    }

    private void goToMessageScreen(OrderAppUser orderAppUser, String key)
    {
        // Hides the indicator that openFirebaseChat showed; both the found and the created path
        // pass through here.
        hideProgressIndicator();

        Bundle extras = new Bundle();
        extras.putString("CHAT_KEY", key);
        extras.putSerializable(OrderAppUser.class.getSimpleName(), orderAppUser);

        // Opened for a result with request code 1, which comes back to this activity's
        // onActivityResult.
        ActivityUtils.getInstance().callIntentWithResult(
                MessageCenterActivity.class, this, extras, 1);

    }

}
