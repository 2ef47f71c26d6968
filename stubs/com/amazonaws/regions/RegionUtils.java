/* Stand-in for the AWS Mobile SDK (not served): looks a region up by name. */
package com.amazonaws.regions;

public final class RegionUtils {

    private RegionUtils() {
    }

    public static Region getRegion(String regionName) {
        // Any name gives a Region here, even an unknown one; the SDK returns null for a name it
        // does not know.
        return new Region(regionName);
    }
}
