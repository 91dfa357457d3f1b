/*
 * Plain mutable record of six fields, each with a getter and setter and no other logic. startFlag
 * and isOpen are ints that read 0 until set, and startTime is kept as unparsed text; nothing here
 * ties startFlag to startTime, so each is set on its own.
 */
package com.sj.hichat88.bean;

public class RewardBean {

    private String username;
    private String avatar;
    private int startFlag;
    private String startTime;
    private int isOpen;
    /**
     * Primitive int, so an unset uid reads as 0.
     */
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getStartFlag() {
        return startFlag;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setStartFlag(int startFlag) {
        this.startFlag = startFlag;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
