/*
 * Exercises messaging end to end. The test logs in through the login screen as one of order 101's
 * people and drives screens of both generations. Results are checked in three places: the backend
 * replacement's model, the two Firebase replacement databases read through read(), and the
 * intents, dialogs, services and notifications Robolectric records. Logging in again in the same
 * test switches the app's user, so one test can play both sides of a chat. Helpers find rows and
 * texts by walking the visible view tree and wait through waitUntil, so each lookup also waits for
 * the network answers that fill it.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.PassengerListActivity;
import com.PelbeRa.GTV.data.CreatedDate;
import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.database.MessageDataDAO;
import com.PelbeRa.GTV.database.MessageStatusDAO;
import com.PelbeRa.GTV.fcm.FCMFirebaseInstanceIDService;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.pelbera.activities.AddChatGroupActivity;
import com.pelbera.activities.CreateChatGroupActivity;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.OrderAppUsersActivity;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.fcm.FCMFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * Messaging (JOBS 19-24): passenger list and app users, chats in both generations, the chats
 * summary, chat groups, push notifications and the offline message queue, against the backend
 * and Firebase replacements. Order 101: admin Dana Guide (1011), travellers Alex Rivera (1012),
 * Sam Lee (1013), Kim Park (1014); group "Hiking crew".
 */
public class MessagingTest extends AppTestCase {

    /** The old and the new generation's chat databases (their connectors' URLs). */
    private static final String OLD_CHAT_DB = "https://chat-db.example/";
    /**
     * Each constant is passed to FirebaseDatabase.getInstance to choose which generation's data a
     * read or seed goes to.
     */
    private static final String NEW_CHAT_DB = "https://example-db.firebaseio.example/";

    @Test
    public void twoChatUserDeletesOnTheSharedCommandReportTheirOwnUsers() {
        // Every answer, success or error, lands in one list, so an error also counts toward the
        // two awaited answers and then fails the contains check.
        List<Object> deleted = new ArrayList<>();
        com.pelbera.app_data.callbacks.Callback callback = new com.pelbera.app_data.callbacks.Callback() {
            public void onSuccess(com.pelbera.app_data.CallResult result) { deleted.add(result); }
            public void onSuccess(Object object) { deleted.add(object); }
            public void onErrorMessage(int error) { deleted.add("error " + error); }
            public void onErrorMessage(String errorMessage) { deleted.add(errorMessage); }
            public void onDownload(okhttp3.ResponseBody body, java.io.File file) { }
        };
        com.pelbera.app_model.api.DeleteChatUserCommand command = com.pelbera.app_model.api.DeleteChatUserCommand.getInstance();
        // The singleton gets a new parameter between the two execute calls, with no wait between
        // them. Each answer must still carry the id it was executed with, 1013 and then 1014.
        command.setBearerToken("");
        command.setParameter(1013);
        command.execute(callback);
        command.setParameter(1014);
        command.execute(callback);
        waitUntil("both answers", () -> deleted.size() == 2);
        assertTrue(deleted.toString(), deleted.contains(1013) && deleted.contains(1014));
    }

    @Test
    public void passengerListAndAppUsersOpenAChatWithAnAdmin() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");

        PassengerListActivity passengers = open(PassengerListActivity.class);
        // The chat control sits inside the row found by its visible name; row also waits for the
        // list to load.
        row(passengers.findViewById(R.id.listViewMessageGroups), "Dana Guide").findViewById(R.id.chat).performClick();
        Intent chat = nextStarted("the old chat with Dana");
        assertEquals(com.PelbeRa.GTV.activities.MessageCenterActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Dana Guide", ((MessageGroup) chat.getParcelableExtra("MessageGroup")).getFullName());
        // The old chat reference stores the chat id as traveller id, underscore, admin id
        // (1012_1011), under the CHAT_KEY the intent carried.
        assertEquals("1012_1011", read(OLD_CHAT_DB, "Orders/order-101/chat_references/" + chat.getStringExtra("CHAT_KEY") + "/chatId"));

        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        ListView list = users.findViewById(R.id.listViewMessageGroups);
        // Called only to wait for the list to load before item 0 is read.
        row(list, "Dana Guide");
        // The order's group is listed before the people, so item 0 is the group.
        assertEquals("the group is on top", "Hiking crew", ((OrderAppUser) list.getAdapter().getItem(0)).getFirst_name());
        row(list, "Dana Guide").findViewById(R.id.chat).performClick();
        chat = nextStarted("the new chat with Dana");
        assertEquals(MessageCenterActivity.class.getName(), chat.getComponent().getClassName());
        // The new generation writes the same chat id into its own database under the new intent's
        // key.
        assertEquals("1012_1011", read(NEW_CHAT_DB, "Orders/order-101/chat_references/" + chat.getStringExtra("CHAT_KEY") + "/chatId"));
    }

    @Test
    public void anInterruptedMapPermissionRequestOpensNothing() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");
        PassengerListActivity passengers = open(PassengerListActivity.class);
        // The system answers an interrupted or cancelled request with empty arrays.
        passengers.onRequestPermissionsResult(240, new String[0], new int[0]);
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void travellersMayMessageOnlyAdmins() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");

