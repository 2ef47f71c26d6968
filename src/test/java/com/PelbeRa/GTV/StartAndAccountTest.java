/*
 * Covers the app's start and the login, which fills two preference stores:
 * com.PelbeRa.GTV.util.PreferenceKeeper and com.pelbera.app.PreferenceKeeper. startApp launches
 * the splash as the launcher would, runs the main looper for two seconds and returns the intent of
 * the screen started next. A successful login is checked in both stores, while an empty field or a
 * wrong password must leave the first store logged out and the second with no user details.
 * Further tests check the remember-me form, that the log stays free of the password and the token,
 * and the latch that LoginPresenter.callLoginApi returns.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.PelbeRa.GTV.activities.HomeActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.PelbeRa.GTV.activities.SplashActivity;
import com.PelbeRa.GTV.activities.StaggeredVideoGalleryActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.pelbera.activities.WelcomeNoteActivity;
import com.pelbera.app_data.LoginCallResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Jobs 1 and 2: the app start and the login (both APIs).
 */
public class StartAndAccountTest extends AppTestCase {

    /** Starts the app from its launcher and returns the screen the splash routes to after its delay. */
    private Intent startApp() {
        // Built with ACTION_MAIN and CATEGORY_LAUNCHER, like the intent the launcher sends, and
        // aimed at SplashActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the idle main looper by two seconds so the splash's delayed routing runs; a
        // delay longer than that would leave nothing started and fail nextStarted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("the splash leaves the back stack", splash.isFinishing());
        return nextStarted("the screen after the splash");
    }

    @Test
    public void splashSendsAFreshInstallToLoginAndALoggedInUserToTheOrdersScreen() {
        // With no login yet, the splash must route to login.
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());

