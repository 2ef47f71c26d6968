/*
 * A single-method callback; GpsLocation calls it only with a non-null Location.
 */
package com.PelbeRa.GTV.locations;

import android.location.Location;

/**
 * Receives each position GpsLocation gets.
 */
public interface OnLocationListener {
    void onLocationChanged(Location location);
}
