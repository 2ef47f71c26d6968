/*
 * Describes one slideshow image, its uploader and its thumbnail size, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move the same eight
 * fields in the same order, and CREATOR rebuilds instances through that constructor. Equality
 * rests only on ImagesUploadedID, and getFileName derives the file name from slide_image each time
 * it is called.
 */
package com.PelbeRa.GTV.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Custom model for storing slideshow details
 */

public class SlideInfo extends Base implements Parcelable {
    /**
     * Android uses this to rebuild a SlideInfo, or an array of them, from a Parcel.
     */
    public static final Creator<SlideInfo> CREATOR = new Creator<SlideInfo>() {
        @Override
        public SlideInfo createFromParcel(Parcel in) {
            return new SlideInfo(in);
        }

        @Override
        public SlideInfo[] newArray(int size) {
            return new SlideInfo[size];
        }
    };
    private String ImagesUploadedID;
    private String UploadByLastname;
    private String UploadByFirstname;


    public int getSlide_thum_width() {
        return slide_thum_width;
    }

    public void setSlide_thum_width(int slide_thum_width) {
        this.slide_thum_width = slide_thum_width;
    }

    public int getSlide_thum_height() {
        return slide_thum_height;
    }

    public void setSlide_thum_height(int slide_thum_height) {
        this.slide_thum_height = slide_thum_height;
    }

    /**
     * Thumbnail width and height are not written to the parcel, so a copy made through CREATOR has
     * both at 0.
     */
    private int slide_thum_width;
    private int slide_thum_height;

    public SlideInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals is null-safe, so two slides whose IDs are both null compare equal.
        return obj instanceof SlideInfo && TextUtils.equals(ImagesUploadedID, ((SlideInfo) obj).ImagesUploadedID);
    }

    /**
     * Reads must follow the write order in writeToParcel exactly, so adding or reordering a field
     * means changing both methods together.
     */
    protected SlideInfo(Parcel in) {
        ImagesUploadedID = in.readString();
        UploadByLastname = in.readString();
        UploadByFirstname = in.readString();
        slide_thum = in.readString();
        slide_image = in.readString();
        fileName = in.readString();
        // The boolean travels as one byte, where any nonzero value means true.
        showCheckBox = in.readByte() != 0;
        position = in.readInt();
    }

    public String getImagesUploadedID() {
        return ImagesUploadedID;
    }

    public void setImagesUploadedID(String imagesUploadedID) {
        ImagesUploadedID = imagesUploadedID;
    }

    public String getUploadByLastname() {
        return UploadByLastname;
    }

    public void setUploadByLastname(String uploadByLastname) {
        UploadByLastname = uploadByLastname;
    }

    public String getUploadByFirstname() {
        return UploadByFirstname;
    }

    public void setUploadByFirstname(String uploadByFirstname) {
        UploadByFirstname = uploadByFirstname;
    }

    public String getSlide_thum() {
        return slide_thum;
    }

    public void setSlide_thum(String slide_thum) {
        this.slide_thum = slide_thum;
    }

    public String getSlide_image() {
        return slide_image;
    }

    public void setSlide_image(String slide_image) {
        this.slide_image = slide_image;
    }

    private String slide_thum;
    private String slide_image;
    private String fileName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImagesUploadedID);
        dest.writeString(UploadByLastname);
        dest.writeString(UploadByFirstname);
        dest.writeString(slide_thum);
        dest.writeString(slide_image);
        dest.writeString(fileName);
        dest.writeByte((byte) (showCheckBox ? 1 : 0));
        dest.writeInt(position);
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private boolean showCheckBox;
    private int position;

    /**
     * When slide_image is non-empty, takes the text after its last slash and stores it in
     * fileName, so "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf returns -1 and the whole
     * string is kept. Otherwise the stored or parcelled value is returned unchanged.
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(slide_image)) {
            int position = slide_image.lastIndexOf("/");
            fileName = slide_image.substring(position + 1, slide_image.length());
        }
        return fileName;
    }


    public int getMessageGroupID() {
        return MessageGroupID;
    }

    public void setMessageGroupID(int messageGroupID) {
        MessageGroupID = messageGroupID;
    }

    /**
     * MessageGroupID is not parcelled either, so it is 0 after a round trip.
     */
    private int MessageGroupID;
}