        PassengerListActivity passengers = open(PassengerListActivity.class);
        row(passengers.findViewById(R.id.listViewMessageGroups), "Sam Lee").findViewById(R.id.chat).performClick();
        // The refusal is a dialog carrying msg_only_traveler.
        assertEquals(app().getString(R.string.msg_only_traveler), dialogMessage());
        // Dismissed so that the next dialogMessage waits for a new showing dialog instead of
        // reading this one again.
        ShadowDialog.getLatestDialog().dismiss();

        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        row(users.findViewById(R.id.listViewMessageGroups), "Sam Lee").findViewById(R.id.chat).performClick();
        assertEquals(app().getString(R.string.msg_only_traveler), dialogMessage());
        assertNull("no chat opened", Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aChatShowsTheMessageToBothPartiesAndMarksItRead() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");
        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        row(users.findViewById(R.id.listViewMessageGroups), "Dana Guide").findViewById(R.id.chat).performClick();
        MessageCenterActivity alexChat = openNext(MessageCenterActivity.class);
        // The new chat screen's input is editTextMessageText; the old chat screen uses
        // editTextMessage.
        type(alexChat, R.id.editTextMessageText, "Where is the bus?");
        click(alexChat, R.id.buttonSend);
        waitUntil("Alex's message on his screen", () -> texts(alexChat.getWindow().getDecorView()).contains("Where is the bus?"));

        // Logging in again switches the app to the admin within the same test.
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        OrderAppUsersActivity danaUsers = open(OrderAppUsersActivity.class);
        row(danaUsers.findViewById(R.id.listViewMessageGroups), "Alex Rivera").findViewById(R.id.chat).performClick();
        // The intent is kept, not just opened, so that its CHAT_KEY can be read afterwards.
        Intent danaIntent = nextStarted("Dana's chat with Alex");
        MessageCenterActivity danaChat = open(MessageCenterActivity.class, danaIntent);
        waitUntil("Alex's message on Dana's screen", () -> texts(danaChat.getWindow().getDecorView()).contains("Where is the bus?"));

        String chatKey = danaIntent.getStringExtra("CHAT_KEY");
        @SuppressWarnings("unchecked")
        Map<String, Object> messages = (Map<String, Object>) read(NEW_CHAT_DB, "Orders/order-101/messages/" + chatKey);
        @SuppressWarnings("unchecked")
        Map<String, Object> message = (Map<String, Object>) messages.values().iterator().next();
        assertEquals("1012", message.get("senderId"));
        // The admin has seen it, so hasRead is 1; the database hands numbers back as Long, hence
        // 1L.
        assertEquals(1L, message.get("hasRead"));
    }

