/* Stand-in for the AWS Mobile SDK (not served): region names. */
package com.amazonaws.regions;

public enum Regions {

    /**
     * Only US_EAST_1 exists here; the SDK lists every region.
     */
    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
