/*
 * Drives three map screens: com.PelbeRa.GTV.activities.MapCenterActivity (the old map),
 * com.pelbera.activities.MapCenterActivity (the new map) and MapCenterActivityITK. It checks their
 * pins, the map-type toggle, the group-location request, the send dialog that leads to a chat, the
 * refresh on a local UPDATE_MAP broadcast, and that the screen's UPDATE_MAP receiver is gone after
 * destroy. map() fetches the GoogleMap from the fragment with id map, and marker() finds a pin by
 * title, with null meaning the untitled own-position pin. receivers() counts registered receivers
 * by reflection on LocalBroadcastManager. The refresh helper posts a new position through
 * BackendServer's saveLatLong call and then broadcasts UPDATE_MAP.
 */
package com.PelbeRa.GTV.map;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.PelbeRa.GTV.activities.MapCenterActivity;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.pelbera.app_data.OrderAppUser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/**
 * The map screens (JOBS.md 25) on the Play services map stand-in against the backend replacement.
 */
public class MapCenterTest extends AppTestCase {

    @Test
    public void oldMapPinsMembersTogglesTypeAsksGroupLocationAndOpensChatFromPin() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        // The own position is stored in preferences before the screen opens, so the map can draw
        // the untitled own pin.
        PreferenceKeeper.getInstance(app()).setLatitude("47.2600");
        PreferenceKeeper.getInstance(app()).setLongitude("11.4000");
        // The receiver count is taken before the screen exists, so the change made by this screen
        // alone is checked at the end.
        int receivers = receivers("UPDATE_MAP");

