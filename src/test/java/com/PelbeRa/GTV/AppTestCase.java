/*
 * Shared groundwork for the app's Robolectric tests. Each test starts from reseeded servers and
 * ends with the settings singletons dropped, and in between it drives screens by hand. Every wait
 * goes through waitUntil, which pumps the main looper until a condition holds. nextStarted builds
 * on it to take the next launched intent, openNext checks that intent's target and opens it, and
 * logIn chains open, click, type and nextStarted into a whole login. The reflection helpers clear
 * static state, because static state outlives a single test here while a real process would start
 * empty.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.PelbeRa.GTV.activities.LoginActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the app runs under Robolectric against the backend replacement on
 * 127.0.0.1 (gtv.host) and the Firebase replacement, both put back to their seed before each test.
 * Screens are opened and followed as the app opens them; network answers are awaited with
 * {@link #waitUntil}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    /** Order 101 ("upload_photo"): a traveller and the admin. */
    protected static final String TRAVELLER = "spring101", TRAVELLER_PASSWORD = "alps-2026";
    protected static final String ADMIN = "lead101", ADMIN_PASSWORD = "guide-2026";
    /** Order 102 ("photo_gallery"). */
    protected static final String GALLERY_TRAVELLER = "coast102", GALLERY_PASSWORD = "sea-2026";

    /**
     * Runs once per test class, before its first test. The property is set first so that it is
     * already in place when any code in the tests reads it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        // On a device Retrofit answers on the main thread; it tells a device by this property.
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer.start(0);
    }

    /** Empties a class's static fields (final ones aside), as a process the system starts afresh has them. */
    protected static void startAfresh(Class<?> type) throws Exception {
        // Walks only the fields declared on this class, not inherited ones.
        for (java.lang.reflect.Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Primitive fields are skipped because Field.set cannot store null into them and would
            // throw IllegalArgumentException.
            if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                // The target is null because the fields are static; setAccessible lets private
                // ones be written.
                field.set(null, null);
            }
        }
    }

    @Before
    public void resetServers() {
        // Both replacements go back to their seed before every test, so uploads, chats or groups
        // written by one test are never seen by the next.
        BackendServer.reset();
        FirebaseDatabase.reset();
    }

    /**
     * The settings keepers of both generations are process-wide singletons holding the first
     * application's preferences; each test gets a new application, so they are dropped after each
     * test (the next application's onCreate makes them again over its own preferences).
     */
    @After
    public void dropSettingsKeepers() throws Exception {
        for (Class<?> keeper : new Class<?>[]{com.PelbeRa.GTV.util.PreferenceKeeper.class, com.pelbera.app.PreferenceKeeper.class}) {
            // Each keeper class must declare a static field named keeper; otherwise
            // getDeclaredField throws NoSuchFieldException and teardown fails.
            java.lang.reflect.Field field = keeper.getDeclaredField("keeper");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected Application app() {
        // Robolectric makes a new application for each test, so this is fetched every time and
        // never cached.
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers arrive meanwhile). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds after the call. The condition is checked before each pump, so
        // a condition that already holds skips the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // A pump runs the callbacks already posted to the main thread. The short sleep then
            // gives background work, such as network calls, time to post its answers for the next
            // pass.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pump after the condition holds, so work posted by the same answer that made it
        // true (list refreshes, dialogs) has run before the caller looks. With a condition that is
        // always true, as in waitUntil("nothing more", () -> true), the whole call comes down to
        // this single pump.
        ShadowLooper.idleMainLooper();
    }

    /** Opens a screen as the app would with this intent (created, started, resumed and shown). */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible in one
        // call, with the intent's extras exactly as given.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** The next screen the app started (waits for it), as an intent. */
    protected Intent nextStarted(String what) {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the intent goes through a one-element array.
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // is returned once and a later call waits for the next one.
        waitUntil(what, () -> (next[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next screen the app started, checking that it is the expected one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext(Class<T> screen) {
        Intent intent = nextStarted(screen.getSimpleName());
        assertNotNull(intent.getComponent());
        // Compared by class name because the started intent names its target only through its
        // component.
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + screen.getName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        // Opened with the started intent itself, so the extras the app put on it reach the new
        // screen.
        return open(screen, intent);
    }

    /** Types into a text field of a screen. */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // The message names the id's resource entry, so a missing view fails readably instead of
        // with a NullPointerException in performClick.
        assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    /** Logs in as a traveller going on the trip (see below). */
    protected Intent logIn(String username, String password) {
        return logIn(username, password, true);
    }

    /**
     * Logs in through the login screen (both APIs), choosing "going on trip" or "following from
     * home" first, and waits until it opens the welcome note; returns the intent that opens it.
     */
    protected Intent logIn(String username, String password, boolean goingOnTrip) {
        LoginActivity login = open(LoginActivity.class);
        // The radio choice is clicked before the fields are filled, and every login made this way
        // uses the same fixed first and last name.
        click(login, goingOnTrip ? R.id.radioGoingOnTrip : R.id.radioFollowingFromHome);
        type(login, R.id.editTextUserName, username);
        type(login, R.id.editTextPassword, password);
        type(login, R.id.editTextFirstName, "Ann");
        type(login, R.id.editTextLastName, "Lee");
        click(login, R.id.buttonLogin);
        return nextStarted("the welcome note after login");
    }

    private static java.io.File deviceStorage;

    /**
     * For a test class whose tests download or share files. On a device the public folders
     * (Download, ...) lie in the external storage, where the FileProvider's external paths look;
     * Robolectric puts them apart and gives each test new folders, while the app keeps its folders
     * in static constants (set when it first starts) and the FileProvider keeps its roots. This
     * puts the external storage where the public folders are, keeps the first test's folders for
     * every later test of the run (emptied), and lets the FileProvider read its roots again.
     */
    protected static void useOneDeviceStorage() throws Exception {
        // The first call in a run records where Robolectric put the public folders: the parent of
        // the Download folder.
        if (deviceStorage == null) {
            deviceStorage = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile();
        } else {
            deviceStorage.mkdirs();
            // Deepest paths go first, because reverse order puts every path before its parent, so
            // each folder is already empty when it is deleted; the root itself is kept.
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(deviceStorage.toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).filter(f -> !f.equals(deviceStorage.toPath()))
                        .forEach(f -> f.toFile().delete());
            }
            // Robolectric gives later tests fresh folders, so the public directory is pointed back
            // at the kept one.
            org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(deviceStorage.toPath());
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(deviceStorage.toPath());
        // sCache is FileProvider's static map of path strategies by authority; clearing it makes
        // the next lookup build its roots again against the storage set just above.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }
}
