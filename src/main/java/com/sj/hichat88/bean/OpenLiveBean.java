/*
 * Carries one live-room record as mutable fields, each with a getter and setter and no other
 * logic. Flags such as isLive are kept as strings and times such as sendTime as unparsed text, so
 * callers must compare and parse them themselves. uid is a boxed Long that stays null until set,
 * while isRead is a primitive int that starts at 0. Nothing here validates or links the fields, so
 * they agree with each other only if whoever fills them makes them agree.
 */
package com.sj.hichat88.bean;

public class OpenLiveBean {

    /**
     * Boxed Long, so an unset uid is null, not 0.
     */
    private Long uid;
    private String title;
    private String nickname;
    /**
     * A String, not a boolean; checks against it must be string comparisons, and null means unset.
     */
    private String isLive;
    private String coverPic;
    private String liveInputType;
    private String pullUrl;
    private String type;
    private String roomId;
    private String childType;
    /**
     * Kept as text; no parsing or format check happens here.
     */
    private String sendTime;
    private String avatar;
    private String downUrl;
    private String androidAgreement;
    private String iosAgreement;
    private String noticeId;

    /**
     * Primitive int, so a record whose isRead was never set reads as 0.
     */
    private int isRead;


    public String getAndroidAgreement() {
        return androidAgreement;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChildType() {
        return childType;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getIosAgreement() {
        return iosAgreement;
    }

    public String getIsLive() {
        return isLive;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getLiveInputType() {
        return liveInputType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Can return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException when uid was never set.
     */
    public Long getUid() {
        return uid;
    }

    public void setAndroidAgreement(String androidAgreement) {
        this.androidAgreement = androidAgreement;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setIosAgreement(String iosAgreement) {
        this.iosAgreement = iosAgreement;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLiveInputType(String liveInputType) {
        this.liveInputType = liveInputType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
