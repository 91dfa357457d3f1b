/*
 * Stores one activity entry: identifiers, display text, a page URL, an image URL and two int
 * status codes. It implements Serializable so a whole entry can be passed as one object, and every
 * field is a primitive or a String, so serializing needs no extra handling. The getters and
 * setters only read and write fields, with no validation.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * Description:活动列表实体
 */
public class ActivityLinks implements Serializable {
    /**
     * id is a long, while activityid is a separate String; the two are stored independently and
     * nothing here keeps them in agreement.
     */
    private long id;
    private String activityname;
    private String h5url;
    private String imgurl;
    private String activitylabel;
    private String activitytime;
    private String activitytype;
    private String activityid;
    private String tag;
    private String groupId;
    /**
     * applyStatus and timeStatus are primitive ints, so they read as 0 when never set, and a
     * caller cannot tell an unset value from an explicit 0.
     */
    private int applyStatus;
    private int timeStatus;

    public String getActivityid() {
        return activityid;
    }

    public String getActivitylabel() {
        return activitylabel;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getActivitytime() {
        return activitytime;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getH5url() {
        return h5url;
    }

    public long getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getTag() {
        return tag;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public void setActivitylabel(String activitylabel) {
        this.activitylabel = activitylabel;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public void setActivitytime(String activitytime) {
        this.activitytime = activitytime;
    }

    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }
}
