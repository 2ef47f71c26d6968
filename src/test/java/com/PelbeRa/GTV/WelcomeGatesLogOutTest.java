/*
 * Covers what follows a login: the welcome note and welcome screens, the permission gates of the
 * com.pelbera package and its ITK variants, and logging out from three menus. Screens are opened
 * through AppTestCase helpers, and each started intent is checked through nextScreen or
 * nextStarted. Refusals are checked through latestDialogMessage, together with an empty start
 * queue. Shadows stand in for the network state, the granted permissions and the permission
 * rationale, and chat extras are followed from a notification through login or the ITK steps to
 * the chat.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.PelbeRa.GTV.activities.HomeTabActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.SplashActivity;
import com.pelbera.activities.AllowPermissionsActivity;
import com.pelbera.activities.AllowPermissionsVideoActivity;
import com.pelbera.activities.HomeActivity;
import com.pelbera.activities.MessageCenterActivity;
import com.pelbera.activities.VideoGalleryActivity;
import com.pelbera.activities.WelcomeActivity;
import com.pelbera.activities.WelcomeNoteActivity;
import com.pelbera.activities.ITK.AllowPermissionsActivityITK;
import com.pelbera.activities.ITK.BasicStepsActivityITK;
import com.pelbera.activities.ITK.HomeITKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Jobs 3 to 5: the welcome screens after the login, the permission gates and logging out.
 */
public class WelcomeGatesLogOutTest extends AppTestCase {

    /**
     * Returns the class name of the next started intent's component, for comparison with an
     * expected screen.
     */
    private String nextScreen(String what) {
        return nextStarted(what).getComponent().getClassName();
    }

