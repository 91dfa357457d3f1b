/*
 * Parcelable news category entry with a name, an id, two dates held as Object, a url, an image and
 * a selected flag, so it can be passed between Android components. writeToParcel and the protected
 * Parcel constructor must handle the same seven values in the same order. CREATOR is the object
 * Android uses to rebuild instances.
 */
package com.sj.hichat88.bean.news;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsType implements Parcelable {
    private String categoryName;
    private int categoryId;
    private Object createDate;
    private Object lastUpdateDate;
    private String pointUrl;
    private String image;

    /**
     * Has no constructor parameter and starts false, but it is still written to and read from the
     * parcel, so the selection survives a round trip.
     */
    private boolean isSelected;

    /**
     * Sets only the name and id; the dates, pointUrl and image stay null until set.
     */
    public NewsType(String categoryName,int  categoryId){
        this.categoryName=categoryName;
        this.categoryId=categoryId;
    }
    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public String getImage() {
        return image;
    }

    public Object getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getPointUrl() {
        return pointUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastUpdateDate(Object lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setPointUrl(String pointUrl) {
        this.pointUrl = pointUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in NewsType(Parcel): name, id, createDate,
        // lastUpdateDate, pointUrl, image, isSelected.
        dest.writeString(this.categoryName);
        dest.writeInt(this.categoryId);
        // The casts require createDate and lastUpdateDate to be null or a Parcelable; any other
        // object type throws ClassCastException here.
        dest.writeParcelable((Parcelable) this.createDate, flags);
        dest.writeParcelable((Parcelable) this.lastUpdateDate, flags);
        dest.writeString(this.pointUrl);
        dest.writeString(this.image);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected NewsType(Parcel in) {
        this.categoryName = in.readString();
        this.categoryId = in.readInt();
        this.createDate = in.readParcelable(Object.class.getClassLoader());
        this.lastUpdateDate = in.readParcelable(Object.class.getClassLoader());
        this.pointUrl = in.readString();
        this.image = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<NewsType> CREATOR = new Creator<NewsType>() {
        @Override
        public NewsType createFromParcel(Parcel source) {
            return new NewsType(source);
        }

        @Override
        public NewsType[] newArray(int size) {
            return new NewsType[size];
        }
    };
}
