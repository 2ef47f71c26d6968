/*
 * Screen listing an order's app users that routes per-row map and message taps. Row callbacks
 * arrive through OnPassengerSelectionListener, and onSelect and onDelete have empty bodies, so
 * those events do nothing here. A map tap needs order info with the mapping feature on, then
 * branches on user_type. A group shows its members on the map, the all-members marker opens the
 * map screen, and any other type goes to onUserSelection. A message tap opens the message center
 * directly only for the all-members marker. Every other message tap goes through onUserSelection
 * with "send_message".
 */
package com.pelbera.activities.ITK;

import android.os.Bundle;
import android.view.View;

import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.MapCenterActivity;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.base.BaseOrderAppUsersActivity;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;
import com.pelbera.app_view.ResultView;
import com.pelbera.listeners.OnPassengerSelectionListener;

public class OrderAppUsersITKActivity extends BaseOrderAppUsersActivity implements ResultView{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_app_users_itk);
        setBranding();
        setUI();
        setListeners();
        setData();
    }

    @Override
    public  void setUI(){
        super.setUI();
        // Hiding these after super.setUI overrides whatever visibility the base class gave the
        // send-to-all and chat-group views.
        getViewHolder().getTextViewSendMessageToAll().setVisibility(View.GONE);
        getViewHolder().getTextViewChatGroup().setVisibility(View.GONE);
    }



    @Override
    public void setListeners(){
        super.setListeners();
        // Clicks on the chat-group view go to this activity's onClick below, which builds the
        // all-members group.
        findViewById(R.id.textViewChatGroup).setOnClickListener(this);

        setOnPassengerSelectionListener(new OnPassengerSelectionListener() {
            @Override
            public void onSelect(Object element) {

            }

            @Override
            public void onDelete(Object element) {

            }

            @Override
            public void onMapClick(Object element) {
                // A null order info and a disabled mapping feature both end in the same
                // no_more_mapping error. The feature flag is read only after the null check
                // passes.
                if(APP_GTV.getPreferences().getOrderInfo()!=null){
                    if(APP_GTV.getPreferences().getOrderInfo().isMappingFeature()){
                        // element must be an OrderAppUser, or the cast throws ClassCastException. Its
                        // user_type must be non-null for the switch.
                        OrderAppUser user = (OrderAppUser) element;
                        switch (user.getUser_type()){
                            case "group" :
                                // Passing null as the second argument shows the group's users
                                // without any extra selection.
                                showUsersOnMap(user, null);
                                break;
                            case "group_chat_all_members" :
                                if(APP_GTV.getPreferences().getOrderInfo().isMappingFeature()) {
                                    ActivityUtils.getInstance().callIntent(MapCenterActivity.class, OrderAppUsersITKActivity.this);
                                }else{
                                    showErrorMessage(R.string.no_more_mapping);
                                }
                                break;
                            default:
                                // Example: a row whose user_type is "traveler" matches no case, so
                                // it calls onUserSelection("find_on_map", user).
                                onUserSelection("find_on_map", user);
                                break;
                        }
                    }else{
                        showErrorMessage(R.string.no_more_mapping);
                    }
                }else{
                    showErrorMessage(R.string.no_more_mapping);
                }
            }

            @Override
            public void onMessageClick(Object element) {
                OrderAppUser user = (OrderAppUser) element;
                // A compareTo result of 0 means exact string equality. user_type must be non-null
                // here, or the call throws NullPointerException.
                if(user.getUser_type().compareTo("group_chat_all_members")==0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(OrderAppUser.class.getSimpleName(), user);
                    ActivityUtils.getInstance().callIntent(MessageCenterActivity.class, OrderAppUsersITKActivity.this, bundle);
                }else{
                    onUserSelection("send_message",user);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.textViewChatGroup:
                // This builds the same all-members group as in MapCenterActivityITK: the fixed
                // name, creator "0", the current order's id and the "group_chat_all_members"
                // marker.
                OrderAppUser allMembersGroup = new OrderAppUser();
                allMembersGroup.setGroupUser(new OrderGroupUser());
                allMembersGroup.getGroupUser().setGroupName("All Members Chat Group");
                allMembersGroup.getGroupUser().setCreatedByUserID("0");
                allMembersGroup.getGroupUser().setOrder_id(getCurrentOrder().getId());
                allMembersGroup.setUser_type("group_chat_all_members");
                Bundle bundle = new Bundle();
                bundle.putSerializable(OrderAppUser.class.getSimpleName(), allMembersGroup);
                // The group travels in the bundle under the key "OrderAppUser", so the message
                // center receives it in the same form as a tapped all-members row.
                ActivityUtils.getInstance().callIntent(MessageCenterActivity.class,this,bundle);
                break;
        }
    }
}
