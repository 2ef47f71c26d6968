/*
 * Holds a server timestamp as a date string plus a timezone type and name. It can become JSON
 * through Base, and it travels between Android components as a Parcelable. The Parcel constructor
 * reads date, timezone_type and timezone in the same order writeToParcel writes them.
 */
package com.PelbeRa.GTV.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatedDate extends Base implements Parcelable{
    private String date;
    private int timezone_type;
    private String timezone;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public CreatedDate() {
    }

    /**
     * Parcel carries no field names, so swapping two reads here or two writes below silently puts
     * values into the wrong fields.
     */
    protected CreatedDate(Parcel in) {
        date = in.readString();
        timezone_type = in.readInt();
        timezone = in.readString();
    }

    public static final Creator<CreatedDate> CREATOR = new Creator<CreatedDate>() {
        @Override
        public CreatedDate createFromParcel(Parcel in) {
            return new CreatedDate(in);
        }

        @Override
        public CreatedDate[] newArray(int size) {
            return new CreatedDate[size];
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
