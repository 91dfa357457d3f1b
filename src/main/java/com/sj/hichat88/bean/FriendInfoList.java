/*
 * Groups friends under one classification: the outer object carries the group's id, an accountId,
 * the classification name, a build time and an isDefault flag, plus the FriendInfo members in
 * friendVOList. The nested FriendVOListBean is a separate flat record with its own field types and
 * is not the element type of friendVOList.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 好友列表bean 已分组
 */
public class FriendInfoList implements Serializable {

    private int id;
    /**
     * An int here, whereas FriendInfo.accountId is a String, so moving a value between the two
     * needs a conversion.
     */
    private int accountId;
    private String classificationName;
    private long buildTime;
    /**
     * An int flag with no check on its value; an unset instance reads 0.
     */
    private int isDefault;
    /**
     * Null until setFriendVOList is called, so callers must check before iterating; null and an
     * empty list are different states.
     */
    private List<FriendInfo> friendVOList;

    public int getAccountId() {
        return accountId;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public List<FriendInfo> getFriendVOList() {
        return friendVOList;
    }

    public int getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    /**
     * Keeps the caller's list itself, with no copy or null check, so later edits to that list, or
     * to the one returned by getFriendVOList, change this group's members.
     */
    public void setFriendVOList(List<FriendInfo> friendVOList) {
        this.friendVOList = friendVOList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * A static nested class, so instances need no outer FriendInfoList and are made with new
     * FriendInfoList.FriendVOListBean(); with only the default constructor, every field starts at
     * 0 or null.
     */
    public static class FriendVOListBean {

        private int id;
        private int isFriend;
        private String accountId;
        private String nickName;
        private String sign;
        private int gender;
        private String sosoNo;
        /**
         * status and classificationId are ints here but Strings in FriendInfo, so compare by
         * number in this class and with equals there.
         */
        private int status;
        /**
         * An int, unlike the boolean checked field in FriendInfo.
         */
        private int isCheck;
        private String friendId;
        private int classificationId;
        private String avatar;
        private long buildTime;
        private String friendNote;
        private int topMark;
        private int blackMark;
        private int shieldMark;
        private int oneSideMark;
        private int delFriendFlag;
        /**
         * Has no counterpart field in FriendInfo.
         */
        private int isGroupAccount;

        public String getAccountId() {
            return accountId;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getBlackMark() {
            return blackMark;
        }

        public long getBuildTime() {
            return buildTime;
        }

        public int getClassificationId() {
            return classificationId;
        }

        public int getDelFriendFlag() {
            return delFriendFlag;
        }

        public String getFriendId() {
            return friendId;
        }

        public String getFriendNote() {
            return friendNote;
        }

        public int getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public int getIsGroupAccount() {
            return isGroupAccount;
        }

        public String getNickName() {
            return nickName;
        }

        public int getOneSideMark() {
            return oneSideMark;
        }

        public int getShieldMark() {
            return shieldMark;
        }

        public String getSign() {
            return sign;
        }

        public String getSosoNo() {
            return sosoNo;
        }

        public int getStatus() {
            return status;
        }

        public int getTopMark() {
            return topMark;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBlackMark(int blackMark) {
            this.blackMark = blackMark;
        }

        public void setBuildTime(long buildTime) {
            this.buildTime = buildTime;
        }

        /**
         * Takes an int; feeding it a FriendInfo classificationId needs Integer.parseInt, which
         * throws NumberFormatException on non-numeric text.
         */
        public void setClassificationId(int classificationId) {
            this.classificationId = classificationId;
        }

        public void setDelFriendFlag(int delFriendFlag) {
            this.delFriendFlag = delFriendFlag;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public void setFriendNote(String friendNote) {
            this.friendNote = friendNote;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }

        public void setIsFriend(int isFriend) {
            this.isFriend = isFriend;
        }

        public void setIsGroupAccount(int isGroupAccount) {
            this.isGroupAccount = isGroupAccount;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOneSideMark(int oneSideMark) {
            this.oneSideMark = oneSideMark;
        }

        public void setShieldMark(int shieldMark) {
            this.shieldMark = shieldMark;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSosoNo(String sosoNo) {
            this.sosoNo = sosoNo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTopMark(int topMark) {
            this.topMark = topMark;
        }
    }
}
