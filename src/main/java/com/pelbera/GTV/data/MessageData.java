/*
 * Models one chat message: ids, text, names, a CreatedDate timestamp, read and unread counters and
 * a GUID. It moves between components as a Parcelable, where the private Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Equality, compareTo and compare all
 * look at the numeric ID alone. Two static builders return SQL create-table text for MessageData
 * and MessageDelivery tables. Two formatters turn the CreatedDate string into display text:
 * getCreateDateTimeStr shifts it from UTC to the device zone, and getTimeStr prints its clock time
 * unchanged.
 */
package com.PelbeRa.GTV.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MessageData extends Base implements Parcelable, Comparable, Comparator {
    private int ID;
    private String MessageText;
    private int SenderID;
    private int ReceiverID;
    private String Name;
    private String FirstName;
    private String LastName;
    private CreatedDate CreatedDate;
    private int isSent;
    private String SenderName;
    private String ReceiverName;
    private int messageUnreadCount = 0;
    /**
     * Gson fills this from the JSON key MessageGroupID, not from a key named messageID.
     */
    @SerializedName("MessageGroupID")
    private int messageID;
    /**
     * Not written to or read from the parcel, so a parceled copy always holds 0 here.
     */
    private int badgeCount = 0;
    private String guid = "";
    @SerializedName("HasRead")
    private int HasRead;

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public MessageData() {
    }

    /**
     * Mirrors writeToParcel read for read; adding or moving a field on only one side shifts every
     * later value. CreatedDate is read with its own class loader so that its CREATOR can be found.
     */
    private MessageData(Parcel in) {
        ID = in.readInt();
        MessageText = in.readString();
        SenderID = in.readInt();
        ReceiverID = in.readInt();
        Name = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        CreatedDate = in.readParcelable(CreatedDate.class.getClassLoader());
        isSent = in.readInt();
        SenderName = in.readString();
        ReceiverName = in.readString();
        messageUnreadCount = in.readInt();
        messageID = in.readInt();
        HasRead = in.readInt();
        guid = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        // Any two MessageData objects with the same ID are equal, even if their text, names or
        // dates differ.
        MessageData messageData = obj instanceof MessageData ? (MessageData) obj : null;
        if (messageData != null) {
            return this.ID == messageData.ID;
        }
        // Reached for null or another type, where Object.equals returns false.
        return super.equals(obj);
    }

    /**
     * Builds a two-column table with an autoincrement key and a delivery flag; the result reads:
     * create table MessageDelivery(ID integer primary key autoincrement,IsDelivered integer ).
     */
    public static String getCreateQueryMessageDelivery() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append("MessageDelivery")
                .append("(")
                .append("ID integer primary key autoincrement,")
                .append("IsDelivered integer ")
                .append(")");
        return sb.toString();
    }

    /**
     * Only id, text, sent flag, sender and receiver ids, timestamp text, GUID and a delivery flag
     * get columns; names, counters and read state are not stored in this table.
     */
    public static String getCreateQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append("MessageData")
                .append("(")
                .append("ID integer primary key autoincrement,")
                .append("MessageText text ,")
                .append("IsSent integer ,")
                .append("SenderID integer ,")
                .append("ReceiverID integer ,")
                .append("CreateDateTime text ,")
                .append("GUID text ,")
                .append("IsDelivered integer ")
                .append(")");
        return sb.toString();
    }

    public CreatedDate getCreateDateTime() {
        return CreatedDate;
    }

    public void setCreatedDate(CreatedDate createDateTime) {
        this.CreatedDate = createDateTime;
    }

    public String getCreateDateTimeStr() {// para convertir de la fecha GMT a tiempo local
        String timeStr = "";
        DateTime utc, date;
        // With no CreatedDate the method returns an empty string.
        if (CreatedDate != null) {
            org.joda.time.format.DateTimeFormatter dtf = org.joda.time.format.DateTimeFormat.forPattern("MM-dd-yyyy h:mma");
            // Replacing the space with T gives ISO-style text that the DateTime constructor
            // parses, and the result is read as UTC.
            utc = new org.joda.time.DateTime(CreatedDate.getDate().replace(" ", "T"), DateTimeZone.UTC);
            LocalDateTime localDateTime = utc.toLocalDateTime();
            // Keeps the UTC wall-clock fields but attaches the device's default zone, so the
            // displayed fields are unchanged while the instant moves.
            date = localDateTime.toDateTime();
            DateTime localDate = new DateTime(date);
            // The pattern Z prints the default zone's offset with no colon, such as +0530 or
            // -0500: the sign is at index 0, hours at 1–2 and minutes at 3–4.
            String tz = date.toString("Z");
            int signOp = tz.charAt(0);
            int hoursTimezone = Integer.parseInt(tz.substring(1, 3));
            int minsTimezone = Integer.parseInt(tz.substring(3, 5));
            // Adding the offset to the UTC wall clock gives local time. For example, 14:30 with
            // offset -0500 gives signOp '-', hours 5 and minutes 0, and prints as 9:30AM. An
            // offset of +0000 leaves the time unchanged.
            if (signOp == '+') {
                localDate = localDate.plusHours(hoursTimezone).plusMinutes(minsTimezone);
            } else if (signOp == '-') {
                localDate = localDate.minusHours(hoursTimezone).minusMinutes(minsTimezone);
            }
            timeStr = localDate.toString(dtf);
        }
        return timeStr;
    }

    public String getTimeStr() {
        String timeStr = "";
        if (CreatedDate != null) {
            // Locale.US keeps the AM/PM markers in English whatever the device language is.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd H:mm:ss.SSSSSS").withLocale(Locale.US);
            // The stored text must match this six-digit-fraction pattern, or parse throws. No zone
            // conversion is applied, so, for example, 14:05:09.000000 prints as 2:05PM.
            DateTime dt = DateTime.parse(CreatedDate.getDate(), dtf);
            timeStr = dt.toString(DateTimeFormat.forPattern("h:mma").withLocale(Locale.US));
        }
        return timeStr;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMessageText() {
        return MessageText;
    }

    public void setMessageText(String messageText) {
        MessageText = messageText;
    }

    public int getSenderID() {
        return SenderID;
    }

    public void setSenderID(int senderID) {
        SenderID = senderID;
    }

    public int getReceiverID() {
        return ReceiverID;
    }

    public void setReceiverID(int receiverID) {
        ReceiverID = receiverID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay aligned field for field with MessageData(Parcel). The flags are passed on so
        // CreatedDate writes itself in the same way.
        dest.writeInt(ID);
        dest.writeString(MessageText);
        dest.writeInt(SenderID);
        dest.writeInt(ReceiverID);
        dest.writeString(Name);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeParcelable(CreatedDate, flags);
        dest.writeInt(isSent);
        dest.writeString(SenderName);
        dest.writeString(ReceiverName);
        dest.writeInt(messageUnreadCount);
        dest.writeInt(messageID);
        dest.writeInt(HasRead);
        dest.writeString(guid);
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public int getMessageUnreadCount() {
        return messageUnreadCount;
    }

    public void setMessageUnreadCount(int messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }


    public int getHasRead() {
        return HasRead;
    }

    public void setHasRead(int hasRead) {
        HasRead = hasRead;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }


    @Override
    public int compareTo(Object o) {
        // Orders by ascending ID. The explicit comparisons cannot overflow the way subtracting two
        // far-apart IDs could. Any argument other than a MessageData throws ClassCastException on
        // the cast.
        MessageData other = (MessageData) o;
        if(this.getID() > other.getID()) return 1;
        if(this.getID() < other.getID()) return -1;
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Gives the same order as compareTo but in Comparator form, so any instance can serve as
        // the sorter. For example, IDs 7 and 3 return 1, which places 3 first.
        MessageData obj1 = (MessageData)o1;
        MessageData obj2 = (MessageData)o2;
        if(obj1.getID() > obj2.getID()) return 1;
        if(obj1.getID() < obj2.getID()) return -1;
        return 0;
    }
}
