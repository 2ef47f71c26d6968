/*
 * Wraps a GoogleApiClient and a LocationRequest, both built once in the constructor. The
 * connection drives everything: onConnected starts updates while mRequestingLocationUpdates is
 * true, the fused provider then calls onLocationChanged for each fix, and that passes it to the
 * listener. A suspended connection is reconnected, while a failed one is only logged, so no fix
 * arrives after a failure.
 */
package com.PelbeRa.GTV.locations;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.PelbeRa.GTV.logger.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Position updates through the fused location provider. The caller connects the client; once it
 * is connected, updates start (while requesting updates is on) and each fix goes to the
 * OnLocationListener. The callers disconnect the client after the first fix.
 */
public class GpsLocation implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GpsLocation.class.getSimpleName();
    /**
     * Updates are asked for every 10 s, and taken as often as every 5 s when fixes are available
     * sooner.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private final Context mContext;
    private final GoogleApiClient mGoogleApiClient;
    private final LocationRequest mLocationRequest;
    /**
     * Starts true and nothing here changes it, so every connect starts updates.
     */
    private boolean mRequestingLocationUpdates = true;
    private OnLocationListener mOnLocationListener;

    public GpsLocation(Context context) {
        mContext = context;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High accuracy priority favours GPS fixes over coarse ones.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        mOnLocationListener = onLocationListener;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public boolean getRequestingLocationUpdates() {
        return mRequestingLocationUpdates;
    }

    /**
     * Asks for updates; needs a connected client and the fine location permission.
     */
    public void startLocationUpdates() {
        // Only the fine permission is checked; without it the method logs and returns, and updates
        // never start, with no retry.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "location permission not granted");
            return;
        }
        // Fixes are delivered to this object's onLocationChanged, which passes them on.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting leads to onConnected again, which requests updates anew.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "connection failed: " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes, and fixes that arrive before a listener is set, are dropped.
        if (mOnLocationListener != null && location != null) {
            mOnLocationListener.onLocationChanged(location);
        }
    }
}
