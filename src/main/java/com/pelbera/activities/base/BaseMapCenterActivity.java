/*
 * Shows the users of an order as pins on a Google map and hands a chosen pin to a listener that
 * opens a message dialog. setUI asks for the map asynchronously, and setData picks the users to
 * draw, either from the intent extras or from an AppUserPresenter fetch that returns in
 * setApiResult. setPinsOnMap draws them only after onMapReady has stored the map in mHolder, which
 * is why onMapReady draws an extras list again. Marker taps set mSelectedMarker, which the
 * info-window listener, the send-message button and the camera-idle handler all read. The
 * current-location button and the UPDATE_MAP broadcast refresh by clearing the map and calling
 * setData again.
 */
package com.pelbera.activities.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltezo.util.ActivityUtils;
import com.PelbeRa.GTV.util.Utils;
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
import com.pelbera.R;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.OrderAppUsersActivity;
import com.pelbera.activities.listeners.OnMapCenterActivityListener;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.AllAppUsersResult;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_presenter.AppUserPresenter;
import com.pelbera.app_presenter.LocationPresenter;
import com.pelbera.app_view.LocationView;
import com.pelbera.app_view.ResultView;
import com.pelbera.fragments.SendMessageDialogFragment;
import com.pelbera.viewholders.MapCenterViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseMapCenterActivity extends BaseMessageCenterActivity implements ResultView, LocationView, OnMapReadyCallback,
        SendMessageDialogFragment.OnSendMessageDialogSelectionListener
{

    /**
     * Created in setUI and read by setListeners, setPinsOnMap and the click handlers, so setUI has
     * to run before them; it also holds the GoogleMap once onMapReady stores it.
     */
    public MapCenterViewHolder mHolder;
    private AppUserPresenter mPresenter;
    /**
     * Users last chosen for drawing: the extras list or the fetched data. A refresh sets it to
     * null, and setData then fills it again.
     */
    private ArrayList<OrderAppUser> mTravelersList;
    /**
     * User the screen was opened for, taken from the extras; null when the whole order is shown.
     * It drives the single-user filter in setApiResult and is the recipient for a "group" answer.
     */
    private OrderAppUser mOrderAppUser;
    /**
     * True draws every fetched user; false pins only the fetched entry whose id matches
     * mOrderAppUser.
     */
    private boolean isSetAllPins = true;
    /**
     * Marker whose info window is reopened on camera idle and which the send-message button acts
     * on. A marker tap sets it, and so does drawing a list of exactly one user; a map tap clears
     * it.
     */
    private Marker mSelectedMarker;
    /**
     * User the message dialog was opened for. It is saved in the instance state so that a
     * "traveler" answer still has a recipient after the activity is recreated.
     */
    private OrderAppUser mSendMessageTo;
    private SendMessageDialogFragment mSendMessageDialogFragment;
    /**
     * Maps user id to user for the users pinned by the last setPinsOnMap call; a tapped marker's
     * user must be found here before a dialog opens.
     */
    private HashMap<Integer, OrderAppUser> mMessageGroupHashMap;
    /**
     * Every marker added since the last refresh, including the current-location pin; only the
     * refresh in onClick empties it.
     */
    private ArrayList<Marker> markerListData;
    private OnMapCenterActivityListener onMapCenterActivityListener;
    private CountDownTimer mCountDownRefreshTimer;
    /**
     * True from the update-location request until its response arrives; while it is set, back
     * presses are ignored.
     */
    private boolean isUpdateGroupLocation;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored after super.onCreate, under the same key that onSaveInstanceState writes.
            mSendMessageTo = (OrderAppUser) savedInstanceState.getSerializable("SEND_MESSAGE_TO");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SEND_MESSAGE_TO", mSendMessageTo);
    }

    /**
     * Subclasses have to call this for UPDATE_MAP broadcasts to refresh the map; onDestroy
     * unregisters the receiver.
     */
    public void registerBroadCastReceivers()
    {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                updateMapReceiver, new IntentFilter("UPDATE_MAP"));
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered so that the receiver cannot call onClick on a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMapReceiver);
        super.onDestroy();
    }

    @Override
    public void setUI()
    {
        mHolder = new MapCenterViewHolder(this);

        MapFragment mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later, in onMapReady; until then setPinsOnMap returns without drawing.
        mMapFragment.getMapAsync(this);

        markerListData = new ArrayList<>();

        // Admins get the send-message image and the text tip is hidden; other users get the
        // travelers message-bar image, and the text tip keeps its layout visibility.
        if (getUserDetails().getOrderAppUser().isAdmin()) {
            mHolder.getImageViewSendMessageTip().setVisibility(View.VISIBLE);
            mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.sendamessage);

            findViewById(R.id.textViewSendMessageTip).setVisibility(View.GONE);
        }
        else {
            mHolder.getImageViewSendMessageTip().setImageResource(R.drawable.message_bar_travelers);
        }
    }

    @Override
    public void setListeners()
    {
        // All these views share this activity's onClick, which switches on the view id.
        findViewById(R.id.textViewSendMessageTip).setOnClickListener(this);
        findViewById(R.id.imageViewCurrentLocation).setOnClickListener(this);
        findViewById(R.id.imageViewMapType).setOnClickListener(this);
        findViewById(R.id.imageViewUpdateLocation).setOnClickListener(this);
        mHolder.getImageViewSendMessageTip().setOnClickListener(this);
    }

    /**
     * Decides what to draw. If extras carry a list, it is drawn in onMapReady and no API call is
     * made (a refresh once the map is ready draws it again). If extras carry only a user, the API
     * is called and only that user (a group: its members) is pinned. With no extras, every user of
     * the current order is fetched and pinned.
     */
    @Override
    public void setData()
    {
        mPresenter = new AppUserPresenter();
        mPresenter.setView(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mTravelersList = (ArrayList<OrderAppUser>) bundle.getSerializable("APP_USERS_LIST");
            mOrderAppUser = (OrderAppUser) bundle.getSerializable(OrderAppUser.class.getSimpleName());

            // Any extras narrow the view. Pins are filtered unless a group user below turns this
            // back on, and the update-location button is hidden.
            isSetAllPins = false;
            findViewById(R.id.imageViewUpdateLocation).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.imageViewUpdateLocation).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewCurrentLocation).setVisibility(View.VISIBLE);
        }

        if (mTravelersList == null) {
            if (mOrderAppUser != null) {
                // A group's members are drawn whole; for one user the API result is filtered by id
                // in setApiResult.
                isSetAllPins = "group".equals(mOrderAppUser.getUser_type());
                mPresenter.getAllAppUsersOnMap(Utils.getInstance().isNetworkAvailable(this),
                        getCurrentOrder().getId(), mOrderAppUser, 0);

                if (mOrderAppUser.getUser_type().compareTo("group") == 0) {
                    setActionBarTitle(mOrderAppUser.getGroupUser().getGroupName(),
                            AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
                }
            }
            else {
                // With no extras this fetches every user of the current order for the signed-in
                // user, and isSetAllPins is still true, so setApiResult pins all of them.
                this.mPresenter.getAllAppUsersOnMap(Utils.getInstance().isNetworkAvailable(this),
                        getCurrentOrder().getId(), getUserDetails().getOrderAppUser(), 0);
            }
        }
        else {
            setPinsOnMap(mTravelersList);
        }

        // Runs last, so the current-location button ends up hidden in every case, overriding the
        // VISIBLE set above.
        findViewById(R.id.imageViewCurrentLocation).setVisibility(View.GONE);
    }

    @Override
    public void setBranding()
    {
        AppCommon.BRAND_SETTINGS = APP_GTV.getPreferences().getBranding();
        if (AppCommon.BRAND_SETTINGS != null) {
            setActionBarTitle(getString(R.string.map_center), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(findViewById(R.id.activity_map_center),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    @Override
    public int getOrderID()
    {
        // Taken from the signed-in user's details; the update-location request sends it together
        // with getOrderAppUserId.
        return getUserDetails().getOrder().getId();
    }

    @Override
    public int getOrderAppUserId()
    {
        return getUserDetails().getOrderAppUser().getId();
    }

    @Override
    public void setApiResult(Object result)
    {
        AllAppUsersResult allAppUser = (AllAppUsersResult) result;

        // The fetched list replaces mTravelersList before anything is drawn.
        this.mTravelersList = allAppUser.getUsers().getData();

        if (isSetAllPins) {
            setPinsOnMap(this.mTravelersList);
        }
        else {
            if (mOrderAppUser != null) {
                // Example: opened for user id 7, only the entry with id 7 is drawn, as a one-item
                // list. That makes it the selected marker and zooms to it; if no entry has id 7,
                // nothing is drawn.
                OrderAppUser orderAppUser = getMember(this.mTravelersList);
                if (orderAppUser != null) {
                    ArrayList<OrderAppUser> appUser = new ArrayList<>();
                    appUser.add(orderAppUser);

                    setPinsOnMap(appUser);
                }
            }
        }
    }

    @Override
    public void setLocationUpdateResponse(Object object)
    {
        // Any response clears the flag, so back presses leave the screen again.
        isUpdateGroupLocation = false;
    }

    @Override
    public void onBackPressed()
    {
        // Back presses are swallowed while a group-location update is outstanding.
        if (!isUpdateGroupLocation) {
            super.onBackPressed();
        }
    }

    private OrderAppUser getMember(ArrayList<OrderAppUser> orderAppUsers)
    {
        // Linear scan that returns the first user whose id equals mOrderAppUser's id; it returns
        // null when there is no match or mOrderAppUser is null.
        for (int i = 0; i < orderAppUsers.size(); i++) {
            if (mOrderAppUser != null) {
                OrderAppUser orderAppUser = orderAppUsers.get(i);
                if (mOrderAppUser.getId() == orderAppUser.getId()) {
                    return orderAppUser;
                }
            }
        }

        return null;
    }

    private void setPinsOnMap(ArrayList<OrderAppUser> appUsers)
    {
        // Draws nothing until onMapReady has stored the map. An empty list still adds the
        // current-location pin.
        if (appUsers != null && mHolder.getGoogleMap() != null) {
            // A fresh map on each call, so only the users drawn now can open a dialog.
            mMessageGroupHashMap = new HashMap<>();

            for (int i = 0; i < appUsers.size(); i++) {
                OrderAppUser orderAppUser = appUsers.get(i);
                if (orderAppUser != null
                        && !TextUtils.isEmpty(orderAppUser.getLatitude())
                        && !TextUtils.isEmpty(orderAppUser.getLongitude())) {
                    // The coordinates are strings; Double.valueOf throws NumberFormatException if
                    // one is not numeric.
                    LatLng latLngUser = new LatLng(Double.valueOf(orderAppUser.getLatitude()),
                            Double.valueOf(orderAppUser.getLongitude()));

                    // A coordinate of exactly 0.0 on either axis counts as no location, and that
                    // user gets no pin.
                    if (latLngUser.latitude != 0.0
                            && latLngUser.longitude != 0.0) {

                        MarkerOptions marker = new MarkerOptions().position(latLngUser).title(orderAppUser.getFullName());
                        if (mHolder.getGoogleMap() != null) {

                            // Admins get blue pins and everyone else red; the current-location pin
                            // below is green.
                            if (orderAppUser.isAdmin()) {
                                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue));
                            }
                            else {
                                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
                            }

                            Marker markerData = mHolder.getGoogleMap().addMarker(marker);
                            // The tag links the marker back to its user, and the click handlers
                            // look that user up by id in mMessageGroupHashMap.
                            markerData.setTag(orderAppUser);

                            // With a single user the marker becomes selected, so the camera-idle
                            // handler opens its info window after the zoom.
                            if (appUsers.size() == 1) {
                                this.mSelectedMarker = markerData;
                            }

                            markerListData.add(markerData);

                            mMessageGroupHashMap.put(orderAppUser.getId(), orderAppUser);
                        }
                    }
                }
            }

            // Last stored device position, read as strings; if either string is empty there is no
            // green pin, and no camera move for lists other than one user.
            String latitude = APP_GTV.getPreferences().getString("getLatitude");
            String longitude = APP_GTV.getPreferences().getString("getLongitude");

            LatLng latLngCurrent = null;

            if (!TextUtils.isEmpty(latitude)
                    && !TextUtils.isEmpty(longitude)) {
                latLngCurrent = new LatLng(Double.valueOf(latitude),
                        Double.valueOf(longitude));

                MarkerOptions markerCurrent = new MarkerOptions().position(latLngCurrent);
                markerCurrent.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green));

                if (mHolder.getGoogleMap() != null) {
                    Marker markerCurrentData = mHolder.getGoogleMap().addMarker(markerCurrent);

                    markerListData.add(markerCurrentData);
                }
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markerListData) {
                builder.include(marker.getPosition());
            }

            // One user: zoom 15 on that user. Otherwise zoom 15 on the stored current position,
            // and the camera stays where it is if there is none.
            if (appUsers.size() == 1) {
                OrderAppUser orderAppUser = appUsers.get(0);

                String latitudeUser = orderAppUser.getLatitude();
                String longitudeUser = orderAppUser.getLongitude();

                if (!TextUtils.isEmpty(latitudeUser)
                        && !TextUtils.isEmpty(longitudeUser)) {
                    LatLng latLng = new LatLng(Double.valueOf(latitudeUser),
                            Double.valueOf(longitudeUser));

                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    mHolder.getGoogleMap().animateCamera(cu);
                }
            }
            else {
                if (latLngCurrent != null) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLngCurrent, 15);
                    mHolder.getGoogleMap().animateCamera(cu);
                }
            }
        }
    }

    public void showMessageDialog(FragmentTransaction ft, OrderAppUser appUser, boolean isSendByGroup)
    {
        // Stored before the dialog shows, so a "traveler" answer in onSendMessageTo goes to this
        // user.
        this.mSendMessageTo = appUser;

        mSendMessageDialogFragment = SendMessageDialogFragment.newInstance(appUser, isSendByGroup);
        // "dialog" is the tag the click handlers search for to remove a previous dialog.
        mSendMessageDialogFragment.show(ft, "dialog");
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        if (googleMap != null) {
            mHolder.setGoogleMap(googleMap);
            mHolder.getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
            mHolder.getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
            mHolder.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Clearing removes the markers from the map, but markerListData keeps any markers it
            // already held.
            mHolder.getGoogleMap().clear();

            mHolder.getGoogleMap().setOnMapClickListener(new GoogleMap.OnMapClickListener()
            {
                @Override
                public void onMapClick(LatLng latLng)
                {
                    // A map tap deselects, so the next camera idle opens no info window and the
                    // send-message button falls through to the user list.
                    mSelectedMarker = null;
                }
            });

            mHolder.getGoogleMap().setOnInfoWindowClickListener(googleMapOnInfoWindowClickListener);
            mHolder.getGoogleMap().setOnMarkerClickListener(googleMapOnMarkerClickListener);

            mHolder.getGoogleMap().setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
            {
                @Override
                public void onCameraIdle()
                {
                    if (mSelectedMarker != null) {
                        mSelectedMarker.showInfoWindow();
                    }
                }
            });

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // The extras list is read and drawn again here because the call from setData may
                // have run before the map existed and drawn nothing.
                mTravelersList = (ArrayList<OrderAppUser>) bundle.getSerializable("APP_USERS_LIST");
                setPinsOnMap(mTravelersList);
            }
        }
    }

    private GoogleMap.OnMarkerClickListener googleMapOnMarkerClickListener = new GoogleMap.OnMarkerClickListener()
    {
        @Override
        public boolean onMarkerClick(Marker marker)
        {
            mSelectedMarker = marker;

            // Returning false keeps the map's default behaviour: the camera centres on the marker
            // and its info window opens.
            return false;
        }
    };

    private GoogleMap.OnInfoWindowClickListener googleMapOnInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener()
    {
        @Override
        public void onInfoWindowClick(Marker marker)
        {
            // An earlier dialog is removed and the transaction is put on the back stack. The same
            // transaction goes to the listener, which can show the dialog with it, for example
            // through showMessageDialog.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);

            // Only markers whose tagged user is in the last pinned map open a dialog. The
            // listener, which must have been set through setOnMapCenterActivityListener, also
            // receives mOrderAppUser, which is null when the whole order is shown.
            if (mMessageGroupHashMap != null) {
                OrderAppUser orderAppUser = (OrderAppUser) marker.getTag();

                OrderAppUser orderAppUserData = mMessageGroupHashMap.get(orderAppUser.getId());

                if (orderAppUserData != null) {
                    onMapCenterActivityListener.onSelectUser(ft, orderAppUserData, mOrderAppUser);
                }
            }
        }
    };

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.imageViewCurrentLocation:
                if (mHolder.getGoogleMap() != null) {
                    mHolder.getGoogleMap().clear();
                }

                // All pins are dropped together with the record of them, so setData redraws from
                // an empty map.
                markerListData.clear();

                // The list is only let go, not emptied: it may be the one the screen's extras hold.
                if (mTravelersList != null) {
                    mTravelersList = null;
                }

                if (mMessageGroupHashMap != null) {
                    mMessageGroupHashMap.clear();
                    mMessageGroupHashMap = null;
                }

                // setData builds a new presenter and reads the extras again, so an extras list is
                // redrawn; without one, a new fetch is made.
                setData();
                break;

            case R.id.imageViewMapType:
                if (mHolder.getGoogleMap() != null) {
                    // Toggles between normal and satellite; the button icon shows the type the
                    // next tap switches to.
                    if (mHolder.getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        mHolder.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        mHolder.getImageViewMapType().setImageResource(R.drawable.simple);
                    }
                    else {
                        mHolder.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mHolder.getImageViewMapType().setImageResource(R.drawable.settilite);
                    }
                }

                break;

            case R.id.imageViewSendMessageTip:
                // Opens the dialog for the selected pin's user. With no selection, or a selected
                // marker without a tag such as the current-location pin, it opens the user list
                // when the network is up and shows a network error otherwise. A tagged user
                // missing from the map does nothing.
                if (mMessageGroupHashMap != null
                        && this.mSelectedMarker != null) {

                    OrderAppUser orderAppUser = (OrderAppUser) this.mSelectedMarker.getTag();
                    if (orderAppUser != null) {

                        OrderAppUser orderAppUserData = mMessageGroupHashMap.get(orderAppUser.getId());

                        if (orderAppUserData != null) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

                            if (prev != null) {
                                ft.remove(prev);
                            }

                            ft.addToBackStack(null);

                            onMapCenterActivityListener.onSelectUser(ft, orderAppUserData, this.mOrderAppUser);
                        }
                    }
                    else {
                        if (Utils.getInstance().isNetworkAvailable(this)) {
                            ActivityUtils.getInstance().callIntent(
                                    OrderAppUsersActivity.class, this);
                        }
                        else {
                            showErrorMessage(R.string.msgNetworkError);
                        }
                    }
                }
                else {
                    if (Utils.getInstance().isNetworkAvailable(this)) {
                        ActivityUtils.getInstance().callIntent(
                                OrderAppUsersActivity.class, this);
                    }
                    else {
                        showErrorMessage(R.string.msgNetworkError);
                    }
                }
                break;

            case R.id.imageViewUpdateLocation:
                LocationPresenter locationPresenter = new LocationPresenter();
                locationPresenter.setView(this);

                // Sent with the signed-in user's ids. The flag set just after this blocks back
                // presses until setLocationUpdateResponse clears it.
                locationPresenter.updateGroupLocation(Utils.getInstance().isNetworkAvailable(this),
                        getOrderAppUserId(), getOrderID());

                isUpdateGroupLocation = true;

                break;

            case R.id.textViewSendMessageTip:
                // A new user carrying only the signed-in user's id, first name and last name is
                // what the message center receives.
                OrderAppUser orderAppUser = new OrderAppUser();
                orderAppUser.setId(getUserDetails().getOrderAppUser().getId());
                orderAppUser.setFirst_name(getUserDetails().getOrderAppUser().getFirst_name());
                orderAppUser.setLast_name(getUserDetails().getOrderAppUser().getLast_name());

                Bundle extras = new Bundle();
                extras.putSerializable(OrderAppUser.class.getSimpleName(), orderAppUser);

                ActivityUtils.getInstance().callIntent(
                        MessageCenterActivity.class, this, extras);

                break;
        }
    }

    @Override
    public void onSendMessageTo(String sendMessageTo)
    {
        // "group" goes to the screen's user and "traveler" to the user the dialog was opened for;
        // any other value is ignored.
        switch (sendMessageTo) {
            case "group":
                onMapCenterActivityListener.onSendMessageTo(sendMessageTo, mOrderAppUser);
                break;

            case "traveler":
                onMapCenterActivityListener.onSendMessageTo(sendMessageTo, mSendMessageTo);
                break;
        }
    }

    public void setOnMapCenterActivityListener(OnMapCenterActivityListener onMapCenterActivityListener)
    {
        this.onMapCenterActivityListener = onMapCenterActivityListener;
    }

    BroadcastReceiver updateMapReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Errors from the refresh are printed and swallowed so a broadcast cannot crash the
            // screen. Like the current-location button, it starts from an empty map.
            try {
                onClick(findViewById(R.id.imageViewCurrentLocation));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
