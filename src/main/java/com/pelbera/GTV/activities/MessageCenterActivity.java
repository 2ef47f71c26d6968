/*
 * Builds one Firebase connector per screen from the intent extras. onCreate picks the tree node,
 * the adapter keys rows by each message's Firebase key, and the listener from setChatListener
 * feeds new children into the list while marking other people's messages read. Legacy history from
 * the presenter is inserted at the top of the same adapter. The connector gets its node and
 * listener before attachDatabaseReadListener runs, and it is stopped and destroyed along with the
 * activity.
 */
package com.PelbeRa.GTV.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.MessageListAdapter;
import com.PelbeRa.GTV.apiclients.apiResults.MessageHistoryByReceiverCall;
import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.User;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseConnector;
import com.PelbeRa.GTV.firebasechat.FirebaseDatabaseListener;
import com.PelbeRa.GTV.presenter.MessageCenterPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.MessageCenterView;
import com.pelbera.app_data.FirebaseChatMessage;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The old generation's chat screen, on MessageCenterPresenter and the Firebase connector, under
 * Orders/<firebaseOrderId>/. It is opened in three ways:
 * - CHAT_KEY + MessageGroup: the one-to-one chat at messages/<CHAT_KEY> with that member;
 * - MessageGroup only (the user's own group): that group's messages at group_messages/<group id>;
 * - no extras ("send to all" / "group"): the order's all-members room at
 *   group_chat_room/<firebaseOrderId>.
 * Messages from others are marked read as they arrive. It is started for a result and always
 * returns RESULT_OK, after which the caller resets its unread counts.
 */
public class MessageCenterActivity extends BaseActivity implements MessageCenterView {

    private MessageCenterPresenter mPresenter;
    private FirebaseDatabaseConnector<FirebaseChatMessage> mFbDcChatMessage;
    private MessageListAdapter mMessageListAdapter;
    private ListView mListViewMessages;
    private EditText mEditTextMessage;
    private MessageGroup mMessageGroup;
    private String mChatKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the caller gets RESULT_OK even when the screen closes at once for the login
        // redirect below.
        setResult(Activity.RESULT_OK);
        // A logged-out user, or one with no stored user object, is sent to login; the return keeps
        // onCreate from reading a null user below.
        if (PreferenceKeeper.getInstance(this).isLogOut() || PreferenceKeeper.getInstance(this).getUserObject() == null) {
            finish();
            Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
            return;
        }
        setContentView(R.layout.activity_message_center_gtv);
        mPresenter = new MessageCenterPresenter(this, this);
        mListViewMessages = (ListView) findViewById(R.id.listViewMessages);
        mEditTextMessage = (EditText) findViewById(R.id.editTextMessage);
        findViewById(R.id.buttonSend).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMessageGroup = bundle.getParcelable(MessageGroup.class.getSimpleName());
            mChatKey = bundle.getString("CHAT_KEY");
        }

        User user = mPresenter.getUser();
        String orderNode = "Orders/" + PreferenceKeeper.getInstance(this).getFirebaseOrderId();
        mFbDcChatMessage = new FirebaseDatabaseConnector<>();
        mFbDcChatMessage.set(new FirebaseChatMessage());
        // A chat key without a group falls through to the group or all-members branch, because the
        // title and the receiver both come from the group.
        if (!TextUtils.isEmpty(mChatKey) && mMessageGroup != null) {
            setActionBarTitle(mMessageGroup.getFullName());
            mFbDcChatMessage.setTreeNode(orderNode + "/messages", mChatKey, this);
        } else if (mMessageGroup != null) {
            setActionBarTitle(mMessageGroup.getFullName());
            // The group's numeric ID becomes the child key; for example, group 42 reads
            // group_messages/42 under the order node.
            mFbDcChatMessage.setTreeNode(orderNode + "/group_messages", String.valueOf(mMessageGroup.getID()), this);
        } else {
            setActionBarTitle(getString(R.string.all_members_room));
            mFbDcChatMessage.setTreeNode(orderNode + "/group_chat_room", PreferenceKeeper.getInstance(this).getFirebaseOrderId(), this);
        }

        // The user's message group ID serves as this user's own ID: it goes to the adapter and to
        // the listener, which uses it to leave the user's own messages unmarked.
        mMessageListAdapter = new MessageListAdapter(this, new ArrayList<FirebaseChatMessage>(), String.valueOf(user.getMessageGroupID()));
        mListViewMessages.setAdapter(mMessageListAdapter);
        setChatListener(String.valueOf(user.getMessageGroupID()));
        // Whichever listener callback comes first hides the spinner: a child, a record, no record
        // or an error.
        showProgressIndicator();
        // Attached last, after the node, the listener and the adapter are all set, so every
        // callback finds them ready.
        mFbDcChatMessage.attachDatabaseReadListener();
    }

    private void setChatListener(final String myId) {
        mFbDcChatMessage.setFirebaseDatabaseListener(new FirebaseDatabaseListener() {
            @Override
            public void noRecordFound(Object object) {
                hideProgressIndicator();
            }

            @Override
            public void onChildAdded(Object object, String key) {
                hideProgressIndicator();
                // Skips any key the adapter already holds, so a repeated report never adds a
                // second row.
                if (!(object instanceof FirebaseChatMessage) || mMessageListAdapter.contains(key)) {
                    return;
                }
                FirebaseChatMessage message = (FirebaseChatMessage) object;
                // Unread messages from someone else are marked read by writing the whole message
                // back under its key.
                if (message.isHasRead() == 0 && !myId.equals(message.getSenderId())) {
                    message.setHasRead(1);
                    Map<String, Object> readMap = new HashMap<>();
                    readMap.put(key, message);
                    // The map holds only this key, so only this message is written back with its
                    // read flag set.
                    mFbDcChatMessage.update(readMap);
                }
                mMessageListAdapter.add(key, message);
                // Scrolls to the last row so the newest message is in view.
                mListViewMessages.setSelection(mMessageListAdapter.getCount() - 1);
            }

            @Override
            public void onDataChanged(String key, Map<String, Object> objectMap, long childrenCount) {
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressIndicator();
                showApiMessage(errorMessage);
            }

            @Override
            public void recordFound(String key, Object object, long childrenCount) {
                hideProgressIndicator();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.buttonSend) {
            sendMessage();
        }
    }

    /**
     * Pushes the typed text (not sent when blank) with the sender, the receiver (one-to-one chats
     * only), the chat key, the order and the UTC time as "dd-MM-yyyy HH:mm:ss".
     */
    private void sendMessage() {
        String text = mEditTextMessage.getText().toString();
        // The trim is used only for the emptiness test; the text is sent as typed, surrounding
        // spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        User user = mPresenter.getUser();
        Order order = mPresenter.getCurrentOrder();
        FirebaseChatMessage message = new FirebaseChatMessage();
        message.setSenderId(String.valueOf(user.getMessageGroupID()));
        message.setSenderName(mPresenter.loggedInUser());
        // The receiver and chat ID are set only for one-to-one chats; group and all-members
        // messages go without them.
        if (!TextUtils.isEmpty(mChatKey) && mMessageGroup != null) {
            message.setReceiverId(String.valueOf(mMessageGroup.getID()));
            message.setReceiverName(mMessageGroup.getFullName());
            message.setChatId(mChatKey);
        }
        message.setOrderId(String.valueOf(order.getOrderID()));
        message.setText(text);
        message.setHasRead(0);
        // The time is always UTC with a fixed US locale, so the string has the same form whatever
        // the device's zone or language.
        message.setCreateDate(new DateTime(DateTimeZone.UTC).toString(DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss").withLocale(Locale.US)));
        mFbDcChatMessage.push(message);
        // The box is cleared right after push is called.
        mEditTextMessage.setText("");
    }

    /**
     * Older messages from the legacy API's history, shown before the live ones.
     */
    @Override
    public void setMessageHistory(MessageHistoryByReceiverCall result) {
        hideProgressIndicator();
        if (result == null) {
            return;
        }
        // Anything other than status 200 with a result shows the server message and adds no rows.
        if (result.getStatusCode() != 200 || result.getResult() == null) {
            showApiMessage(result.getMessage());
            return;
        }
        int index = 0;
        for (MessageData data : result.getResult()) {
            FirebaseChatMessage message = new FirebaseChatMessage();
            message.setSenderId(String.valueOf(data.getSenderID()));
            message.setSenderName(data.getSenderName());
            message.setReceiverId(String.valueOf(data.getReceiverID()));
            message.setReceiverName(data.getReceiverName());
            message.setText(data.getMessageText());
            message.setHasRead(data.getHasRead());
            // index moves only when an insert succeeds, so history keeps its order at the top. For
            // example, with IDs 5, 6 and 7 where 6 is already present, 5 goes to 0 and 7 to 1.
            if (mMessageListAdapter.insert("history_" + data.getID(), message, index)) {
                index++;
            }
        }
    }

    /**
     * A message the server reports as delivered: refresh the rows so its state shows.
     */
    @Override
    public void setOnline(int messageID) {
        // The message ID is not used; every visible row is redrawn.
        mMessageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFbDcChatMessage != null) {
            // The connector is null when onCreate left early for login, hence the checks here and
            // in onDestroy.
            mFbDcChatMessage.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFbDcChatMessage != null) {
            mFbDcChatMessage.onDestroy();
        }
        // Cleared on every destroy, including the early exit to login.
        PreferenceKeeper.getInstance(this).setOnMessageScreen(false);
    }
}
