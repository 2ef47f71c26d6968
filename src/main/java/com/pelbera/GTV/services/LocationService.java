/*
 * Keeps a repeating timer that posts one device location, with the device ID, to the server while
 * a trip is under way. onStartCommand replaces any earlier static Timer, schedules
 * sendCurrentLocationToServer every four minutes, and also calls it once straight away; onDestroy
 * cancels the timer. Each send first checks the stored order, the trip flag, the upload cut-off
 * and the user type, then the location settings and permission, and raises a notification when
 * either of the last two is missing. The position arrives in a listener callback that saves it to
 * preferences, enqueues the upload and disconnects the location client.
 */
package com.PelbeRa.GTV.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import androidx.core.app.ActivityCompat;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.locations.GpsLocation;
import com.PelbeRa.GTV.locations.OnLocationListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationService extends Service {

    /**
     * Period in milliseconds, 1000 * 60 * 4 = 240000, used as the timer's rate and also as the
     * sleep inside each run.
     */
    private static long UPDATE_INTERVAL = 1000 * 60 * 4; /* 4 minutes */
    /**
     * Never assigned in this class, so it keeps the default 0 and the first timed run is scheduled
     * with no delay.
     */
    private static long DELAY_INTERVAL;
    /**
     * Static so other code can reach it through getTimer(); each onStartCommand cancels the one
     * stored here and stores a new Timer, and onDestroy cancels and clears it.
     */
    private static Timer timer;
    public LocationService() {
        Log.e("LocationJob","LocationService");
    }

    /**
     * Cancelling the stored timer first keeps a repeated start from leaving two timers firing.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Fixed-rate scheduling aims each run at a multiple of the period from the start, not at
        // the end of the previous run.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    sendCurrentLocationToServer();
                    Thread.sleep(UPDATE_INTERVAL);
                } catch (InterruptedException e) {
                    Log.e(this.getClass().getSimpleName(), "LocationService InterruptedException" + e.toString());
                }
            }
        }, DELAY_INTERVAL, UPDATE_INTERVAL);
        Log.i(this.getClass().getSimpleName(), "LocationService0 Timer started....");
        Log.e("LocationJob", "onStartCommand");
        // Sends straight away on every start, in addition to the timer's runs.
        sendCurrentLocationToServer();
        return Service.START_STICKY;
    }

    /**
     * Each call is a single attempt. Any exception from preferences, the location client or the
     * request setup is printed and ends the attempt without a retry, so the next timer run tries
     * again.
     */
    private void sendCurrentLocationToServer() {
        try {
            final Order mLatestInProgressOrder = PreferenceKeeper.getInstance(this).getOrderObject();
            if (mLatestInProgressOrder != null) {
                DateTime now = DateTime.now();
                // Sends only when a cut-off date is set, the trip flag is on, now is strictly
                // before that cut-off (compareTo returns -1) and the user type is not 3. For a
                // cut-off of 18:00, a run at 17:59 sends and a run at 18:00 does not.
                if (mLatestInProgressOrder.getDateUploadCutOffParsed() != null && PreferenceKeeper.getInstance(this).isGoingOnTrip() &&
                        now.compareTo(mLatestInProgressOrder.getDateUploadCutOffParsed()) == -1 &&
                        PreferenceKeeper.getInstance(this).getUserObject().getUserType() != 3) {
                    if (Utils.isLocationEnabled(this)) {
                        // Without the fine location permission no location is requested, and a
                        // permission notification is shown instead.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Read before the listener is built so the callback can use it as a
                            // final capture.
                            final String deviceId = PreferenceKeeper.getInstance(this).getDeviceId();
                            Log.e("LocationJob", "location job fired");
                            final GpsLocation gpsLocation = new GpsLocation(this);
                            final Context context = this;
                            gpsLocation.setOnLocationListener(new OnLocationListener() {

                                @Override
                                public void onLocationChanged(Location location) {
                                    final String latitude = String.valueOf(location.getLatitude());
                                    final String longitude = String.valueOf(location.getLongitude());

                                    PreferenceKeeper.getInstance(context).setLatitude(latitude);
                                    PreferenceKeeper.getInstance(context).setLongitude(longitude);

                                    GtvApiClient mApiClient = new GtvApiClient();
                                    Call<CallResult> call = mApiClient.locationUpdate(latitude, longitude, deviceId);

                                    // enqueue runs the request asynchronously and reports through
                                    // the callbacks below; nothing here waits for it.
                                    call.enqueue(new Callback<CallResult>() {
                                        @Override
                                        public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                                            CallResult result;
                                            if (response.isSuccessful()) {
                                                result = response.body();
                                                // Any result text that contains success counts as
                                                // posted, not only an exact match.
                                                if (result.getResult().contains("success")) {
                                                    String trackedLocation = latitude + " , " + longitude + " location posted to server.";
                                                    Log.e("LocationJob", "location posted to server.");
                                                } else {
                                                    Log.e("LocationJob", "location posting is failed.");
                                                }
                                            } else {
                                                Log.e("LocationJob", "invalid response from server.");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<CallResult> call, Throwable t) {
                                            Log.e("LocationJob", "No network connectivity...");
                                        }
                                    });
                                    // Disconnecting right after the first fix makes each attempt
                                    // report a single location.
                                    gpsLocation.getGoogleApiClient().disconnect();
                                }
                            });
                            gpsLocation.getGoogleApiClient().connect();
                            // Updates start only if the client reports connected right after
                            // connect() and GpsLocation wants updates; otherwise no location is
                            // requested on this attempt.
                            if (gpsLocation.getGoogleApiClient().isConnected()) {
                                if (gpsLocation.getRequestingLocationUpdates()) {
                                    gpsLocation.startLocationUpdates();
                                }
                            }
                        } else {
                            AppCommon.getInstance().sendLocationAndStoragePermissionNotification(getString(R.string.no_gps_permission), this, 1000);
                        }
                    } else {
                        Log.e("LocationJob", "No GPS enabled...");
                        // With location services off, the attempt logs and notifies instead of
                        // requesting a position.
                        AppCommon.getInstance().sendGPSNotification(getString(R.string.no_gps), this, 1000);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The running timer, or null before the first onStartCommand and after onDestroy.
     */
    public static Timer getTimer() {
        return timer;
    }
}