    private static String latestDialogMessage() {
        // Runs posted work first so a dialog shown that way exists; if no dialog was ever shown,
        // getLatestDialog gives null and the lookup fails.
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void welcomeShowsTheBrandAndTheGroupAndStartsTheOrdersHome() {
        // The welcome note is opened with the intent the login started, so it gets whatever extras
        // the login put on it.
        WelcomeNoteActivity note = open(WelcomeNoteActivity.class, logIn(TRAVELLER, TRAVELLER_PASSWORD));
        assertEquals("Welcome to your trip!", ((TextView) note.findViewById(R.id.tvWelcomeNote1)).getText().toString());
        assertEquals("Share your photos with the group.", ((TextView) note.findViewById(R.id.tvWelcomeNote4)).getText().toString());
        // Picasso hands its results over in batches after a short delay of the (idle) clock.
        waitUntil("the logo", () -> {
            // Each poll moves the clock by 250 ms; the hidden progress bar is taken as the sign
            // that the logo has loaded, and its drawable is checked next.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return note.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        assertNotNull(((ImageView) note.findViewById(R.id.imageViewLogo)).getDrawable());
        click(note, R.id.btnNext);

        WelcomeActivity welcome = openNext(WelcomeActivity.class);
        assertEquals("Alpine Spring Trip", ((TextView) welcome.findViewById(R.id.tvMainTitle)).getText().toString());
        click(welcome, R.id.tvTermConditions);
        Intent terms = nextStarted("the terms");
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(welcome.getString(R.string.urlTermsConditions), terms.getDataString());

        // The active network is kept so it can be restored after the offline check.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, Start must show the network error and start nothing.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        click(welcome, R.id.btnStart);
        assertEquals(welcome.getString(R.string.msgNetworkError), latestDialogMessage());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());

        // With the network restored, the same button must start the com.pelbera home.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        click(welcome, R.id.btnStart);
        assertEquals(HomeActivity.class.getName(), nextScreen("the new home"));
    }

    @Test
    public void permissionGatesLetTheUserOnOnlyWithTheRequiredPermissions() {
        // A logged-out user's chat notification: login, then the welcome note hands it to the chat.
        Bundle chat = new Bundle();
        chat.putString("CHAT_KEY", "chat-1");
        // A logged-out user reaching the chat must be sent to login first.
        open(MessageCenterActivity.class, new Intent(app(), MessageCenterActivity.class).putExtras(chat));
        LoginActivity login = openNext(LoginActivity.class);
        type(login, R.id.editTextUserName, TRAVELLER);
        type(login, R.id.editTextPassword, TRAVELLER_PASSWORD);
        type(login, R.id.editTextFirstName, "Ann");
        type(login, R.id.editTextLastName, "Lee");
        click(login, R.id.buttonLogin);
        openNext(WelcomeNoteActivity.class);
        // The chat key must survive login and the welcome note and reach the chat started after
        // them.
        assertEquals("chat-1", nextStarted("the chat after login").getStringExtra("CHAT_KEY"));

        // Nothing has been granted yet, so the location switch starts off and Next is refused with
        // a message.
        AllowPermissionsActivity gate = open(AllowPermissionsActivity.class);
        assertFalse(((Switch) gate.findViewById(R.id.buttonAllowLocation)).isChecked());
        click(gate, R.id.btnNext);
        assertEquals("Please allow all permissions to proceed.", latestDialogMessage());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());

        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Reopened after the grant, because the switches must show what is already granted when
        // the screen starts.
        gate = open(AllowPermissionsActivity.class);
        assertTrue(((Switch) gate.findViewById(R.id.buttonAllowPhotoLibrary)).isChecked());
        assertTrue(((Switch) gate.findViewById(R.id.buttonAllowLocation)).isChecked());
        click(gate, R.id.btnNext);
        assertEquals(HomeTabActivity.class.getName(), nextScreen("the tabbed home"));

        // The permissions granted above still hold, so the video gate must go straight to the
        // tabbed home.
        click(open(AllowPermissionsVideoActivity.class), R.id.btnNext);
        assertEquals(HomeTabActivity.class.getName(), nextScreen("the tabbed home from the video gate"));

        // ITK: a chat notification's extras go through the steps screen to the chat.
        click(open(AllowPermissionsActivityITK.class, new Intent(app(), AllowPermissionsActivityITK.class).putExtras(chat)), R.id.btnNext);
        BasicStepsActivityITK steps = openNext(BasicStepsActivityITK.class);
        // The steps screen itself starts the chat with the carried extras, and its own Next then
        // leads to the ITK home.
        Intent toChat = nextStarted("the chat");
        assertEquals(MessageCenterActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals("chat-1", toChat.getStringExtra("CHAT_KEY"));
        click(steps, R.id.btnNext);
        assertEquals(HomeITKActivity.class.getName(), nextScreen("the ITK home"));
    }

    /** ITK permission switches: a tap leaves each showing what is granted; Retry asks for location again. */
    @Test
    public void itkSwitchesShowWhatIsGranted() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        AllowPermissionsActivityITK gate = open(AllowPermissionsActivityITK.class);
        CompoundButton storage = gate.findViewById(R.id.buttonAllowPhotoLibrary);
        CompoundButton location = gate.findViewById(R.id.buttonAllowLocation);
        String[] three = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // A tap only asks for storage; the switch stays off until a result is delivered.
        storage.performClick();
        assertFalse("asked, not yet granted", storage.isChecked());
        // The result for request code 240, with both storage permissions denied, must leave the
        // switch off.
        gate.onRequestPermissionsResult(240, new String[] {three[0], three[1]}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse("denied", storage.isChecked());

        location.performClick();
        // With a rationale to show for location, the denial under request code 243 shows a dialog
        // whose positive button must ask again with the same code.
        Shadows.shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(three[2], true);
        gate.onRequestPermissionsResult(243, three, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse("denied", location.isChecked());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Retry asks for location", 243, Shadows.shadowOf(gate).getLastRequestedPermission().requestCode);

        // The grant is given to the shadow app before the result is delivered, so the screen's own
        // check of the permissions agrees with the granted result.
        Shadows.shadowOf(app()).grantPermissions(three);
        gate.onRequestPermissionsResult(243, three, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(location.isChecked());
        location.performClick();
        // A tap on a switch whose permission is granted must not turn it off.
        assertTrue("a tap on a granted switch leaves it on", location.isChecked());
    }

    @Test
    public void logOutFromEachMenuLandsOnLoginAndKeepsTheUserThere() {
        // The old screens' menu: after login shows, the new generation's screens send the user there too.
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        Activity home = open(com.PelbeRa.GTV.activities.HomeActivity.class);
        // Cleared so the next intent read is the one the logout started, not an earlier start.
        Shadows.shadowOf(app()).clearNextStartedActivities();
        Shadows.shadowOf(home).clickMenuItem(R.id.action_logout);
        open(LoginActivity.class, nextStarted("login after the old menu"));
        // After logout, the chat must send the user back to login.
        open(MessageCenterActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen("login from the chat"));

        // The new video gallery's menu: after login shows, the next app start goes to login.
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        VideoGalleryActivity gallery = open(VideoGalleryActivity.class);
        Shadows.shadowOf(app()).clearNextStartedActivities();
        Shadows.shadowOf(gallery).clickMenuItem(R.id.action_logout);
        open(LoginActivity.class, nextStarted("login after the gallery menu"));
        // The splash, built after the gallery's logout, must also route to login after its
        // two-second delay.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextScreen("login from the splash"));

        // The more panel of the tabbed home: coming back to the gallery goes to login.
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        HomeTabActivity tabs = open(HomeTabActivity.class);
        click(tabs, R.id.btnTabMore);
        // Runs posted work so the more panel's logout button is shown before it is clicked.
        ShadowLooper.idleMainLooper();
        click(tabs, R.id.logout);
        ShadowLooper.idleMainLooper();
        // The confirmation is an androidx DialogFragment tagged "LogOut" in the support fragment
        // manager, and its view must exist before Yes can be clicked.
        DialogFragment confirm = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("LogOut");
        Shadows.shadowOf(app()).clearNextStartedActivities();
        confirm.requireView().findViewById(R.id.btnYes).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen("login after the more panel"));
        // After this logout, opening the gallery must send the user to login as well.
        open(VideoGalleryActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen("login from the gallery"));
    }
}
