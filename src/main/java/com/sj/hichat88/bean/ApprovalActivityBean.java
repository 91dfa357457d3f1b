/*
 * Holds five string fields and implements Android's Parcelable so an instance can be written into
 * a Parcel and rebuilt from one. A Parcel holds values by position, not by name, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order. CREATOR is the static hook
 * the platform uses to call that constructor.
 */
package com.sj.hichat88.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ApprovalActivityBean implements Parcelable {

    private String pointUrl;
    private String activityTime;
    private String coverPic;
    private String title;
    private String content;

    /**
     * The public no-argument constructor leaves every field null for the setters to fill.
     */
    public ApprovalActivityBean() {

    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getContent() {
        return content;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getPointUrl() {
        return pointUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setPointUrl(String pointUrl) {
        this.pointUrl = pointUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or any other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is pointUrl, activityTime, coverPic, title, content; a new field has to go
        // at the same position here and in the Parcel constructor.
        dest.writeString(this.pointUrl);
        dest.writeString(this.activityTime);
        dest.writeString(this.coverPic);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * Reads back in exactly the write order above; a mismatch would put one string into another
     * field with no error.
     */
    protected ApprovalActivityBean(Parcel in) {
        this.pointUrl = in.readString();
        this.activityTime = in.readString();
        this.coverPic = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ApprovalActivityBean> CREATOR = new Parcelable.Creator<ApprovalActivityBean>() {
        @Override
        public ApprovalActivityBean createFromParcel(Parcel source) {
            return new ApprovalActivityBean(source);
        }

        @Override
        public ApprovalActivityBean[] newArray(int size) {
            return new ApprovalActivityBean[size];
        }
    };
}
