/*
 * Checks the two senders of the device position: HomeActivity's single report when it opens, and
 * LocationService's timer. Tests set GPS and permissions on the shadow LocationManager and
 * application, then start the service by hand with the intent the home queued. Positions are fed
 * in with simulateLocation, and the test reads what reached BackendServer's model as entries
 * ending in ":latitude,longitude". LocationService keeps its Timer in a static field shared across
 * tests, so the @After method cancels and clears it after every test.
 */
package com.PelbeRa.GTV.map;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.PelbeRa.GTV.activities.HomeActivity;
import com.PelbeRa.GTV.fcm.FCMFirebaseInstanceIDService;
import com.PelbeRa.GTV.services.LocationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * Location reporting (JOBS.md 26): the home's one-shot report and LocationService post the device
 * position to the backend replacement while on a trip and before the order's cut-off.
 */
public class LocationReportingTest extends AppTestCase {

    @After
    public void stopTimer() throws Exception {
        // A java.util.Timer keeps its thread running until it is cancelled, so it is stopped
        // before the field is cleared.
        if (LocationService.getTimer() != null) {
            LocationService.getTimer().cancel();
        }
        // A new run of the app starts without the timer.
        java.lang.reflect.Field timer = LocationService.class.getDeclaredField("timer");
        // setAccessible lets the static field be set to null even if it is not public.
        timer.setAccessible(true);
        timer.set(null, null);
    }

    /**
     * Turns the GPS provider on or off and returns the shadow, through which tests see requested
     * updates and feed in fixes.
     */
    private ShadowLocationManager gps(boolean on) {
        ShadowLocationManager shadow = Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return shadow;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each fix carries the current time; without setTime the Location's time would be zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void homeAndLocationServicePostThePositionWhileOnTheTrip() {
        // On a device the system starts the instance-id service when the token is made; it stores
        // the device id that the login and the location posts send.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Robolectric starts no services on its own, so the instance-id service is run by hand,
        // and it runs before logIn so the device id is already stored when the login is sent.
        Robolectric.buildService(FCMFirebaseInstanceIDService.class).create().startCommand(0, 1);
        logIn("island106", "trail-2026");
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = gps(true);

        // setup takes the home through create, start and resume; the controller is kept so the
        // home can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // simulateLocation reaches only listeners that are already registered, so the test waits
        // until the home has asked for GPS updates.
        waitUntil("the home asking for a fix", () -> !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        gps.simulateLocation(at(32.651, -16.908));
        waitUntil("the home's post", () -> !BackendServer.model().savedLocations().isEmpty());
        // The first saved entry ends in 32.651,-16.908, which makes it the home's one-shot report.
        assertTrue(BackendServer.model().savedLocations().get(0).endsWith(":32.651,-16.908"));

        // Besides its report, the home starts LocationService. Robolectric only records that
        // intent, so the service is built and started from it here.
        Intent started = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        waitUntil("the service asking for a fix", () -> !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        gps.simulateLocation(at(32.655, -16.912));
        // anyMatch is used because the home's earlier entry is still in the list.
        waitUntil("the service's post", () -> BackendServer.model().savedLocations().stream().anyMatch(s -> s.endsWith(":32.655,-16.912")));

        // Coming back to the home starts no second timer.
        home.pause().resume();
        Intent again;
        // Every recorded service start is drained, and none of them may be LocationService.
        while ((again = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            assertTrue(!LocationService.class.getName().equals(again.getComponent().getClassName()));
        }
        // Half a second lets the order-info request from the resume answer before the test ends.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the home's order info answer", () -> System.currentTimeMillis() > settled);
    }

    @Test
    public void noPositionIsPostedAfterTheOrdersCutOff() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = gps(true);

        // Order 102's cut-off has passed: the service (as the system restarts it) asks for no fix.
        Robolectric.buildService(LocationService.class, new Intent(app(), LocationService.class)).create().startCommand(0, 1);
        // The looper is run after the start and again after the fix, so any request or post the
        // service queued would have happened before the checks.
        ShadowLooper.idleMainLooper();
        gps.simulateLocation(at(41.15, -8.61));
        ShadowLooper.idleMainLooper();
        // No update request was registered, so the simulated fix reaches nothing and
        // BackendServer's model holds no position.
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(BackendServer.model().savedLocations().isEmpty());
    }

    @Test
    public void aRestartOrStopCancelsTheRunningTimer() {
        logIn("island106", "trail-2026");
        gps(true);
        // The first start makes a Timer. A second start with id 2 must cancel it and make another,
        // and destroy must cancel that one and set getTimer back to null.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, new Intent(app(), LocationService.class)).create().startCommand(0, 1);
        java.util.Timer first = LocationService.getTimer();
        service.startCommand(0, 2);
        assertTrue(cancelled(first));
        java.util.Timer second = LocationService.getTimer();
        service.destroy();
        assertTrue(cancelled(second));
        assertEquals(null, LocationService.getTimer());
    }

    /** True when the timer takes no more tasks. */
    private static boolean cancelled(java.util.Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer is cancelled. On a live
        // timer, the probe is scheduled a minute ahead and the timer is cancelled at once, so the
        // task never runs.
        try {
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            timer.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void withoutTheLocationPermissionTheServiceNotifies() {
        logIn("island106", "trail-2026");
        gps(true);

        // No location permission was granted, so the service posts notification 1000 with the
        // no_gps_permission text and saves no position.
        Robolectric.buildService(LocationService.class, new Intent(app(), LocationService.class)).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = Shadows.shadowOf(notifications).getNotification(1000);
        assertEquals(app().getString(R.string.no_gps_permission),
                shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertTrue(BackendServer.model().savedLocations().isEmpty());
    }
}
