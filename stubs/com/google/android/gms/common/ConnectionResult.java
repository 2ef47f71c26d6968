/* Stand-in for Google Play services (not served): the outcome of connecting; here always SUCCESS. */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    /**
     * Always false, whereas the SDK returns true when a resolution intent is available.
     */
    public boolean hasResolution() {
        return false;
    }
}