    @Test
    public void summaryShowsUnreadChatsOpensThemAndMapsTheOtherParty() {
        // Granted first, so the map opened at the end of this test has the location permission.
        grantMapPermissions();
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");
        PassengerListActivity passengers = open(PassengerListActivity.class);
        row(passengers.findViewById(R.id.listViewMessageGroups), "Dana Guide").findViewById(R.id.chat).performClick();
        com.PelbeRa.GTV.activities.MessageCenterActivity alexChat = openNext(com.PelbeRa.GTV.activities.MessageCenterActivity.class);
        type(alexChat, R.id.editTextMessage, "Where is the bus?");
        click(alexChat, R.id.buttonSend);
        alexChat.finish();

        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        PassengerListActivity danaPassengers = open(PassengerListActivity.class);
        click(danaPassengers, R.id.textViewChats);
        com.PelbeRa.GTV.activities.SummaryMessageActivity summary = openNext(com.PelbeRa.GTV.activities.SummaryMessageActivity.class);
        View alexRow = row(summary.findViewById(R.id.listViewSummary), "Alex Rivera");
        assertTrue(texts(alexRow).contains("Where is the bus?"));
        // An unread chat shows the blue mark and its last message in bold.
        assertEquals("unread mark", View.VISIBLE, alexRow.findViewById(R.id.imageViewBlueIcon).getVisibility());
        assertEquals("unread in bold", Typeface.BOLD, ((TextView) alexRow.findViewById(R.id.textViewLastMessage)).getTypeface().getStyle());

        alexRow.findViewById(R.id.layoutRow).performClick();
        Intent chatIntent = nextStarted("the chat from the summary");
        String chatKey = chatIntent.getStringExtra("CHAT_KEY");
        // Opening a chat from the summary marks that summary entry read in the old database,
        // already by the time the chat intent is taken.
        assertEquals(1L, read(OLD_CHAT_DB, "Orders/order-101/summary_messages/" + chatKey + "/hasRead"));
        com.PelbeRa.GTV.activities.MessageCenterActivity danaChat = open(com.PelbeRa.GTV.activities.MessageCenterActivity.class, chatIntent);
        waitUntil("Alex's message in the chat", () -> texts(danaChat.getWindow().getDecorView()).contains("Where is the bus?"));
        type(danaChat, R.id.editTextMessage, "At the gate");
        click(danaChat, R.id.buttonSend);
        danaChat.finish();

        // The same passenger screen opens the summary again, now with the admin's reply as the
        // last message.
        click(danaPassengers, R.id.textViewChats);
        com.PelbeRa.GTV.activities.SummaryMessageActivity summaryAgain = openNext(com.PelbeRa.GTV.activities.SummaryMessageActivity.class);
        // Found by the reply's text; the row must still name the other party, not the admin who
        // wrote the reply.
        View reply = row(summaryAgain.findViewById(R.id.listViewSummary), "At the gate");
        assertTrue("the other party's name", texts(reply).contains("Alex Rivera"));
        // A row that showed the unread message, reused for Dana's own reply, is not bold.
        ListView list = summaryAgain.findViewById(R.id.listViewSummary);
        // getView is given the unread row as convertView, as a recycling list would do, so the
        // adapter must reset the bold style.
        View reused = list.getAdapter().getView(list.getPositionForView(reply), alexRow, list);
        assertEquals(Typeface.NORMAL, ((TextView) reused.findViewById(R.id.textViewLastMessage)).getTypeface().getStyle());
        reply.findViewById(R.id.mapPosition).performClick();
        Intent map = nextStarted("the map");
        assertEquals(com.PelbeRa.GTV.activities.MapCenterActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Alex Rivera", ((MessageGroup) map.getParcelableExtra("MessageGroup")).getFullName());
    }

    @Test
    public void aDeniedChatsSummaryReadShowsTheError() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        // Both screens are opened before reads are denied, so only the summary loads started
        // afterwards meet the denial.
        PassengerListActivity passengers = open(PassengerListActivity.class);
        FirebaseDatabase.denyReads = true;
        click(users, R.id.textViewChats);
        openNext(com.pelbera.activities.SummaryMessageActivity.class);
        // The database's error text reaches the user unchanged in a dialog.
        assertEquals("Permission denied", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        click(passengers, R.id.textViewChats);
        openNext(com.PelbeRa.GTV.activities.SummaryMessageActivity.class);
        assertEquals("Permission denied", dialogMessage());
    }

    @Test
    public void adminCreatesAGroupAddsMembersAndDeletesIt() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        // A controller is kept so that the screen can be paused and stopped, then restarted and
        // resumed, as when another screen covers it; the new group appears on top only after that
        // return.
        ActivityController<OrderAppUsersActivity> usersScreen = Robolectric.buildActivity(OrderAppUsersActivity.class).setup();
        OrderAppUsersActivity users = usersScreen.get();
        ListView list = users.findViewById(R.id.listViewMessageGroups);
        // Waits for the users list to load before its buttons are used.
        row(list, "Sam Lee");
        // No chats yet: the chats summary says so.
        click(users, R.id.textViewChats);
        TextView none = openNext(com.pelbera.activities.SummaryMessageActivity.class).findViewById(R.id.textViewMessage);
        // The empty summary needs both the text and the view being visible.
        waitUntil("the empty summary", () -> "No records found!".equals(none.getText().toString()) && none.getVisibility() == View.VISIBLE);

        click(users, R.id.textViewNewGroup);
        // Put in the background, as it would be while the group screens are on top.
        usersScreen.pause().stop();
        AddChatGroupActivity add = openNext(AddChatGroupActivity.class);
        RecyclerView candidates = add.findViewById(R.id.listUsers);
        waitUntil("the users to pick", () -> texts(candidates).contains("Sam Lee"));
        // pick clicks only rows that are laid out, hence the wait for the name first.
        pick(candidates, "Sam Lee");
        click(add, R.id.buttonNext);
        CreateChatGroupActivity create = openNext(CreateChatGroupActivity.class);
        type(create, R.id.etGroupName, "Lake walkers");
        click(create, R.id.buttonNext);
        // Creation ends in a success dialog, and the group then exists both on the backend and in
        // the new Firebase database.
        assertEquals("Group has been created successfully.", dialogMessage());
        assertTrue(BackendServer.model().chatGroupNames(101).contains("Lake walkers"));
        @SuppressWarnings("unchecked")
        Map<String, Object> groups = (Map<String, Object>) read(NEW_CHAT_DB, "Orders/order-101/group_chat_users");
        @SuppressWarnings("unchecked")
        Map<String, Object> group = (Map<String, Object>) groups.values().iterator().next();
        assertEquals("Lake walkers", group.get("groupName"));
        // Members include the creating admin, 1011, and the picked traveller, 1013; group_users is
        // keyed by user id.
        assertTrue(((Map<?, ?>) group.get("group_users")).keySet().containsAll(java.util.Arrays.asList("1011", "1013")));

        // button1 is the positive button. The dialog is closed before the users screen comes back.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        usersScreen.restart().resume();
        // The group created last is expected first in the reloaded list.
        waitUntil("the new group on top", () -> "Lake walkers".equals(((OrderAppUser) list.getAdapter().getItem(0)).getFirst_name()));

        row(list, "Lake walkers").findViewById(R.id.chat).performClick();
        // A message sent in the group chat is what creates the group's summary entry checked next.
        MessageCenterActivity groupChat = openNext(MessageCenterActivity.class);
        // The group's summary row shows its name and opens that group.
        type(groupChat, R.id.editTextMessageText, "Meet at the lake");
        click(groupChat, R.id.buttonSend);
        click(users, R.id.textViewChats);
        com.pelbera.activities.SummaryMessageActivity summary = openNext(com.pelbera.activities.SummaryMessageActivity.class);
        row(summary.findViewById(R.id.listViewSummary), "Lake walkers").findViewById(R.id.layoutRow).performClick();
        OrderAppUser fromSummary = (OrderAppUser) nextStarted("the group chat from the summary").getSerializableExtra("OrderAppUser");
        assertEquals("Lake walkers", fromSummary.getGroupUser().getGroupName());
        // The chat opened from the summary carries the same Firebase group id as the stored group.
        assertEquals(group.get("fbGroupChatID"), fromSummary.getGroupUser().getFbGroupChatID());
        // Adding members is a menu item of the group chat screen.
        Shadows.shadowOf(groupChat).clickMenuItem(R.id.action_add_members);
        AddChatGroupActivity addMembers = openNext(AddChatGroupActivity.class);
        RecyclerView others = addMembers.findViewById(R.id.listUsers);
        waitUntil("the users to add", () -> texts(others).contains("Kim Park"));
        pick(others, "Kim Park");
        click(addMembers, R.id.buttonNext);
        CreateChatGroupActivity update = openNext(CreateChatGroupActivity.class);
        // Saving without a change of name updates the group; the members must now also include
        // 1014.
        click(update, R.id.buttonNext);
        assertEquals("Group has been updated successfully", dialogMessage());
        assertTrue(((Map<?, ?>) read(NEW_CHAT_DB, "Orders/order-101/group_chat_users/" + group.get("fbGroupChatID") + "/group_users"))
                .keySet().containsAll(java.util.Arrays.asList("1011", "1013", "1014")));

        // A long press on the group's row asks to confirm deleting it.
        row(list, "Lake walkers").findViewById(R.id.layoutRow).performLongClick();
        assertEquals("Are you sure you want to delete this group?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil("the group deleted", () -> !BackendServer.model().chatGroupNames(101).contains("Lake walkers"));
        // The server tells the order's devices that its chat users changed; the list reloads.
        Robolectric.buildService(FCMFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("order-101").addData("type", "update_chat_users").build());
        // Waits for item 0 to be the order's own group again, which only a reload without the
        // deleted group can give.
        waitUntil("the list without the group", () -> list.getAdapter().getCount() > 0
                && "Hiking crew".equals(((OrderAppUser) list.getAdapter().getItem(0)).getFirst_name()));
        assertFalse(texts(list).contains("Lake walkers"));
    }

    @Test
    public void adminsMessageToAllReachesTheTravellers() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        // Send-to-all opens the new chat screen, and sending there reaches the backend as a
        // notice.
        click(users, R.id.textViewSendMessageToAll);
        MessageCenterActivity chat = openNext(MessageCenterActivity.class);
        type(chat, R.id.editTextMessageText, "Bus leaves at 8");
        click(chat, R.id.buttonSend);
        // The backend replacement records each notice as a map of its form fields.
        waitUntil("the server's notice", () -> !BackendServer.model().notifications().isEmpty());
        Map<String, String> notice = BackendServer.model().notifications().get(0);
        assertEquals("Bus leaves at 8", notice.get("message"));
        assertEquals("101", notice.get("order_id"));
        assertEquals("1011", notice.get("user_id"));
    }

