/*
 * Models a chat group tied to an order and a device: ids, device token, person names, coordinates,
 * a CreatedDate, an admin flag and an unread counter. It is handed between components as a
 * Parcelable whose constructor reads fields in the order writeToParcel writes them. Equality
 * compares ID alone. getFullName joins whichever name parts are present into one display string.
 */
package com.PelbeRa.GTV.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageGroup extends Base implements Parcelable {
    private int ID;
    private int OrderID;
    private String DeviceID;
    private String DeviceToken;
    private String FirstName;
    private String LastName;
    private String Latitude;
    private String Longitude;
    private CreatedDate CreatedDate;
    private int isAdmin;
    private String DeviceType;
    private int countUnreadMessages;
    /**
     * Has no setter and is not in the parcel, so a parceled copy reads 0 here.
     */
    private int ChatHistory;


    public MessageGroup() {
    }

    @Override
    public boolean equals(Object obj) {

        // The argument is cast directly, so it must be a MessageGroup. Two groups with the same ID
        // are equal whatever their other fields hold.
        MessageGroup other = (MessageGroup) obj;
        return ID == other.ID;

    }

    /**
     * Reads in the same order writeToParcel writes. CreatedDate uses its class loader so its
     * CREATOR is found. ChatHistory is not read and stays 0.
     */
    protected MessageGroup(Parcel in) {
        ID = in.readInt();
        OrderID = in.readInt();
        DeviceID = in.readString();
        DeviceToken = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Latitude = in.readString();
        Longitude = in.readString();
        CreatedDate = in.readParcelable(CreatedDate.class.getClassLoader());
        isAdmin = in.readInt();
        DeviceType = in.readString();
        countUnreadMessages = in.readInt();
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getFullName() {
        StringBuilder sb = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike. First "A" and last "B" give "A B"; only one
        // present gives that part alone; neither present gives "", never null. A whitespace-only
        // name still counts as present.
        if (!TextUtils.isEmpty(FirstName)
                && !TextUtils.isEmpty(LastName)
                ) {
            sb.append(FirstName);
            sb.append(" ");
            sb.append(LastName);
        } else if (!TextUtils.isEmpty(FirstName)
                && TextUtils.isEmpty(LastName)
                ) {
            sb.append(FirstName);
        } else if (TextUtils.isEmpty(FirstName)
                && !TextUtils.isEmpty(LastName)
                ) {
            sb.append(LastName);
        }

        return sb.toString();
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public CreatedDate getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(CreatedDate createdDate) {
        CreatedDate = createdDate;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }


    public static final Creator<MessageGroup> CREATOR = new Creator<MessageGroup>() {
        @Override
        public MessageGroup createFromParcel(Parcel in) {
            return new MessageGroup(in);
        }

        @Override
        public MessageGroup[] newArray(int size) {
            return new MessageGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor's reads one for one. Any field added here needs a
        // matching read there at the same position.
        dest.writeInt(ID);
        dest.writeInt(OrderID);
        dest.writeString(DeviceID);
        dest.writeString(DeviceToken);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeParcelable(CreatedDate, flags);
        dest.writeInt(isAdmin);
        dest.writeString(DeviceType);
        dest.writeInt(countUnreadMessages);
    }


    public int getChatHistory() {
        return ChatHistory;
    }


    public int getCountUnreadMessages() {
        return countUnreadMessages;
    }

    public void setCountUnreadMessages(int countUnreadMessages) {
        this.countUnreadMessages = countUnreadMessages;
    }
}