        // "Map all" from the passenger list opens the map with no extras.
        ActivityController<MapCenterActivity> screen = Robolectric.buildActivity(MapCenterActivity.class,
                new Intent(app(), MapCenterActivity.class)).setup();
        MapCenterActivity map = screen.get();
        GoogleMap googleMap = map(map);
        // Three pins means at least the guide, the traveller and the untitled own position; the
        // asserts below pick each one out by title.
        waitUntil("the members' pins", () -> googleMap.getMarkers().size() >= 3);
        Marker guide = marker(googleMap, "Dana Guide");
        // Old-map pins are told apart by hue: blue for the guide, red for the traveller and green
        // for the own position, compared with zero tolerance.
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, guide.getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_RED, marker(googleMap, "Alex Rivera").getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, marker(googleMap, null).getIcon().getHue(), 0);
        // One tap on the map-type icon must move the map from its default type to satellite.
        click(map, R.id.imageViewMapType);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());

        click(map, R.id.imageViewUpdateLocation);
        // groupLocationRequested(101) stays null until BackendServer receives a group-location
        // request for order 101, so the test polls it after the tap.
        waitUntil("the group-location request", () -> BackendServer.model().groupLocationRequested(101) != null);

        // Both steps are needed: the marker click opens its info window, and the info-window click
        // opens the fragment tagged dialog.
        googleMap.clickMarker(guide);
        googleMap.clickInfoWindow(guide);
        waitUntil("the send dialog", () -> map.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.textViewTraveler).performClick();
        // Choosing the traveller line in the dialog starts MessageCenterActivity with a CHAT_KEY
        // extra; nextStarted waits for that intent.
        Intent chat = nextStarted("the chat with the guide");
        assertEquals(com.PelbeRa.GTV.activities.MessageCenterActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getStringExtra("CHAT_KEY"));

        refreshAfterAlexMoved(googleMap);

        // Exactly one receiver is added while the screen lives, and it is gone after destroy. A
        // second registration on resume, or a receiver left registered, would change these counts.
        assertEquals(receivers + 1, receivers("UPDATE_MAP"));
        screen.pause().stop().destroy();
        assertEquals(receivers, receivers("UPDATE_MAP"));
    }

    /** The send dialog the system brings back after the app's process was ended still names the member. */
    @Test
    public void oldMapSendDialogComesBackAfterTheProcessEnded() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        Intent intent = new Intent(app(), MapCenterActivity.class);
        ActivityController<MapCenterActivity> screen = Robolectric.buildActivity(MapCenterActivity.class, intent).setup();
        GoogleMap googleMap = map(screen.get());
        waitUntil("the members' pins", () -> googleMap.getMarkers().size() >= 3);
        Marker guide = marker(googleMap, "Dana Guide");
        googleMap.clickMarker(guide);
        googleMap.clickInfoWindow(guide);
        waitUntil("the send dialog", () -> screen.get().getFragmentManager().findFragmentByTag("dialog") != null);
        Bundle state = new Bundle();
        // State is saved before the screen is torn down, and startAfresh is then run on
        // SendMessageDialogFragment, so the name checked below has to come back through the
        // Bundle.
        screen.saveInstanceState(state).pause().stop().destroy();
        startAfresh(com.PelbeRa.GTV.fragments.SendMessageDialogFragment.class);

        // setup(state) hands the saved Bundle to onCreate, so the fragment manager brings the
        // dialog back under the same tag.
        ActivityController<MapCenterActivity> again = Robolectric.buildActivity(MapCenterActivity.class, intent).setup(state);
        DialogFragment dialog = (DialogFragment) again.get().getFragmentManager().findFragmentByTag("dialog");
        assertEquals("Dana Guide", ((TextView) dialog.getDialog().findViewById(R.id.textViewTraveler)).getText().toString());
        again.pause().stop().destroy();
    }

    @Test
    public void oldMapOpenedForOneMemberPinsOnlyThatMember() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        // The passenger list opens the map for the member tapped, as the backend gave it.
        MessageGroup member = new MessageGroup();
        member.setID(1012);
        member.setFirstName("Alex");
        member.setLastName("Rivera");
        member.setLatitude("47.2650");
        member.setLongitude("11.3950");
        Intent intent = new Intent(app(), MapCenterActivity.class);
        intent.putExtra(MessageGroup.class.getSimpleName(), (android.os.Parcelable) member);
        intent.putParcelableArrayListExtra("MESSAGE_GROUP_LIST", new java.util.ArrayList<>(java.util.Collections.singletonList(member)));

        // Since then the member's device has reported a newer position.
        new java.net.URL(BackendServer.baseUrl() + "gtv_app4/index.php/?call=saveLatLong&deviceId=dev-1012&latitude=47.2800&longitude=11.3900")
                .openStream().close();

        MapCenterActivity map = open(MapCenterActivity.class, intent);
        GoogleMap googleMap = map(map);
        waitUntil("the member's pin", () -> !googleMap.getMarkers().isEmpty());
        // The list's answer moves the pin to the newer position: still one pin each.
        waitUntil("the listed position", () -> googleMap.getMarkers().stream().anyMatch(m -> "Alex Rivera".equals(m.getTitle())
                && m.getPosition().latitude == 47.28));
        // Comparing all pins with the distinct titles catches a moved pin that was drawn twice;
        // the untitled own pin counts once, as a null title.
        assertEquals("one pin each", googleMap.getMarkers().size(), googleMap.getMarkers().stream().map(Marker::getTitle).distinct().count());
        // Besides one's own position (untitled), only the member is pinned.
        for (Marker marker : googleMap.getMarkers()) {
            if (marker.getTitle() != null) {
                assertEquals("Alex Rivera", marker.getTitle());
            }
        }
        marker(googleMap, "Alex Rivera");
        // With a single member shown, the group-location icon is hidden.
        assertEquals(android.view.View.GONE, map.findViewById(R.id.imageViewUpdateLocation).getVisibility());
        refreshAfterAlexMoved(googleMap);
    }

    @Test
    public void oldMapsGroupLocationRequestReleasesItsLatchOnAnyAnswer() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        PreferenceKeeper.getInstance(app()).setLatitude("47.2600");
        PreferenceKeeper.getInstance(app()).setLongitude("11.4000");
        MapCenterActivity map = open(MapCenterActivity.class);
        // updateGroupLocation returns a latch that is counted down when the answer comes; polling
        // getCount shows it is released on a normal answer and, below, on an error.
        CountDownLatch done = new com.PelbeRa.GTV.presenter.LocationPresenter(map, map).updateGroupLocation();
        waitUntil("the request's answer", () -> done.getCount() == 0);
        assertNotNull(BackendServer.model().groupLocationRequested(101));

        // BackendServer.failing makes the updateGroupLocation_v2 call answer with status 500; a
        // latch released only on success would leave the second wait unmet.
        BackendServer.failing.put("updateGroupLocation_v2", 500);
        CountDownLatch failed = new com.PelbeRa.GTV.presenter.LocationPresenter(map, map).updateGroupLocation();
        waitUntil("the failed request's answer", () -> failed.getCount() == 0);
    }

    @Test
    public void oldMapDrawsAGroupListThatCameBeforeTheMap() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline at the start, so only the answer given below reaches the screen.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MapCenterActivity> screen = Robolectric.buildActivity(MapCenterActivity.class,
                new Intent(app(), MapCenterActivity.class)).create();
        // The network comes back after create, so the list fed in next is the first one the screen
        // gets.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        MessageGroup guide = new MessageGroup();
        guide.setID(1011);
        guide.setFirstName("Dana");
        guide.setLastName("Guide");
        guide.setLatitude("47.2692");
        guide.setLongitude("11.4041");
        ExCollection<MessageGroup> members = new ExCollection<>();
        members.add(guide);
        MessageGroupCallResult answer = new MessageGroupCallResult();
        answer.setResult(members);
        // The group answer is handed over after create but before start and resume, while the map
        // is not ready yet. The guide's pin appearing afterwards shows the list was kept and drawn
        // once the map came.
        screen.get().setMessageGroupList(answer);
        screen.start().resume().visible();
        marker(map(screen.get()), "Dana Guide");
    }

    @Test
    public void newMapPinsUsersAndTheSendTipOpensTheTravellersChat() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        PreferenceKeeper.getInstance(app()).setLatitude("47.2600");
        PreferenceKeeper.getInstance(app()).setLongitude("11.4000");
        // As on the old map, the receiver count is taken before the screen opens, and the own
        // position is stored so its pin can be drawn.
        int receivers = receivers("UPDATE_MAP");

        // The home's map button opens the map with no extras.
        ActivityController<com.pelbera.activities.MapCenterActivity> screen = Robolectric.buildActivity(
                com.pelbera.activities.MapCenterActivity.class, new Intent(app(), com.pelbera.activities.MapCenterActivity.class)).setup();
        com.pelbera.activities.MapCenterActivity map = screen.get();
        GoogleMap googleMap = map(map);
        waitUntil("the users' pins", () -> googleMap.getMarkers().size() >= 3);
        // The new map marks pins by drawable resource rather than hue: pin_blue for the guide,
        // pin_red for the traveller and pin_green for the own position.
        assertEquals(R.drawable.pin_blue, marker(googleMap, "Dana Guide").getIcon().getResourceId());
        Marker traveller = marker(googleMap, "Alex Rivera");
        assertEquals(R.drawable.pin_red, traveller.getIcon().getResourceId());
        assertEquals(R.drawable.pin_green, marker(googleMap, null).getIcon().getResourceId());
        click(map, R.id.imageViewMapType);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());

        click(map, R.id.imageViewUpdateLocation);
        waitUntil("the group-location request", () -> BackendServer.model().groupLocationRequested(101) != null);

        // Clicking the marker selects the traveller, and the send-tip icon then opens the dialog
        // for that selection, with its all-group line shown.
        googleMap.clickMarker(traveller);
        click(map, R.id.imageViewSendMessageTip);
        waitUntil("the send dialog", () -> map.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(android.view.View.VISIBLE, dialog.getDialog().findViewById(R.id.textViewAllGroup).getVisibility());
        dialog.getDialog().findViewById(R.id.textViewTraveler).performClick();
        Intent chat = nextStarted("the chat with the traveller");
        assertEquals(com.pelbera.activities.MessageCenterActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the traveller as a Serializable OrderAppUser extra, checked through
        // getFullName.
        assertEquals("Alex Rivera", ((OrderAppUser) chat.getSerializableExtra("OrderAppUser")).getFullName());
        assertNotNull(chat.getStringExtra("CHAT_KEY"));

        refreshAfterAlexMoved(googleMap);

        assertEquals(receivers + 1, receivers("UPDATE_MAP"));
        screen.pause().stop().destroy();
        assertEquals(receivers, receivers("UPDATE_MAP"));
    }

    /** Opened for one user (without or with a list), the new map pins that user only, also after a refresh. */
    @Test
    public void newMapOpenedForOneUserPinsOnlyThatUser() {
        logIn(ADMIN, ADMIN_PASSWORD);
        OrderAppUser alex = new OrderAppUser();
        // A user with id 1012 and type traveler is passed alone under the OrderAppUser key, with
        // no list.
        alex.setId(1012);
        alex.setFirst_name("Alex");
        alex.setLast_name("Rivera");
        alex.setUser_type("traveler");
        com.pelbera.activities.MapCenterActivity map = open(com.pelbera.activities.MapCenterActivity.class,
                new Intent(app(), com.pelbera.activities.MapCenterActivity.class).putExtra("OrderAppUser", alex));
        GoogleMap googleMap = map(map);
        waitUntil("the user's pin", () -> !googleMap.getMarkers().isEmpty());
        // Exactly one pin: unlike the old map opened for one member, this screen adds no
        // own-position pin.
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals("Alex Rivera", googleMap.getMarkers().get(0).getTitle());

        // Opened with the user's list as well (find on map), a refresh draws the list again.
        OrderAppUser listed = (OrderAppUser) googleMap.getMarkers().get(0).getTag();
        Intent withList = new Intent(app(), com.pelbera.activities.MapCenterActivity.class).putExtra("OrderAppUser", listed)
                .putExtra("APP_USERS_LIST", new java.util.ArrayList<>(java.util.Collections.singletonList(listed)));
        GoogleMap listMap = map(open(com.pelbera.activities.MapCenterActivity.class, withList));
        waitUntil("the listed user's pin", () -> !listMap.getMarkers().isEmpty());
        // sendBroadcastSync runs the UPDATE_MAP receiver at once. The looper is then run for any
        // work it posted, and there must still be exactly one pin.
        LocalBroadcastManager.getInstance(app()).sendBroadcastSync(new Intent("UPDATE_MAP"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Alex Rivera", marker(listMap, "Alex Rivera").getTitle());
        assertEquals(1, listMap.getMarkers().size());
    }

    /** The send dialog keeps its traveller when another is made and the screen is made anew (as on rotation). */
    @Test
    public void newMapSendDialogKeepsItsTravellerWhenTheScreenIsMadeAnew() {
        logIn(ADMIN, ADMIN_PASSWORD);
        ActivityController<com.pelbera.activities.MapCenterActivity> screen = Robolectric.buildActivity(
                com.pelbera.activities.MapCenterActivity.class, new Intent(app(), com.pelbera.activities.MapCenterActivity.class)).setup();
        GoogleMap googleMap = map(screen.get());
        waitUntil("the users' pins", () -> googleMap.getMarkers().size() >= 3);
        googleMap.clickMarker(marker(googleMap, "Alex Rivera"));
        click(screen.get(), R.id.imageViewSendMessageTip);
        waitUntil("the send dialog", () -> screen.get().getFragmentManager().findFragmentByTag("dialog") != null);
        // A second dialog is only built, with an empty user, and never shown. After recreate, the
        // shown dialog must still name the traveller picked on the map, so its user cannot come
        // from the instance made last.
        com.pelbera.fragments.SendMessageDialogFragment.newInstance(new OrderAppUser(), false);

        screen.recreate();
        DialogFragment dialog = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("dialog");
        android.widget.TextView traveller = dialog.getDialog().findViewById(R.id.textViewTraveler);
        assertEquals("Alex Rivera", traveller.getText().toString());
        traveller.performClick();
        Intent chat = nextStarted("the chat with the traveller");
        assertEquals("Alex Rivera", ((OrderAppUser) chat.getSerializableExtra("OrderAppUser")).getFullName());
    }

    @Test
    public void itkMapGroupChoiceWithoutAGroupOpensTheAllMembersChat() {
        logIn(ADMIN, ADMIN_PASSWORD);
        // The ITK screen is opened with no extras, so it pins the whole order's users, as the new
        // map does.
        com.pelbera.activities.ITK.MapCenterActivityITK map = open(com.pelbera.activities.ITK.MapCenterActivityITK.class);
        GoogleMap googleMap = map(map);
        waitUntil("the users' pins", () -> googleMap.getMarkers().size() >= 3);
        Marker traveller = marker(googleMap, "Alex Rivera");
        googleMap.clickMarker(traveller);
        googleMap.clickInfoWindow(traveller);
        waitUntil("the send dialog", () -> map.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("dialog");
        // The all-group line leads to MessageCenterActivity with an OrderAppUser of type
        // group_chat_all_members whose group user carries order 101, not the tapped traveller.
        dialog.getDialog().findViewById(R.id.textViewAllGroup).performClick();
        Intent chat = nextStarted("the all-members chat");
        assertEquals(com.pelbera.activities.MessageCenterActivity.class.getName(), chat.getComponent().getClassName());
        OrderAppUser group = (OrderAppUser) chat.getSerializableExtra("OrderAppUser");
        assertEquals("group_chat_all_members", group.getUser_type());
        assertEquals(101, group.getGroupUser().getOrder_id());
    }

    /** Alex's device reports a new position; an UPDATE_MAP refresh shows each pin once, Alex's there. */
    private void refreshAfterAlexMoved(GoogleMap googleMap) throws Exception {
        // saveLatLong for dev-1012 moves the traveller to 47.3, 11.5 in BackendServer's model, and
        // the UPDATE_MAP broadcast then asks the screen to redraw.
        new java.net.URL(BackendServer.baseUrl() + "gtv_app4/index.php/?call=saveLatLong&deviceId=dev-1012&latitude=47.3000&longitude=11.5000")
                .openStream().close();
        LocalBroadcastManager.getInstance(app()).sendBroadcastSync(new Intent("UPDATE_MAP"));
        // "47.3000" parses to the same double as the literal 47.3, so the exact comparison holds
        // once the refreshed pin is drawn.
        waitUntil("the refreshed pins", () -> googleMap.getMarkers().stream().anyMatch(m -> "Alex Rivera".equals(m.getTitle())
                && m.getPosition().latitude == 47.3));
        // Pins must be replaced, not added: a stale copy of the moved pin would share its title
        // and make the two counts differ.
        assertEquals("one pin each", googleMap.getMarkers().size(), googleMap.getMarkers().stream().map(Marker::getTitle).distinct().count());
    }

    private static GoogleMap map(Activity screen) {
        // getMapAsync answers through a callback on the main looper. The one-element array lets
        // the lambda hand the map out, and the looper is run so the map is set before the assert.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNotNull(map[0]);
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            // A null title matches the untitled own-position pin. A missing pin fails the test and
            // reports how many pins there were, so callers also use this as an assertion.
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no pin " + title + " among " + map.getMarkers().size());
    }

    /** The receivers the app's local broadcasts reach for this action. */
    private int receivers(String action) {
        // Reads LocalBroadcastManager's mActions field, a map from each action to its registered
        // receiver entries. An action with no entry counts as zero, and any reflection failure
        // becomes an AssertionError.
        try {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app());
            Field field = LocalBroadcastManager.class.getDeclaredField("mActions");
            field.setAccessible(true);
            List<?> list = ((Map<String, List<?>>) field.get(manager)).get(action);
            return list == null ? 0 : list.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