    /**
     * Dana's messages include one to a group not among the order's groups, which is not listed;
     * the received chats still load, a row reused from an unread one is not bold, and a group's
     * map shows that group's members.
     */
    @Test
    public void summaryListsReceivedChatsAfterAnUnlistedSentOne() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        // Seeded entries: a group the order does not have (999), an unread received chat, a read
        // received chat, and the order's own group 501.
        summaryMessage("group-999", "1011", "Dana Guide", null, "Old trip crew", 999L, "Bye all", 1);
        summaryMessage("1012_1011", "1012", "Alex Rivera", "1011", "Dana Guide", null, "Where is the bus?", 0);
        summaryMessage("1013_1011", "1013", "Sam Lee", "1011", "Dana Guide", null, "Thanks", 1);
        summaryMessage("group-501", "1011", "Dana Guide", null, "Hiking crew", 501L, "Boots on", 1);
        // The home keeps the order's information, which lets the summary open maps.
        ActivityController<com.pelbera.activities.HomeActivity> home = Robolectric.buildActivity(com.pelbera.activities.HomeActivity.class).setup();
        waitUntil("the order info", () -> com.pelbera.app.PreferenceKeeper.getInstance(app()).getOrderInfo() != null);
        home.pause().stop().destroy();
        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        // Waits for the users list to load before opening the summary from it.
        row(users.findViewById(R.id.listViewMessageGroups), "Hiking crew");
        click(users, R.id.textViewChats);
        com.pelbera.activities.SummaryMessageActivity summary = openNext(com.pelbera.activities.SummaryMessageActivity.class);
        ListView list = summary.findViewById(R.id.listViewSummary);
        // The unread entry's row, found by its last message.
        View alexRow = row(list, "Where is the bus?");
        View samRow = row(list, "Thanks");
        assertEquals(android.graphics.Typeface.BOLD, ((TextView) alexRow.findViewById(R.id.textViewLastMessage)).getTypeface().getStyle());
        // Reusing the bold row for the read entry must set the style back to normal.
        View reused = list.getAdapter().getView(list.getPositionForView(samRow), alexRow, list);
        assertEquals(android.graphics.Typeface.NORMAL, ((TextView) reused.findViewById(R.id.textViewLastMessage)).getTypeface().getStyle());

