/*
 * Map screen that adjusts the send-message tip and decides what happens when a user is picked or a
 * message is sent from the map. onCreate applies branding, UI, listeners and data in that order,
 * then registers broadcast receivers last. The listener handles two type strings. A "group" send
 * opens the message center with a serialized OrderAppUser, and it builds an all-members group for
 * the current order when no group is attached. A "traveler" send opens a direct chat. Any other
 * type string does nothing.
 */
package com.pelbera.activities.ITK;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.base.BaseMapCenterActivity;
import com.pelbera.activities.listeners.OnMapCenterActivityListener;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderGroupUser;

public class MapCenterActivityITK extends BaseMapCenterActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_center);
        setBranding();
        setUI();
        setListeners();
        setData();
        registerBroadCastReceivers();
    }

    @Override
    public void setUI(){
        super.setUI();
        // Admins see the image tip, and the text tip is hidden. Other users get the same image,
        // but the visibility of the image and the text tip stays as the base class set it.
        if(getUserDetails().getOrderAppUser().isAdmin()){
            mHolder.getImageViewSendMessageTip().setVisibility(View.VISIBLE);
            mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.sendamessage);
            findViewById(R.id.textViewSendMessageTip).setVisibility(View.GONE);
        }else{
            mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.sendamessage);
        }
    }

    @Override
    public void setListeners(){
        super.setListeners();
        setOnMapCenterActivityListener(new OnMapCenterActivityListener() {
            @Override
            public void onSelectUser(FragmentTransaction transaction, OrderAppUser selectedUser, OrderAppUser screenUser) {
                // The dialog's flag is true only when the screen's user exists and carries a group.
                if(screenUser!=null && screenUser.getGroupUser()!=null){
                    showMessageDialog(transaction,selectedUser,true);
                }else{
                    showMessageDialog(transaction,selectedUser,false);
                }
            }

            @Override
            public void onSendMessageTo(String type, OrderAppUser orderAppUser) {
                // The type must be non-null, because a switch on a null String throws
                // NullPointerException.
                switch (type){
                    case "group" :
                        if(orderAppUser!=null && orderAppUser.getGroupUser()!=null){
                            Bundle bundle = new Bundle();
                            // The bundle key is the class's simple name, "OrderAppUser". The
                            // all-members branch below uses the same key.
                            bundle.putSerializable(OrderAppUser.class.getSimpleName(), orderAppUser);
                            ActivityUtils.getInstance().callIntent(MessageCenterActivity.class,getActivity(),bundle);
                        }else{
                            // No group selected: open the chat group of all members of the current order
                            OrderAppUser allMembersGroup = new OrderAppUser();
                            allMembersGroup.setGroupUser(new OrderGroupUser());
                            allMembersGroup.getGroupUser().setGroupName("All Members Chat Group");
                            // Creator "0" and the current order's id tie this group to the order.
                            // The user_type "group_chat_all_members" is the same marker that
                            // OrderAppUsersITKActivity checks for map and message taps.
                            allMembersGroup.getGroupUser().setCreatedByUserID("0");
                            allMembersGroup.getGroupUser().setOrder_id(getCurrentOrder().getId());
                            allMembersGroup.setUser_type("group_chat_all_members");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderAppUser.class.getSimpleName(), allMembersGroup);
                            ActivityUtils.getInstance().callIntent(MessageCenterActivity.class,getActivity(),bundle);
                        }
                        break;
                    case "traveler":
                        if(type!=null){
                            // Sends from a traveler go to a one-to-one chat with that user instead
                            // of the message center.
                            openFirebaseChat(orderAppUser);
                        }
                        break;
                }
            }
        });


    }

}
