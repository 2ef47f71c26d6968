/* Stand-in for Google Play services Maps (not served): a marker icon (a hue or a drawable id). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /** Not in the real SDK: for tests, the hue of a default marker (-1 for a drawable). */
    public float getHue() {
        return hue;
    }

    /** Not in the real SDK: for tests, the drawable id (0 for a default marker). */
    public int getResourceId() {
        return resourceId;
    }
}
