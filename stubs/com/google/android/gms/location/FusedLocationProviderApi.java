/*
 * Stand-in for Google Play services location (not served): the fused provider answers from
 * Android's LocationManager (GPS, else network), on the Android main thread. Like the real one it
 * needs the location permission (a SecurityException otherwise).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    private static final class Registration implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationListener listener;

        Registration(GoogleApiClient client, LocationListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the GPS and network providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // This works whether or not the client is connected, whereas the SDK throws
        // IllegalStateException for a client that is not connected yet.
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        // Only the interval and smallest displacement reach LocationManager, and priority and
        // fastest interval are ignored. The provider is GPS unless GPS is off and network is on,
        // whereas the SDK mixes sources according to the priority.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Registration registration = new Registration(client, listener);
        manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), registration, Looper.getMainLooper());
        registrations.put(listener, registration);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            manager(client).removeUpdates(registration);
        }
    }

    /** Not in the real SDK: GoogleApiClient.disconnect() drops the client's updates through this. */
    public synchronized void removeAllUpdates(GoogleApiClient client) {
        for (Registration registration : new ArrayList<>(registrations.values())) {
            if (registration.client == client) {
                removeLocationUpdates(client, registration.listener);
            }
        }
    }
}
