/*
 * Takes a group name and saves a chat group both through the server API and under the current
 * order's Firebase node. setData reads the selected users from the extras, keeps those flagged
 * selected and shows them in a four-column grid. For an existing group it shows the group's name
 * and locks it. Next, with a non-empty name, builds or reuses an OrderGroupUser, adds a
 * FirebaseUser entry for each kept user plus the signed-in user, and calls ChatGroupPresenter.
 * setApiResult copies the server's id and key back and calls the connector, whose listener either
 * pushes a new node or updates an existing one. newFbKey carries the node key between these steps.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltezo.customcontrolls.ExEditText;
import com.caltezo.customcontrolls.ExTextView;
import com.PelbeRa.GTV.util.Utils;
import com.google.firebase.database.ServerValue;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.SelectedChatUsersAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.FirebaseUser;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.app_presenter.ChatGroupPresenter;
import com.pelbera.app_view.ResultView;
import com.pelbera.firebasechat.FirebaseDatabaseConnector;
import com.pelbera.firebasechat.FirebaseDatabaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateChatGroupActivity extends BaseActivity implements ResultView {
    /**
     * Created in setUI and given the activity's onPause, onResume, onStop and onDestroy calls.
     */
    private FirebaseDatabaseConnector<Map<String, Object>> mfbDcOrder;
    private OrderGroupUser mOrderGroupUser;
    private SelectedChatUsersAdapter mSelectedChatUsersAdapter;
    private ExCollection<OrderAppUser> mOrderAppUsersList;
    private OrderAppUser mAppUser;
    /**
     * Read from the ADD_NEW_MEMBER extra. When true, the group's stored Firebase key is reused and
     * the presenter gets command 1 instead of 0.
     */
    private boolean isNewMember;
    private OrderAppUser mOrderAppUser;
    /**
     * Key of the group's Firebase node. createGroupOnFireBase sets it before the presenter call,
     * and setApiResult and the listener callbacks read it.
     */
    String newFbKey = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_group);

        setUI();

        setBranding();

        setData();

        setListeners();
    }

    @Override
    public void setUI() {
        mfbDcOrder = new FirebaseDatabaseConnector<>();
    }

    @Override
    public void setListeners() {

        findViewById(R.id.buttonNext).setOnClickListener(this);
    }

    @Override
    public void setData() {
        Bundle bundle= getIntent().getExtras();
        // Assumes the intent carries extras, because bundle is dereferenced without a check.
        // getBoolean gives false when the key is absent.
        isNewMember = bundle.getBoolean("ADD_NEW_MEMBER");
        mOrderAppUser = (OrderAppUser)getIntent().getExtras().getSerializable(OrderAppUser.class.getSimpleName());
        if(mOrderAppUser!= null){
            mOrderGroupUser = mOrderAppUser.getGroupUser();

            ExEditText exEditText = (ExEditText)findViewById(R.id.etGroupName);
            exEditText.setEnabled(false);
            exEditText.setText(mOrderGroupUser.getGroupName());
        }

        mAppUser = getUserDetails().getOrderAppUser();
        ArrayList<OrderAppUser> appUserArrayList = (ArrayList<OrderAppUser>) bundle.getSerializable("SELECTED_USERS");
        mOrderAppUsersList = new ExCollection<>();
        for (int i=0;i<appUserArrayList.size();i++){

            OrderAppUser orderAppUser = appUserArrayList.get(i);
            // Only users whose isSelected is true are kept, and their group_member flag is reset
            // to 0.
            if(orderAppUser.isSelected()) {

                orderAppUser.setGroup_member(0);
                mOrderAppUsersList.add(orderAppUser);
            }
        }

        ExTextView textViewParticipants = (ExTextView)findViewById(R.id.textViewParticipants);
        textViewParticipants.setText("Participants: ");
        // The count is the size of the whole passed list, including any entries the isSelected
        // filter dropped.
        textViewParticipants.append(String.valueOf(appUserArrayList.size()));

        RecyclerView listUsers = (RecyclerView)findViewById(R.id.listUsers);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        listUsers.setLayoutManager(gridLayoutManager);

        mSelectedChatUsersAdapter = new SelectedChatUsersAdapter();
        mSelectedChatUsersAdapter.setObjects(mOrderAppUsersList);
        listUsers.setAdapter(mSelectedChatUsersAdapter);
        mSelectedChatUsersAdapter.setOnSelectListener(null);

    }

    @Override
    public void setBranding() {

        if(AppCommon.BRAND_SETTINGS != null) {

            setActionBarTitle(getString(R.string.new_group), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(findViewById(R.id.layoutMain), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonNext)
        {
            ExEditText exEditText = (ExEditText)findViewById(R.id.etGroupName);
            // TextUtils.isEmpty is true for null or zero length, so a name of only spaces still
            // passes.
            if(!TextUtils.isEmpty(exEditText.getText())) {
                createGroupChatUsers();
            }
            else {
                exEditText.setError("Please enter group name.");
            }
        }
    }

    private void createGroupChatUsers() {

        // A null extra means a new group: it is built from the typed name, the creator's name and
        // id, and the current order id. ServerValue.TIMESTAMP is a placeholder that Firebase
        // replaces with the server's time when it writes the value.
        mOrderAppUser = (OrderAppUser)getIntent().getExtras().getSerializable(OrderAppUser.class.getSimpleName());
        if(mOrderAppUser == null) {
            mOrderGroupUser = new OrderGroupUser();
            ExEditText exEditText = (ExEditText)findViewById(R.id.etGroupName);
            mOrderGroupUser.setGroupName(exEditText.getText().toString());
            mOrderGroupUser.setCreatedByName(mAppUser.getFullName());
            mOrderGroupUser.setCreatedByUserID(String.valueOf(mAppUser.getId()));
            mOrderGroupUser.setOrder_id(getCurrentOrder().getId());

            Map<String, String> timestamp = ServerValue.TIMESTAMP;
            mOrderGroupUser.setCreatedDate(timestamp);
        }
        else {
            mOrderGroupUser = mOrderAppUser.getGroupUser();
            ExEditText exEditText = (ExEditText)findViewById(R.id.etGroupName);
            exEditText.setEnabled(false);
            exEditText.setText(mOrderGroupUser.getGroupName());
        }

        // Each kept user is added first and the signed-in user last. Entries are keyed by user id,
        // so a repeated id overwrites the earlier entry.
        for(int i=0; i<(mOrderAppUsersList.size());i++)
        {
            makeFirebaseUser(mOrderAppUsersList.get(i));
        }

        makeFirebaseUser(getUserDetails().getOrderAppUser());


        createGroupOnFireBase(mOrderGroupUser);

    }

    /**
     * Builds one FirebaseUser from an OrderAppUser and stores it in the group's user map. It needs
     * mOrderGroupUser to be set first. Status starts as offline, with seen 0 and familyAtHome 0.
     */
    private void makeFirebaseUser(OrderAppUser orderAppUser) {

        FirebaseUser firebaseUser = new FirebaseUser();
        firebaseUser.setIsAdmin(orderAppUser.getIs_admin());
        firebaseUser.setDeviceId(orderAppUser.getDevice_id());
        firebaseUser.setDeviceToken(orderAppUser.getDevice_token());
        firebaseUser.setDeviceType(orderAppUser.getDevice_type());
        firebaseUser.setFamilyAtHome(0);
        firebaseUser.setFirstName(orderAppUser.getFirst_name());
        firebaseUser.setLastName(orderAppUser.getLast_name());
        firebaseUser.setOrderId(String.valueOf(getCurrentOrder().getId()));
        firebaseUser.setStatus("offline");

        firebaseUser.setUserId(String.valueOf(orderAppUser.getId()));
        firebaseUser.setSeen(0);
        firebaseUser.setNewlyAdded(orderAppUser.getNewlyAdded());

        mOrderGroupUser.getGroup_users().put(firebaseUser.getUserId(),firebaseUser);
    }

    private void createGroupOnFireBase(final OrderGroupUser orderGroupUser) {
        if(this.mfbDcOrder != null) {
            showProgressIndicator();
            // The listener is registered before the tree node and the presenter call, so no
            // callback is missed. Every callback except onDataChanged hides the progress indicator
            // that setApiResult shows.
            this.mfbDcOrder.setFirebaseDatabaseListener(new FirebaseDatabaseListener() {
                @Override
                public void onError(String error) {
                    hideProgressIndicator();
                }

                @Override
                public void onChildAdded(Object object, String previousChildKey) {
                    hideProgressIndicator();
                }

                @Override
                public void onDataChanged(String key, Map<String, Object> object, long mRecCount) {

                }

                @Override
                public void noRecordFound(Object object) {
                    // No node matched. The group is pushed under newFbKey with its key stored, and
                    // GROUP_CREATED tells AddChatGroupActivity to finish when it resumes.
                    hideProgressIndicator();
                    mOrderGroupUser.setFbGroupChatID(newFbKey);
                    mfbDcOrder.push(newFbKey,mOrderGroupUser);
                    AppCommon.GROUP_CREATED = true;
                    showErrorMessageAndBack("Group has been created successfully.");

                }

                @Override
                public void recordFound(String key, Object object, long mRecCount) {
                    hideProgressIndicator();
                    // A node matched. The group object replaces the child at newFbKey.
                    // GROUP_CREATED is cleared and GROUP_UPDATED is set.
                    Map<String, Object> map = new HashMap<>();
                    map.put(newFbKey,orderGroupUser);
                    mfbDcOrder.update(map);
                    AppCommon.GROUP_CREATED = false;
                    AppCommon.GROUP_UPDATED=true;

                    showErrorMessageAndBack("Group has been updated successfully");
                }
            });

            String firebaseReferenceId = getUserDetails().getOrder().getFirebase_reference_id();
            // For example, reference id "abc" gives "Orders/abc/group_chat_users".
            String path = "Orders/" + firebaseReferenceId + "/group_chat_users";
            this.mfbDcOrder.setTreeNode(path, this);

            //set group properties
            ChatGroupPresenter instance = ChatGroupPresenter.getInstance();
            instance.setView(this);
            this.mOrderGroupUser.setId(orderGroupUser.getId());

            // Adding members keeps the group's stored key and sends command 1. A new group takes a
            // fresh key from the connector, stores it on the group before the server call, and
            // sends command 0.
            if(isNewMember){
                newFbKey = mOrderGroupUser.getFbGroupChatID();
                instance.setCommand(1);
            }
            else {

                newFbKey= mfbDcOrder.getKey();
                mOrderGroupUser.setFbGroupChatID(newFbKey);
                instance.setCommand(0);
            }

            instance.createOrUpdateOrDeleteChatGroup(Utils.getInstance().isNetworkAvailable(this), mOrderGroupUser, mOrderAppUsersList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(this.mfbDcOrder != null) {
            this.mfbDcOrder.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.mfbDcOrder != null) {
            this.mfbDcOrder.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.mfbDcOrder != null) {
            this.mfbDcOrder.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.mfbDcOrder != null) {
            this.mfbDcOrder.onDestroy();
        }
        System.gc();
    }

    @Override
    public void setApiResult(Object result) {

        OrderGroupUser orderGroupUser = (OrderGroupUser)result;

        // The server's id and Firebase chat id overwrite the local ones, but the map is still
        // keyed by the newFbKey chosen in createGroupOnFireBase.
        mOrderGroupUser.setId(orderGroupUser.getId());
        mOrderGroupUser.setFbGroupChatID(orderGroupUser.getFbGroupChatID());

        Map<String, Object> map = new HashMap<>();
        map.put(newFbKey, mOrderGroupUser);

        showProgressIndicator();
        // Passes the keyed map with the groupName field and the server's group name. The listener
        // callbacks hide the indicator shown just before.
        this.mfbDcOrder.execute(map, "groupName", orderGroupUser.getGroupName());
    }
}
