/*
 * Holds the two date pattern strings that the app shares. The private constructor keeps the holder
 * from ever being instantiated.
 */
package com.caltezo.common;

/**
 * Date patterns (SimpleDateFormat) of the app's dates: MMM_DD_YYYY as the server sends a date
 * ("Jun 05, 2024"), YYYY_MM as a year and month are shown ("2024-06").
 */
public final class DATETIME_FORMAT {
    public static final String MMM_DD_YYYY = "MMM dd, yyyy";
    public static final String YYYY_MM = "yyyy-MM";

    private DATETIME_FORMAT() {
    }
}
