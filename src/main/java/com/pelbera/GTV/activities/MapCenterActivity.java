/*
 * Shows message-group members as pins on a Google map and opens messaging from a pin or a button.
 * onCreate builds the view holder, asks for the map asynchronously, wires the click listeners and
 * then requests the group list from the presenter. The list (setMessageGroupList) and the map
 * (onMapReady) can arrive in either order, and setPinsOnMap draws nothing until the map exists, so
 * whichever arrives second leads to the drawing. Started with extras, the screen shows only the
 * passed group; otherwise it shows every member. Marker taps, info-window taps and the send button
 * share mSelectedMarker, mMessageGroupHashMap and mSendMessageTo, which onSendMessageTo later
 * reads.
 */
package com.PelbeRa.GTV.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.fragments.SendMessageDialogFragment;
import com.PelbeRa.GTV.presenter.LocationPresenter;
import com.PelbeRa.GTV.presenter.MessageGroupPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.MapLocationView;
import com.PelbeRa.GTV.view.MessageGroupView;
import com.PelbeRa.GTV.viewholders.MapCenterViewHolder;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MapCenterActivity extends BaseMessageCenterActivity implements MessageGroupView, MapLocationView, OnMapReadyCallback, SendMessageDialogFragment.OnSendMessageDialogSelectionListener {

    /**
     * Holds the GoogleMap once onMapReady stores it; before that, getGoogleMap() gives null and
     * setPinsOnMap returns without drawing.
     */
    private MapCenterViewHolder mHolder;
    private MessageGroupPresenter mPresenter;

    /**
     * Last member list from the presenter or the start bundle; onMapReady draws it when the result
     * came first, and the current-location click clears and nulls it.
     */
    private ArrayList<MessageGroup> mTravelersList;
    /**
     * Every marker now drawn, including the untagged green own-position marker.
     */
    private ArrayList<Marker> markerListData;

    /**
     * Group passed in the start extras; it is set only in onMapReady and picks the one member to
     * draw from a refreshed list.
     */
    private MessageGroup mMessageGroup;
    /**
     * Target of the open send dialog, read by onSendMessageTo for the "traveler" choice.
     */
    private MessageGroup mSendMessageTo;
    /**
     * Group ID to group for the pins drawn, rebuilt on each draw; while it is null, no send dialog
     * can open.
     */
    private HashMap<Integer, MessageGroup> mMessageGroupHashMap;
    /**
     * Set by a marker tap or a one-pin draw and cleared by a map tap; camera idle reopens its info
     * window and the send button targets it.
     */
    private Marker mSelectedMarker;

    private SendMessageDialogFragment mSendMessageDialogFragment;
    private CountDownTimer mCountDownRefreshTimer;

    /**
     * Stays true unless the activity starts with extras, and nothing sets it back; it decides
     * whether a list result draws every member or only mMessageGroup.
     */
    private boolean isSetAllPins = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_center);

        setActionBarTitle(getString(R.string.map_center));

        // setUI must run before setListener, which reads mHolder; setData creates the presenter
        // and starts the first request.
        setUI();
        setListener();
        setData();

        // Paired with the unregister in onDestroy, so reloads from "UPDATE_MAP" arrive only while
        // the activity exists.
        registerBroadCastReceivers();


    }

    private void registerBroadCastReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(updateMapReceiver,
                new IntentFilter("UPDATE_MAP"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMapReceiver);
        super.onDestroy();
    }

    BroadcastReceiver updateMapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Any exception thrown while reloading is only printed, so a failing refresh
                // leaves the map as it was. Like the current-location button, it starts from an
                // empty map.
                onClick(findViewById(R.id.imageViewCurrentLocation));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Also run again by the current-location click, which makes a new presenter each time. Both
     * branches send the same request; only button visibility and the pin mode differ.
     */
    private void setData() {
        mPresenter = new MessageGroupPresenter(this, this);
        if (getIntent().getExtras() != null) {
            isSetAllPins = false;
            findViewById(R.id.imageViewUpdateLocation).setVisibility(View.GONE);
            mPresenter.getAllMessageGroupings(0, true);

        } else {
            findViewById(R.id.imageViewUpdateLocation).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewCurrentLocation).setVisibility(View.VISIBLE);
            mPresenter.getAllMessageGroupings(0, true);
        }

        // Runs after both branches, so the current-location button ends hidden either way, even
        // after the else branch shows it.
        findViewById(R.id.imageViewCurrentLocation).setVisibility(View.GONE);
    }

    private void setListener() {
        findViewById(R.id.textViewSendMessageTip).setOnClickListener(this);
        findViewById(R.id.imageViewCurrentLocation).setOnClickListener(this);
        findViewById(R.id.imageViewMapType).setOnClickListener(this);
        findViewById(R.id.imageViewUpdateLocation).setOnClickListener(this);
        mHolder.getImageViewSendMessageTip().setOnClickListener(this);
    }

    private void setUI() {
        mHolder = new MapCenterViewHolder(this);
        ((MapFragment) getFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);

        markerListData = new ArrayList<>();

        // Admins get the image send button and lose the text tip; other users keep the tip and get
        // a different image.
        if (PreferenceKeeper.getInstance(this).getOrderObject().isAdmin()) {
            mHolder.getImageViewSendMessageTip().setVisibility(View.VISIBLE);
            mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.sendamessage);
            findViewById(R.id.textViewSendMessageTip).setVisibility(View.GONE);
        } else {
            mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.message_bar_travelers);
        }

    }

    @Override
    public void setApiResult(Object result) {

    }

    /**
     * Clears the unread count of the shown message group and updates the badge.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request or result code. It subtracts the group's stored unread count from
        // the badge and then zeroes it: a badge of 7 with a count of 3 becomes 4.
        super.onActivityResult(requestCode, resultCode, data);
        if (mMessageGroup != null) {
            if (PreferenceKeeper.NOTIFICATION_COUNTS.get(mMessageGroup.getID()) != null) {
                int count = PreferenceKeeper.NOTIFICATION_COUNTS.get(mMessageGroup.getID());
                int badgeCount = PreferenceKeeper.getInstance(this).getBadge() - count;

                PreferenceKeeper.getInstance(this).setBadge(badgeCount);

                Utils.getInstance().updateBadgeCount(this, badgeCount);

                PreferenceKeeper.NOTIFICATION_COUNTS.put(mMessageGroup.getID(), 0);
                mMessageGroup.setCountUnreadMessages(0);
            }
        }
    }

    @Override
    public int getOrderID() {
        // Integer.parseInt throws NumberFormatException if the stored order ID is not a number.
        return Integer.parseInt(PreferenceKeeper.getInstance(this).getUserObject().getOrderID());
    }

    @Override
    public int getMessageGroupID() {
        return PreferenceKeeper.getInstance(this).getUserObject().getMessageGroupID();
    }

    @Override
    public void setMessageGroupList(MessageGroupCallResult content) {
        mTravelersList = content.getResult();

        if (isSetAllPins) {
            setPinsOnMap(mTravelersList);
        } else {
            // If the map has not yet set mMessageGroup, nothing is drawn here; onMapReady then
            // draws the bundle group itself.
            if (mMessageGroup != null) {
                MessageGroup messageGroup = getMember(mTravelersList);
                if (messageGroup != null) {
                    ArrayList<MessageGroup> list = new ArrayList<>();
                    list.add(messageGroup);
                    setPinsOnMap(list);
                }
            }
        }

    }

    /**
     * Linear search by ID that returns the first match; it returns null when mMessageGroup is null
     * or no member matches.
     */
    private MessageGroup getMember(ArrayList<MessageGroup> travelersList) {
        MessageGroup selectedMessageGroup = null;
        for (int i = 0; i < travelersList.size(); i++) {
            if (mMessageGroup != null) {
                MessageGroup group = travelersList.get(i);
                if (mMessageGroup.getID() == group.getID()) {
                    selectedMessageGroup = group;
                    break;
                }
            }
        }

        return selectedMessageGroup;
    }

    /**
     * Each call replaces the pins on the map. Results that arrive before onMapReady are drawn
     * there from mTravelersList. Double.valueOf throws NumberFormatException on a non-numeric
     * coordinate string.
     */
    private void setPinsOnMap(ArrayList<MessageGroup> travelersList) {
        if (travelersList == null) {
            return;
        }
        if (mHolder.getGoogleMap() == null) {
            return;
        }
        // Clears earlier pins and the ID map so that stale markers and groups do not survive a
        // redraw.
        mHolder.getGoogleMap().clear();
        markerListData.clear();
        mMessageGroupHashMap = new HashMap<>();

        for (int i = 0; i < travelersList.size(); i++) {
            MessageGroup group = travelersList.get(i);
            if (group != null) {
                if (!TextUtils.isEmpty(group.getLatitude()) && !TextUtils.isEmpty(group.getLongitude())) {
                    LatLng latLng = new LatLng(Double.valueOf(group.getLatitude()), Double.valueOf(group.getLongitude()));

                    // A coordinate of exactly 0 skips the pin: a latitude string "0" gives 0.0, so
                    // that member is not shown.
                    if (latLng.latitude == 0 || latLng.longitude == 0) {
                        continue;
                    }
                    MarkerOptions marker = new MarkerOptions().position(latLng).title(group.getFullName());
                    if (mHolder.getGoogleMap() != null) {
                        // Admins get blue pins and other members red.
                        if (group.getIsAdmin() == 1) {
                            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                        } else {
                            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                        }
                        Marker m = mHolder.getGoogleMap().addMarker(marker);
                        // The tag links the marker to its group, which both click handlers use to
                        // look the group up by ID.
                        m.setTag(group);

                        // Only a one-entry list selects its marker, so the info window opens when
                        // the camera comes to rest.
                        if (travelersList.size() == 1) {
                            mSelectedMarker = m;
                        }
                        markerListData.add(m);
                        // For duplicate IDs, the later group replaces the earlier one in the map,
                        // but both markers stay on the map.
                        mMessageGroupHashMap.put(group.getID(), group);
                    }
                }
            }
        }

        LatLng latLng = null;
        // The user's stored position becomes a green marker that is neither tagged nor put in
        // mMessageGroupHashMap.
        String lat = PreferenceKeeper.getInstance(this).getLatitude();
        String lng = PreferenceKeeper.getInstance(this).getLongitude();

        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {

            latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            MarkerOptions marker = new MarkerOptions().position(latLng);

            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

            if (mHolder.getGoogleMap() != null) {

                Marker m = mHolder.getGoogleMap().addMarker(marker);
                markerListData.add(m);
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markerListData) {
            builder.include(marker.getPosition());
        }

        // One member zooms to level 15 on that member; a longer list zooms to the stored own
        // position, and with no stored position the camera does not move.
        if (travelersList.size() == 1) {
            MessageGroup group = travelersList.get(0);
            String latitude = group.getLatitude();
            String longitude = group.getLongitude();
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 15);
                mHolder.getGoogleMap().animateCamera(cameraUpdate);

            }
        } else {

            if (latLng != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                mHolder.getGoogleMap().animateCamera(cameraUpdate);
            }
        }
    }

    @Override
    public void setMessageGroupDetail(MessageGroupDetailCallResult content) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {

            // Stored first, since every later map call and setPinsOnMap read it back through the
            // holder.
            mHolder.setGoogleMap(googleMap);
            mHolder.getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
            mHolder.getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
            mHolder.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mHolder.getGoogleMap().clear();

            // A tap on empty map drops the selection, so camera idle stops reopening the info
            // window and the send button falls back to the passenger list.
            mHolder.getGoogleMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    mSelectedMarker = null;
                }
            });

            mHolder.getGoogleMap().setOnInfoWindowClickListener(googleMapOnInfoWindowClickListener);

            mHolder.getGoogleMap().setOnMarkerClickListener(googleMapOnMarkerClickListener);

            // Fires after animateCamera finishes, which is what shows the selected pin's info
            // window after a draw or a marker tap.
            mHolder.getGoogleMap().setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (mSelectedMarker != null) {
                        mSelectedMarker.showInfoWindow();
                    }
                }
            });

            Bundle bundle = getIntent().getExtras();
            // With extras, the stored list comes from "MESSAGE_GROUP_LIST", but only the single
            // passed group is drawn.
            if (bundle != null) {

                mTravelersList = bundle.getParcelableArrayList("MESSAGE_GROUP_LIST");
                mMessageGroup = bundle.getParcelable(MessageGroup.class.getSimpleName());
                ArrayList<MessageGroup> list = new ArrayList<>();
                list.add(mMessageGroup);
                setPinsOnMap(list);
            } else if (mTravelersList != null) {
                // The list came in before the map was ready.
                setPinsOnMap(mTravelersList);
            }
        }
    }


    /**
     * info window click event
     */
    private GoogleMap.OnInfoWindowClickListener googleMapOnInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Any earlier "dialog" fragment is removed in the same transaction so that only one
            // send dialog is shown.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Admins may message any tagged pin; other users only pins whose group is an admin,
            // and any other tap does nothing.
            if (mMessageGroupHashMap != null) {
                MessageGroup tag = (MessageGroup) marker.getTag();
                MessageGroup group = mMessageGroupHashMap.get(tag.getID());
                if (group != null) {
                    if (PreferenceKeeper.getInstance(getActivity()).getOrderObject().isAdmin()) {
                        mSendMessageTo = group;
                        mSendMessageDialogFragment = SendMessageDialogFragment.newInstance(group);
                        mSendMessageDialogFragment.show(ft, "dialog");
                    } else if (group.getIsAdmin() == 1) {
                        mSendMessageTo = group;
                        mSendMessageDialogFragment = SendMessageDialogFragment.newInstance(group);
                        mSendMessageDialogFragment.show(ft, "dialog");
                    }
                }
            }
        }
    };

    /**
     * marker click event
     */
    private GoogleMap.OnMarkerClickListener googleMapOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            mSelectedMarker = marker;
            // Returning false keeps the map's default marker handling, which centers the camera
            // and opens the info window.
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewMapType:
                if (mHolder.getGoogleMap() != null) {

                    // Toggles between normal and satellite; the icon then shows the type the next
                    // tap will switch to.
                    if (mHolder.getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        mHolder.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        mHolder.getImageViewMapType().setImageResource(R.drawable.simple);

                    } else {
                        mHolder.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mHolder.getImageViewMapType().setImageResource(R.drawable.settilite);
                    }
                }
                break;
            case R.id.imageViewCurrentLocation:

                // Clears the map, markers, list and ID map, then setData requests the list again;
                // the pin mode stays as it was.
                if (mHolder.getGoogleMap() != null) {
                    mHolder.getGoogleMap().clear();
                }
                markerListData.clear();

                if (mTravelersList != null) {
                    mTravelersList.clear();
                    mTravelersList = null;
                }

                if (mMessageGroupHashMap != null) {
                    mMessageGroupHashMap.clear();
                    mMessageGroupHashMap = null;
                }

                setData();

                break;

            case R.id.imageViewSendMessageTip:
                // With a selected tagged marker, the same admin rules as the info-window tap
                // apply; with no selection, the passenger list opens when the network is up.
                if (mMessageGroupHashMap != null && mSelectedMarker != null) {
                    MessageGroup tag = (MessageGroup) mSelectedMarker.getTag();
                    if (tag != null) {
                        MessageGroup group = mMessageGroupHashMap.get(tag.getID());
                        if (group != null) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);


                            if (PreferenceKeeper.getInstance(getActivity()).getOrderObject().isAdmin()) {
                                mSendMessageTo = group;
                                mSendMessageDialogFragment = SendMessageDialogFragment.newInstance(group);
                                mSendMessageDialogFragment.show(ft, "dialog");
                            } else if (group.getIsAdmin() == 1) {
                                mSendMessageTo = group;
                                mSendMessageDialogFragment = SendMessageDialogFragment.newInstance(group);
                                mSendMessageDialogFragment.show(ft, "dialog");
                            }
                        }
                    } else {
                        if (Utils.getInstance().isNetworkAvailable(this)) {
                            Utils.getInstance().callIntent(PassengerListActivity.class.getName(), this);
                        } else {
                            showErrorMessage(R.string.msgNetworkError);
                        }
                    }
                } else {

                    if (Utils.getInstance().isNetworkAvailable(this)) {
                        Utils.getInstance().callIntent(PassengerListActivity.class.getName(), this);
                    } else {
                        showErrorMessage(R.string.msgNetworkError);
                    }
                }
                break;
            case R.id.imageViewUpdateLocation:
                // A new LocationPresenter is built on every tap.
                new LocationPresenter(this, this).updateGroupLocation();
                break;
            case R.id.textViewSendMessageTip:
                // open the message center for the current user's own message group
                PreferenceKeeper instance = PreferenceKeeper.getInstance(this);
                // The group is passed under the simple class name, the same key onMapReady reads
                // from a bundle.
                MessageGroup group = new MessageGroup();
                group.setID(instance.getUserObject().getMessageGroupID());
                group.setFirstName(instance.getFirstName());
                group.setLastName(instance.getLastName());
                Bundle bundle = new Bundle();
                bundle.putParcelable(MessageGroup.class.getSimpleName(), group);
                Utils.getInstance().callIntent(MessageCenterActivity.class.getName(), this, bundle);
                break;
        }
    }

    @Override
    public void onSendMessageTo(String sendTo) {

        // "group" opens the message center without extras, and "traveler" opens chat with
        // mSendMessageTo; other strings do nothing, and a null string throws NullPointerException
        // in the switch.
        switch (sendTo) {
            case "group":
                Utils.getInstance().callIntent(MessageCenterActivity.class.getName(), this);
                break;
            case "traveler":
                //redirect to chat screen
                if (mSendMessageTo != null) {
                    openFirebaseChat(mSendMessageTo);
                }
                break;
        }
    }
}