        // The group's map pins its members only.
        row(list, "Boots on").findViewById(R.id.mapPosition).performClick();
        com.pelbera.activities.MapCenterActivity map = openNext(com.pelbera.activities.MapCenterActivity.class);
        com.google.android.gms.maps.GoogleMap[] googleMap = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // Markers appear as the members' positions load. At least two are awaited, then exactly
        // these two titles are expected, in this order.
        waitUntil("the members' pins", () -> googleMap[0] != null && googleMap[0].getMarkers().size() >= 2);
        List<String> pinned = new ArrayList<>();
        googleMap[0].getMarkers().forEach(m -> pinned.add(m.getTitle()));
        assertEquals(java.util.Arrays.asList("Alex Rivera", "Sam Lee"), pinned);
    }

    /**
     * Opened for a message, the users list opens the sender's chat, and not again when the list
     * reloads; it lets go of its receiver when closed.
     */
    @Test
    public void appUsersOpenedForAMessageOpenTheSendersChatOnce() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        MessageData message = new MessageData();
        message.setSenderID(1012);
        message.setFirstName("Alex");
        message.setLastName("Rivera");
        Intent intent = new Intent(app(), OrderAppUsersActivity.class).putExtra(MessageData.class.getSimpleName(), (android.os.Parcelable) message);
        // Count taken before the screen exists, so the screen's own registration shows as exactly
        // one more.
        int receivers = receivers("UPDATE_CHAT_USERS");
        ActivityController<OrderAppUsersActivity> screen = Robolectric.buildActivity(OrderAppUsersActivity.class, intent).setup();
        // The sender's chat starts during setup, with no tap, because the intent carries the
        // message.
        Intent chat = nextStarted("the sender's chat");
        assertEquals(MessageCenterActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Alex Rivera", ((OrderAppUser) chat.getSerializableExtra("OrderAppUser")).getFullName());
        ListView list = screen.get().findViewById(R.id.listViewMessageGroups);
        Object loaded = list.getAdapter();
        // Reloading the list must not start the sender's chat a second time.
        screen.get().setData();
        // Waits for a new adapter object, not just a count, because the old adapter is already
        // full.
        waitUntil("the list reloaded", () -> list.getAdapter() != loaded && list.getAdapter().getCount() >= 4);
        // nextStarted already took the first chat off the queue, so anything found here would be a
        // second start.
        assertNull("not opened again", Shadows.shadowOf(app()).getNextStartedActivity());

        // One receiver for UPDATE_CHAT_USERS lives as long as the screen and is gone after
        // destroy.
        assertEquals(receivers + 1, receivers("UPDATE_CHAT_USERS"));
        screen.pause().stop().destroy();
        assertEquals(receivers, receivers("UPDATE_CHAT_USERS"));
    }

    /** Each user-selection dialog answers with its own user, also when another was made after it. */
    @Test
    public void userSelectionDialogAnswersWithItsOwnUser() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        OrderAppUsersActivity users = open(OrderAppUsersActivity.class);
        com.pelbera.fragments.UserSelectionDialogFragment dialog = com.pelbera.fragments.UserSelectionDialogFragment.newInstance(user(users, "Alex Rivera"));
        // A second dialog is made after the first but never shown; the first must still answer
        // with its own user.
        com.pelbera.fragments.UserSelectionDialogFragment.newInstance(user(users, "Sam Lee"));
        dialog.show(users.getFragmentManager(), "dialog");
        waitUntil("the dialog", () -> dialog.getView() != null);
        assertEquals("Alex Rivera", ((TextView) dialog.getView().findViewById(R.id.textViewSendMessage)).getText().toString());
        dialog.getView().findViewById(R.id.textViewSendMessage).performClick();
        Intent chat = nextStarted("the chat");
        assertEquals("Alex Rivera", ((OrderAppUser) chat.getSerializableExtra("OrderAppUser")).getFullName());
    }

    @Test
    public void pushShowsAChatMessageThatOpensItsChat() {
        // A fixed ANDROID_ID, so the stored device id can be compared with it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        // Starting the instance-ID service stores a token and the device id in the old settings
        // keeper before any login.
        Robolectric.buildService(FCMFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = PreferenceKeeper.getInstance(app()).getGcmId();
        assertNotNull(token);
        assertEquals("android-7", PreferenceKeeper.getInstance(app()).getDeviceId());
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");
        // The backend keeps the token that came with the login of user 1012.
        assertEquals("the login sent the token", token, BackendServer.model().deviceToken(1012));

        FCMFirebaseMessagingService messaging = Robolectric.buildService(FCMFirebaseMessagingService.class).create().get();
        // A push with a chat key and text shows exactly one notification, whose text is the
        // message.
        messaging.onMessageReceived(chatPush("Meet at 9"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Meet at 9", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's pending intent holds the intent it would start. Opening the chat with
        // it must clear the notification.
        Intent tap = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MessageCenterActivity chat = open(MessageCenterActivity.class, tap);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("Dana Guide"));
        assertEquals(0, Shadows.shadowOf(notifications).size());

        messaging.onMessageReceived(chatPush("Bring water"));
        // While that chat is on screen, a new push for it shows no notification.
        assertEquals("that chat is on screen", 0, Shadows.shadowOf(notifications).size());
    }

    @Test
    public void networkWatcherHandsQueuedMessagesAndDeliveriesToTheSendService() {
        MessageData queued = new MessageData();
        queued.setMessageText("Sent while offline");
        queued.setSenderID(1012);
        queued.setReceiverID(1011);
        queued.setCreatedDate(new CreatedDate());
        // A queued message and a delivery status go into the local database, as if they had been
        // saved while offline.
        new MessageDataDAO(app()).insertMessageData(queued);
        MessageData delivery = new MessageData();
        delivery.setMessageID(77);
        delivery.setHasRead(1);
        new MessageStatusDAO(app()).insertMessageDelivery(delivery);

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One pump lets the connectivity receiver run.
        waitUntil("the broadcast", () -> true);

        // Services are started in order: the queued message first, then the delivery.
        Intent send = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals("com.PelbeRa.GTV.services.action.SEND_TO_MESSAGE", send.getAction());
        assertEquals("Sent while offline", ((MessageData) send.getParcelableExtra("MessageData")).getMessageText());
        Intent deliver = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals("com.PelbeRa.GTV.services.action.SEND_DELIVERY", deliver.getAction());
        MessageData delivered = deliver.getParcelableExtra("MessageData");
        assertEquals(77, delivered.getMessageID());
        // Deleting the delivery after the hand-over still reports one row, so the row the test
        // inserted was still stored.
        assertEquals(1, new MessageStatusDAO(app()).deleteMessageDelivery(delivered));
    }

    /** The message-action dialog the system brings back after the app's process was ended still names its group. */
    @Test
    public void messageActionDialogComesBackAfterTheProcessEnded() throws Exception {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, "Alex", "Rivera");
        ActivityController<PassengerListActivity> screen = Robolectric.buildActivity(PassengerListActivity.class).setup();
        MessageGroup guide = new MessageGroup();
        guide.setFirstName("Dana");
        guide.setLastName("Guide");
        guide.setIsAdmin(1);
        com.PelbeRa.GTV.fragments.MessageActionDialogFragment.newInstance(guide).show(screen.get().getFragmentManager(), "actions");
        // Runs the show transaction now, so the dialog is part of the state saved next.
        screen.get().getFragmentManager().executePendingTransactions();
        android.os.Bundle state = new android.os.Bundle();
        // Saves the state as the system would before ending the process, then takes the screen
        // down.
        screen.saveInstanceState(state).pause().stop().destroy();
        // Clears the fragment class's statics, so the restored dialog can rely only on the saved
        // bundle.
        startAfresh(com.PelbeRa.GTV.fragments.MessageActionDialogFragment.class);

        // setup(state) recreates the screen from the saved bundle, which brings the dialog back
        // under its tag.
        ActivityController<PassengerListActivity> again = Robolectric.buildActivity(PassengerListActivity.class).setup(state);
        android.app.DialogFragment dialog = (android.app.DialogFragment) again.get().getFragmentManager().findFragmentByTag("actions");
        assertEquals("Dana Guide", ((TextView) dialog.getDialog().findViewById(R.id.textViewSendMessage)).getText().toString());
        again.pause().stop().destroy();
    }

    /**
     * More people than one page (20) to pick from: scrolling to the end of the list brings the
     * rest, once, for a new group and when adding members to a group.
     */
    @Test
    public void pickListPagesThroughEveryone() throws Exception {
        int last = 0;
        // Twenty extra travellers join order 101 from other devices; last keeps the final one's
        // id.
        for (int i = 1; i <= 20; i++) {
            last = loginElsewhere("Guest", "No" + i, "guest-device-" + i);
        }
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        // A new group starts with no member selected.
        checkEveryoneComes(open(AddChatGroupActivity.class), 0);
        // The last guest joins "Hiking crew" (with Alex and Sam): on the second page, selected too.
        post("mobile/v1/updateOrderGroup/501", "members=[" + last + "]");

        ListView list = open(OrderAppUsersActivity.class).findViewById(R.id.listViewMessageGroups);
        row(list, "Sam Lee");
        OrderAppUser crew = (OrderAppUser) list.getAdapter().getItem(0);
        assertEquals("Hiking crew", crew.getFirst_name());
        // Opened for the group, the pick list must show its three members already selected.
        checkEveryoneComes(open(AddChatGroupActivity.class,
                new Intent(app(), AddChatGroupActivity.class).putExtra(OrderAppUser.class.getSimpleName(), crew)), 3);
    }

    /** Chats open before the branding has loaded (one-to-one and group), and from a chat key alone. */
    @Test
    public void chatsOpenWithoutBrandingOrAUser() {
        logIn(ADMIN, ADMIN_PASSWORD, "Dana", "Guide");
        ListView list = open(OrderAppUsersActivity.class).findViewById(R.id.listViewMessageGroups);
        row(list, "Alex Rivera");
        OrderAppUser crew = (OrderAppUser) list.getAdapter().getItem(0);
        OrderAppUser alex = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Alex Rivera".equals(((OrderAppUser) list.getAdapter().getItem(i)).getFullName())) alex = (OrderAppUser) list.getAdapter().getItem(i);
        }
        // The global branding is saved, cleared for the first two opens and restored in finally,
        // so a failed assertion does not leave it null for later tests.
        com.pelbera.app_data.Branding branding = com.pelbera.app.AppCommon.BRAND_SETTINGS;
        com.pelbera.app.AppCommon.BRAND_SETTINGS = null;
        try {
            Intent chat = new Intent(app(), MessageCenterActivity.class).putExtra("CHAT_KEY", "chat-1011-1012");
            // isFinishing false means the screen stayed open without branding.
            assertFalse(open(MessageCenterActivity.class, new Intent(chat).putExtra(OrderAppUser.class.getSimpleName(), alex)).isFinishing());
            assertFalse(open(MessageCenterActivity.class, new Intent(chat).putExtra(OrderAppUser.class.getSimpleName(), crew)).isFinishing());
            com.pelbera.app.AppCommon.BRAND_SETTINGS = branding;
            // With only a chat key and no user extra, the screen must still stay open.
            assertFalse(open(MessageCenterActivity.class, chat).isFinishing());
        } finally {
            com.pelbera.app.AppCommon.BRAND_SETTINGS = branding;
        }
    }

    // ---- helpers -------------------------------------------------------------------------

    /** A chats-summary entry in the new generation's database, as the chat screen writes it. */
    private void summaryMessage(String chatId, String senderId, String senderName, String receiverId, String receiverName,
            Long groupId, String text, int hasRead) {
        Map<String, Object> message = new java.util.HashMap<>();
        // Group entries carry the group id and Firebase group chat id; individual entries carry
        // the receiver instead.
        message.put("user_type", groupId != null ? "group" : "individual");
        if (groupId != null) {
            message.put("groupId", groupId);
            message.put("fbGroupChatID", chatId);
        } else {
            message.put("receiverId", receiverId);
            message.put("receiverName", receiverName);
        }
        message.put("orderId", "101");
        // For a group, the chatId field holds the group's name, while the entry itself is still
        // keyed by chatId below.
        message.put("chatId", groupId != null ? receiverName : chatId);
        message.put("senderId", senderId);
        message.put("senderName", senderName);
        // The seconds digit follows hasRead: an unread entry's time ends in 0 and a read one's in
        // 1, so the unread entry is a second older.
        message.put("createDate", "02-05-2026 10:00:0" + hasRead);
        message.put("text", text);
        message.put("hasRead", hasRead);
        // Written straight into the new database at the key the summary reads.
        FirebaseDatabase.getInstance(NEW_CHAT_DB).getReference("Orders/order-101/summary_messages/" + chatId).setValue(message);
    }

    /** The user the users list shows under this name (waits for it). */
    private OrderAppUser user(OrderAppUsersActivity users, String name) {
        ListView list = users.findViewById(R.id.listViewMessageGroups);
        // The row's position in the list maps back to the item it shows.
        return (OrderAppUser) list.getItemAtPosition(list.getPositionForView(row(list, name)));
    }

    /** The receivers the app's local broadcasts reach for this action. */
    @SuppressWarnings("unchecked")
    private int receivers(String action) {
        try {
            // mActions is the private map in LocalBroadcastManager from each action to its
            // registered receiver records.
            java.lang.reflect.Field field = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mActions");
            field.setAccessible(true);
            List<?> list = ((Map<String, List<?>>) field.get(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app()))).get(action);
            // No entry for the action means no receivers.
            return list == null ? 0 : list.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RemoteMessage chatPush(String text) {
        // Data-only push from user 1011 with the sender's names, a chat key and the text; the
        // notification opens the chat for that key.
        return new RemoteMessage.Builder("order-101").addData("sender_id", "1011").addData("sender_first_name", "Dana")
                .addData("sender_last_name", "Guide").addData("chat_key", "chat-1011-1012").addData("message", text).build();
    }

    /** The order's 24 people but Dana, the first 19 on the first page, each once; the members selected. */
    private void checkEveryoneComes(AddChatGroupActivity screen, int members) {
        RecyclerView candidates = screen.findViewById(R.id.listUsers);
        // The first page holds 19 of the 23 people.
        waitUntil("the first page", () -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() == 19);
        waitUntil("the second page", () -> {
            // Scrolls again on every pass, so the list reaches its end and asks for the next page
            // even if an earlier scroll came before rows were laid out.
            candidates.scrollBy(0, 10000);
            return candidates.getAdapter().getItemCount() == 23;
        });
        // One more pump, so a repeated page request, if one were made, would show up before the
        // counting.
        waitUntil("nothing more", () -> true);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (OrderAppUser user : ((com.pelbera.adapters.ChatUsersAdapter) candidates.getAdapter()).getObjects()) {
            names.add(user.getFullName());
        }
        assertEquals(23, candidates.getAdapter().getItemCount());
        // As many distinct names as items, so nobody is listed twice: 4 seeded people plus 20
        // guests, minus the admin, gives 23.
        assertEquals(23, names.size());
        assertTrue(names.contains("Guest No20"));
        // Selected members are shown in a second list, listSelectedUsers.
        assertEquals(members, ((RecyclerView) screen.findViewById(R.id.listSelectedUsers)).getAdapter().getItemCount());
    }

    /** Someone logs in to order 101 on another device: the server adds that traveller (its id). */
    private static int loginElsewhere(String first, String last, String device) throws Exception {
        // The same traveller account, with another name and device id each time.
        String reply = post("mobile/v1/login", "username=" + TRAVELLER + "&password=" + TRAVELLER_PASSWORD + "&first_name=" + first
                + "&last_name=" + last + "&device_id=" + device);
        // The digits after the first "id": in the reply are taken as the new user's id.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":(\\d+)").matcher(reply);
        assertTrue(reply, id.find());
        return Integer.parseInt(id.group(1));
    }

    /** A form posted to the backend replacement; its reply. */
    private static String post(String route, String form) throws Exception {
        // The route is appended to the running backend replacement's base URL.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(BackendServer.baseUrl() + route).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.getBytes("UTF-8"));
        // Any answer other than 200 fails the test before the body is read.
        assertEquals(200, post.getResponseCode());
        // The \A delimiter makes the whole body one token, and an empty body gives the empty
        // string.
        try (java.util.Scanner in = new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    private static void pick(RecyclerView users, String name) {
        for (int i = 0; i < users.getChildCount(); i++) {
            // Clicks every laid-out row that shows the name; rows that are not laid out are never
            // picked.
            if (texts(users.getChildAt(i)).contains(name)) {
                users.getChildAt(i).performClick();
            }
        }
    }

    /** Logs in as one of the order's people (the login screen's name fields pick the app user). */
    private Intent logIn(String username, String password, String firstName, String lastName) {
        // Unlike the base class's logIn, no trip radio button is clicked, so the screen's default
        // choice stays.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editTextUserName, username);
        type(login, R.id.editTextPassword, password);
        type(login, R.id.editTextFirstName, firstName);
        type(login, R.id.editTextLastName, lastName);
        click(login, R.id.buttonLogin);
        return nextStarted("the welcome note after login");
    }

    private void grantMapPermissions() {
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The list's row that shows this text (waits until the list shows it). */
    private View row(ListView list, String text) {
        View[] found = new View[1];
        waitUntil("a row with " + text, () -> {
            // Only children currently laid out are searched, so the row must be on screen; the
            // search repeats on every pump until one shows the text.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are left out and never match a row search.
        // Empty texts are left out as well.
        if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The message of the dialog on screen (waits for one). */
    private String dialogMessage() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A dialog is read only once it is showing, so one that was dismissed earlier is never
        // taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void groupsWithoutAFirstNameSortFirstAndMessagesMatchByIdAlone() {
        MessageGroup unnamed = new MessageGroup();
        MessageGroup ann = new MessageGroup();
        ann.setFirstName("Ann");
        com.PelbeRa.GTV.comparators.UnReadMessagesComparator order = new com.PelbeRa.GTV.comparators.UnReadMessagesComparator();
        // A group with no first name sorts before a named one in either argument order, and two
        // unnamed groups compare equal.
        assertTrue(order.compare(unnamed, ann) < 0);
        assertTrue(order.compare(ann, unnamed) > 0);
        assertEquals(0, order.compare(unnamed, new MessageGroup()));

        // A message without text (a photo message) is found by its id; another type is no match.
        MessageData photo = new MessageData();
        photo.setID(7);
        MessageData text = new MessageData();
        text.setID(7);
        text.setMessageText("Hello");
        List<MessageData> messages = new ArrayList<>();
        messages.add(text);
        // indexOf goes through equals, which matches on the id alone: the photo message with id 7
        // finds the text message with id 7 at index 0.
        assertEquals(0, messages.indexOf(photo));
        assertTrue(photo.equals(text));
        // Comparing with an object of another type gives false rather than throwing.
        assertFalse(text.equals("Hello"));
    }

    /** A value in one of the Firebase replacement's databases, as the app would read it. */
    private Object read(String database, String path) {
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        // A single-value listener answers once. Its result goes into one-element arrays because
        // the callbacks cannot assign locals.
        FirebaseDatabase.getInstance(database).getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read also ends the wait, leaving the value null.
                done[0] = true;
            }
        });
        waitUntil("Firebase " + path, () -> done[0]);
        return value[0];
    }
}
