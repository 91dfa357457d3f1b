/*
 * Carries a short user profile (id, nickname, avatar, account type, gender, sign, friend
 * classification id and lqbNo) as a serializable value, with one plain getter and setter per field
 * and no checks or defaults. Being Serializable lets an instance be written or passed whole
 * through Java serialization.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable {
    /**
     * Int fields read 0 and String fields read null until their setter runs, and no setter
     * rejects, trims or converts its input.
     */
    private int userId;
    private String nickname;
    private String avatar;
    private int accountType;
    private int gender;
    private String sign;
    private int friendClassificationId;
    private String lqbNo;

    public int getAccountType() {
        return accountType;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFriendClassificationId() {
        return friendClassificationId;
    }

    public int getGender() {
        return gender;
    }

    public String getLqbNo() {
        return lqbNo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public int getUserId() {
        return userId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFriendClassificationId(int friendClassificationId) {
        this.friendClassificationId = friendClassificationId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLqbNo(String lqbNo) {
        this.lqbNo = lqbNo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
