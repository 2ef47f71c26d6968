/*
 * Lets the signed-in user pick users for a chat group: members for a new group, or, when an
 * OrderAppUser extra is present, members to add to an existing group. setData reads that extra,
 * sets up the hidden selected-users strip and requests page 1 of users, and the scroll listener
 * requests later pages. setApiResult builds the user list on the first response and appends later
 * ones, leaving out the signed-in user and preselecting existing members when editing.
 * mOrderSelectAppUsers holds the selection shared by both adapters, and Next hands it to
 * CreateChatGroupActivity.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelbeRa.GTV.logger.Log;
import com.caltezo.util.ActivityUtils;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.ChatUsersAdapter;
import com.pelbera.adapters.SelectedChatUsersAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.AllAppUsersResult;
import com.pelbera.app_data.OrderAppUser;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.app_presenter.AppUserPresenter;
import com.pelbera.app_view.ResultView;
import com.PelbeRa.GTV.listeners.EndlessRecyclerViewScrollListener;
import com.pelbera.listeners.OnSelectListener;

public class AddChatGroupActivity extends BaseActivity implements ResultView {
    private AppUserPresenter mPresenter;
    private LinearLayoutManager mLinerLayoutManagerVertical;
    private LinearLayoutManager mLinerLayoutManagerHorizontal;
    private ChatUsersAdapter mChatUsersAdapter;
    private SelectedChatUsersAdapter mSelectedChatUsersAdapter;
    private RecyclerView mListUsers;
    private RecyclerView mListSelectedUsers;
    private EndlessRecyclerViewScrollListener customScrollListener;
    /**
     * Page number for the first request from setData. Later pages use the page the scroll listener
     * passes to onLoadMore, not this field.
     */
    private int mPageNumber=1;
    private int mTotalPages;
    /**
     * Users shown in the vertical list and the current selection. Both hold the same OrderAppUser
     * objects, so a group_member flag set through one list shows in the other after a refresh.
     */
    private ExCollection<OrderAppUser> mOrderAppUsers;
    private ExCollection<OrderAppUser> mOrderSelectAppUsers;
    /**
     * Intent extra. When non-null, the screen adds members to that user's existing group: it picks
     * the filter value, the title and the preselection of current members.
     */
    private OrderAppUser mOrderAppUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chat_group);
        // setUI must run before setListeners, which attaches the scroll listener to mListUsers.
        // setListeners creates mLinerLayoutManagerVertical, which setApiResult later attaches to
        // the list.
        setUI();
        setListeners();
        setData();
        setBranding();
    }

    @Override
    public void setUI() {

        mListUsers = (RecyclerView)findViewById(R.id.listUsers);
        mListSelectedUsers = (RecyclerView)findViewById(R.id.listSelectedUsers);
    }

    @Override
    public void setListeners() {

        findViewById(R.id.buttonNext).setOnClickListener(this);

        mLinerLayoutManagerVertical = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) ;
        // Paging listener bound to the vertical layout manager. Each onLoadMore asks the server
        // for the page the listener computed.
        customScrollListener = new EndlessRecyclerViewScrollListener(mLinerLayoutManagerVertical) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e(TAG,"customScrollListener onLoadMore");
                fetchUsersFromServer(page);
            }
        };
        mListUsers.addOnScrollListener(customScrollListener);
    }

    /**
     * Builds a new presenter for each request and registers this activity as its view, so the
     * response comes back through setApiResult.
     */
    private void fetchUsersFromServer(int pageNumber) {

        // The filter is 1 when adding members to an existing group and 0 for a new group; the
        // same arguments as the first page in setData, with the page asked for.
        if(mOrderAppUser != null){
            mPresenter = new AppUserPresenter();
            mPresenter.setView(this);
            mPresenter.getAllAppUsersOnMap(Utils.getInstance().isNetworkAvailable(this),
                    getCurrentOrder().getId(),
                    mOrderAppUser,
                    1, pageNumber);        }
        else {
            mPresenter = new AppUserPresenter();
            mPresenter.setView(this);
            mPresenter.getAllAppUsersOnMap(Utils.getInstance().isNetworkAvailable(this),
                    getCurrentOrder().getId(),
                    getUserDetails().getOrderAppUser(),
                     0, pageNumber);
        }

    }

    @Override
    public void setData() {

        // getExtras is null when the screen was opened with no extras, the new-group case, and
        // mOrderAppUser then stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOrderAppUser = (OrderAppUser) bundle.getSerializable(OrderAppUser.class.getSimpleName());
        }

        // The strip stays hidden until at least one user is selected, and it is hidden again
        // whenever the selection becomes empty.
        mListSelectedUsers.setVisibility(View.GONE);

        mLinerLayoutManagerHorizontal = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mOrderSelectAppUsers = new ExCollection<>();
        mSelectedChatUsersAdapter = new SelectedChatUsersAdapter();
        mSelectedChatUsersAdapter.setObjects(mOrderSelectAppUsers);
        mListSelectedUsers.setLayoutManager(mLinerLayoutManagerHorizontal);
        mSelectedChatUsersAdapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void select(Object object) {

            }

            @Override
            public void delete(Object object) {

                // Removing a user from the strip also clears its group_member flag. Both adapters
                // are refreshed because the user list shows the same object.
                OrderAppUser orderAppUser = (OrderAppUser)object;
                if(mOrderSelectAppUsers.contains(orderAppUser)){

                    mOrderSelectAppUsers.remove(orderAppUser);
                    orderAppUser.setGroup_member(0);

                    if(mOrderSelectAppUsers.size()==0) {
                        mListSelectedUsers.setVisibility(View.GONE);
                    }

                    mSelectedChatUsersAdapter.notifyDataSetChanged();
                    mChatUsersAdapter.notifyDataSetChanged();
                }
            }
        });
        mListSelectedUsers.setAdapter(mSelectedChatUsersAdapter);

        // First page request, sent with mPageNumber still 1.
        if(mOrderAppUser != null){
            mPresenter = new AppUserPresenter();
            mPresenter.setView(this);
            mPresenter.getAllAppUsersOnMap(Utils.getInstance().isNetworkAvailable(this),
                    getCurrentOrder().getId(),
                    mOrderAppUser,
                    1, mPageNumber);
        }
        else {
            mPresenter = new AppUserPresenter();
            mPresenter.setView(this);
            mPresenter.getAllAppUsersOnMap(Utils.getInstance().isNetworkAvailable(this),
                    getCurrentOrder().getId(),
                    getUserDetails().getOrderAppUser(),
                    0, mPageNumber);
        }


        // After the first request the counter is 2. No later code in this activity reads it.
        mPageNumber++;
    }

    @Override
    public void setBranding() {

        if(AppCommon.BRAND_SETTINGS != null) {

            // The title shows new_member when editing an existing group and new_group otherwise.
            if(mOrderAppUser != null) {
                setActionBarTitle(getString(R.string.new_member), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            }
            else {
                setActionBarTitle(getString(R.string.new_group), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            }
            setBackgroundViewColor(findViewById(R.id.layoutRoot), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonNext)
        {
            if(mOrderSelectAppUsers.size()>0)
            {

                // Reuses the incoming extras so any OrderAppUser extra travels on to
                // CreateChatGroupActivity. When the intent had no extras this screen is not
                // finished here; onResume closes it once AppCommon.GROUP_CREATED is true.
                Bundle bundle = getIntent().getExtras();
                boolean alreadyBundle=false;
                if(bundle==null){
                    bundle = new Bundle();
                }
                else {
                    alreadyBundle = true;
                }
                // CreateChatGroupActivity reads this back under the same key and casts it to
                // ArrayList<OrderAppUser>.
                bundle.putSerializable("SELECTED_USERS", mOrderSelectAppUsers);
                ActivityUtils.getInstance().callIntent(CreateChatGroupActivity.class, this, bundle);

                if(alreadyBundle){
                    finish();
                }
            }
            else {
                showErrorMessage("No users selected.");
            }

        }
    }

    @Override
    public void setApiResult(Object result) {

        // Every result is cast to AllAppUsersResult, and any other type throws ClassCastException.
        AllAppUsersResult allAppUsersResult = (AllAppUsersResult)result;

        this.mTotalPages = allAppUsersResult.getUsers().getTotal();

        // The first response builds the adapter and wires both lists. Later responses append their
        // data to the existing list.
        if(this.mChatUsersAdapter == null) {
            this.mChatUsersAdapter = new ChatUsersAdapter();
            this.mOrderAppUsers = allAppUsersResult.getUsers().getData();
            // Drops the signed-in user, as equals matches it, so they cannot pick themselves.
            // CreateChatGroupActivity adds them to the group separately.
            this.mOrderAppUsers.remove(getUserDetails().getOrderAppUser());

            if(mOrderAppUser != null){
                // When editing, users whose group_member is "1" are already in the group and start
                // out selected. A null or empty filter result adds nothing.
                ExCollection<OrderAppUser> orderAppUsers = this.mOrderAppUsers.getAllFilteredItems("group_member","1","equals");
                if((orderAppUsers != null) && (orderAppUsers.size()>0))
                {
                    mOrderSelectAppUsers.addAll(orderAppUsers);
                    mListSelectedUsers.setVisibility(View.VISIBLE);
                    // Scrolls the strip to its last index. The size is at least 1 here, so the
                    // index is never negative.
                    mListSelectedUsers.scrollToPosition(mOrderSelectAppUsers.size()-1);
                }
            }

            this.mChatUsersAdapter.setObjects(this.mOrderAppUsers);
            this.mChatUsersAdapter.setContext(this);
            this.mChatUsersAdapter.setOnSelectListener(new OnSelectListener() {
                @Override
                public void select(Object object) {

                    OrderAppUser orderAppUser = (OrderAppUser)object;


                    // Tapping a user toggles them. A selected user is removed and flagged 0.
                    // Otherwise the user is flagged as member 1 and newly added 1, and
                    // CreateChatGroupActivity copies that newlyAdded value into the user's
                    // Firebase entry.
                    if(mOrderSelectAppUsers.contains(orderAppUser)){
                        orderAppUser.setGroup_member(0);
                        mOrderSelectAppUsers.remove(orderAppUser);
                        if(mOrderSelectAppUsers.size()==0) {
                            mListSelectedUsers.setVisibility(View.GONE);
                        }
                    }
                    else {

                        orderAppUser.setGroup_member(1);
                        orderAppUser.setNewlyAdded(1);
                        mOrderSelectAppUsers.add(orderAppUser);
                        mListSelectedUsers.setVisibility(View.VISIBLE);
                        mListSelectedUsers.scrollToPosition(mOrderSelectAppUsers.size()-1);
                    }

                    mSelectedChatUsersAdapter.notifyDataSetChanged();
                    mChatUsersAdapter.notifyDataSetChanged();
                }

                @Override
                public void delete(Object object) {

                }
            });
            // The layout manager and adapter are attached only on the first response. Later pages
            // only add items.
            mListUsers.setLayoutManager(mLinerLayoutManagerVertical);
            mListUsers.setAdapter(this.mChatUsersAdapter);

        } else {
            // A later page, like the first: without the signed-in user, the group's members selected.
            ExCollection<OrderAppUser> moreAppUsers = allAppUsersResult.getUsers().getData();
            moreAppUsers.remove(getUserDetails().getOrderAppUser());
            // Existing members are looked for only in edit mode. For a new group members stays
            // null and nothing is preselected.
            ExCollection<OrderAppUser> members = mOrderAppUser == null ? null : moreAppUsers.getAllFilteredItems("group_member","1","equals");
            if((members != null) && (members.size()>0)) {
                mOrderSelectAppUsers.addAll(members);
                mListSelectedUsers.setVisibility(View.VISIBLE);
                mSelectedChatUsersAdapter.notifyDataSetChanged();
            }
            mChatUsersAdapter.getObjects().addAll(moreAppUsers);
            this.mChatUsersAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // CreateChatGroupActivity sets this flag after it creates a new group, so the picker
        // closes when the user returns to it.
        if(AppCommon.GROUP_CREATED){
            finish();
        }
    }
}
