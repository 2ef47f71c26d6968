/* Stand-in for Google Play services Maps (not served): map-ready callback. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
