/*
 * Holds a date string with its timezone type and timezone name, readable through getters only. It
 * copies itself through a Parcel in the order date, timezone_type, timezone.
 */
package com.PelbeRa.GTV.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model for UTC date w/timezone info, held in User object
 */

public class UTCDate extends Base implements Parcelable {
    /**
     * No setters exist, so these fields come only from deserialization or the Parcel constructor.
     */
    private String date;
    private int timezone_type;
    private String timezone;


    public UTCDate() {
    }

    /**
     * Reads in the same order that writeToParcel writes, so the two must change together.
     */
    protected UTCDate(Parcel in) {
        date = in.readString();
        timezone_type = in.readInt();
        timezone = in.readString();
    }

    public String getDate() {
        return date;
    }

    public int getTimezone_type() {
        return timezone_type;
    }

    public String getTimezone() {
        return timezone;
    }

    public static final Creator<UTCDate> CREATOR = new Creator<UTCDate>() {
        @Override
        public UTCDate createFromParcel(Parcel in) {
            return new UTCDate(in);
        }

        @Override
        public UTCDate[] newArray(int size) {
            return new UTCDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeInt(timezone_type);
        dest.writeString(timezone);
    }
}
