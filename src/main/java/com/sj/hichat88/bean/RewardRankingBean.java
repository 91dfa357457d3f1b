/*
 * One ranking row: an anchor id, a name, an avatar and a moneyTotal int. It holds no ordering
 * logic and no validation, and every field is stored exactly as given.
 */
package com.sj.hichat88.bean;

public class RewardRankingBean {

    private int anchorId;
    private String nickName;
    private String avatar;
    private int moneyTotal;

    public int getAnchorId() {
        return anchorId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMoneyTotal() {
        return moneyTotal;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMoneyTotal(int moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