        // The traveller's order shows "upload_photo" (see
        // loginOpensBothSessionsAndTheWelcomeNote), and its user must go to the orders home.
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        assertEquals(HomeActivity.class.getName(), startApp().getComponent().getClassName());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 * 1024 * 1024 = 4,294,967,296 bytes of total memory, reported by the shadow
        // ActivityManager before the gallery traveller's start, which must go to the staggered
        // gallery.
        memory.totalMem = 4096L * 1024 * 1024;
        Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        assertEquals(StaggeredVideoGalleryActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void loginOpensBothSessionsAndTheWelcomeNote() {
        // logIn returns the intent started after the login, and here that intent must name the
        // welcome note.
        Intent welcome = logIn(TRAVELLER, TRAVELLER_PASSWORD);
        assertEquals(WelcomeNoteActivity.class.getName(), welcome.getComponent().getClassName());

        // The first store must hold order 101 with its screen, a non-admin flag, the user, a
        // Firebase order id and the messages.
        PreferenceKeeper old = PreferenceKeeper.getInstance(app());
        assertFalse(old.isLogOut());
        Order order = old.getOrderObject();
        assertEquals(101, order.getOrderID());
        assertEquals("upload_photo", order.getShowScreen());
        assertFalse(order.isAdmin());
        assertNotNull(old.getUserObject());
        assertFalse(old.getFirebaseOrderId().isEmpty());
        assertNotNull(old.getMessages());

        // The second store must show logged in and on a trip, with details that carry the same
        // show screen and a token.
        com.pelbera.app.PreferenceKeeper now = com.pelbera.app.PreferenceKeeper.getInstance(app());
        assertFalse(now.isLogOutSet("LOGIN_STATUS"));
        assertTrue(now.isSet("IS_GOING_ON_TRIP"));
        LoginCallResult details = now.getUserDetails();
        assertEquals("upload_photo", details.getShow_screen());
        assertNotNull(details.getToken());

        // "Remember me" unticked: the next visit is empty and unticked; ticked: refilled and ticked.
        LoginActivity login = open(LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.editTextUserName)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.checkBoxRememberMe)).isChecked());
        type(login, R.id.editTextUserName, TRAVELLER);
        type(login, R.id.editTextPassword, TRAVELLER_PASSWORD);
        // Ticks remember me for this login only, so the next visit can be compared with the
        // unticked visit above.
        click(login, R.id.checkBoxRememberMe);
        click(login, R.id.buttonLogin);
        // Consumes the welcome note's intent, so the nextStarted call below returns the demo and
        // not this one.
        nextStarted("the welcome note after login");
        // The next visit refills the form; the help popup's app demo link plays the demo.
        login = open(LoginActivity.class);
        assertTrue(((CheckBox) login.findViewById(R.id.checkBoxRememberMe)).isChecked());
        assertEquals(TRAVELLER, ((EditText) login.findViewById(R.id.editTextUserName)).getText().toString());
        assertEquals(TRAVELLER_PASSWORD, ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());
        assertEquals("Ann", ((EditText) login.findViewById(R.id.editTextFirstName)).getText().toString());
        click(login, R.id.imageViewHelp);
        // Runs the posted work so the help popup, with its app demo link, is showing before the
        // link is clicked.
        ShadowLooper.idleMainLooper();
        click(login, R.id.imageViewAppDemo);
        // The demo link must open VideoPlayerActivity with the url_AppDemo string as VIDEO_URL.
        Intent demo = nextStarted("the app demo");
        assertEquals(VideoPlayerActivity.class.getName(), demo.getComponent().getClassName());
        assertEquals(login.getString(R.string.url_AppDemo), demo.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndSendsNothing() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editTextUserName, TRAVELLER);
        type(login, R.id.editTextPassword, TRAVELLER_PASSWORD);
        type(login, R.id.editTextFirstName, "Ann");
        // The last name is the only empty field, so only its error may be set, and the login must
        // go no further than the form.
        click(login, R.id.buttonLogin);
        ShadowLooper.idleMainLooper();

        EditText lastName = login.findViewById(R.id.editTextLastName);
        assertEquals(login.getString(R.string.empty_lastname), lastName.getError().toString());
        assertNull(((EditText) login.findViewById(R.id.editTextUserName)).getError());
        // No screen started and both stores still logged out, which shows that no request went
        // through.
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        assertTrue(PreferenceKeeper.getInstance(app()).isLogOut());
        assertNull(com.pelbera.app.PreferenceKeeper.getInstance(app()).getUserDetails());
    }

    @Test
    public void aWrongPasswordShowsEachApisRefusal() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editTextUserName, TRAVELLER);
        type(login, R.id.editTextPassword, "wrong");
        type(login, R.id.editTextFirstName, "Ann");
        type(login, R.id.editTextLastName, "Lee");
        click(login, R.id.buttonLogin);
        // Each API answers with its own refusal dialog, so exactly two showing messages are
        // expected, both with the same text.
        waitUntil("both refusals", () -> shownMessages().size() == 2);

        for (String message : shownMessages()) {
            assertEquals("The password is not correct.", message);
        }
        // A refused login keeps the user on the form.
        assertFalse(login.isFinishing());
        assertTrue(PreferenceKeeper.getInstance(app()).isLogOut());
        assertNull(com.pelbera.app.PreferenceKeeper.getInstance(app()).getUserDetails());
    }

    @Test
    public void loginWritesNoPasswordOrTokenToTheLog() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD);
        // The token is read from the second store after a successful login, so every log line can
        // be checked for it as well as for the password.
        String token = com.pelbera.app.PreferenceKeeper.getInstance(app()).getUserDetails().getToken();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(TRAVELLER_PASSWORD) || item.msg.contains(token));
        }
    }

    @Test
    public void eachLoginAttemptReleasesItsOwnLatchOnAnyAnswer() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editTextUserName, TRAVELLER);
        type(login, R.id.editTextPassword, "wrong");
        type(login, R.id.editTextFirstName, "Ann");
        type(login, R.id.editTextLastName, "Lee");
        // The presenter gets the login activity as both of its arguments, and each callLoginApi
        // call returns a CountDownLatch that the test watches.
        com.PelbeRa.GTV.presenter.LoginPresenter presenter = new com.PelbeRa.GTV.presenter.LoginPresenter(login, login);
        CountDownLatch refused = presenter.callLoginApi(false, true, false);
        // A wrong password still counts as an answer and must bring this attempt's latch to zero.
        waitUntil("the refusal", () -> refused.getCount() == 0);

        // From here the backend answers the "login_v5" request with status 500.
        BackendServer.failing.put("login_v5", 500);
        CountDownLatch failed = presenter.callLoginApi(false, true, false);
        // The new latch must still be at one right after the call; a latch already at zero would
        // mean it was the first attempt's latch and not its own.
        assertEquals("the retry waits for its own answer", 1, failed.getCount());
        // A failed request must release its latch too, or a caller waiting on it would block.
        waitUntil("the failed request's answer", () -> failed.getCount() == 0);
    }

    private static List<String> shownMessages() {
        List<String> messages = new ArrayList<>();
        // Only dialogs that are still showing and have a message view count, so dismissed or
        // custom dialogs do not change the count of two checked above.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null) {
                messages.add(text.getText().toString());
            }
        }
        return messages;
    }
}
