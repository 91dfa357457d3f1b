/*
 * Carries two badge counts for the review list, pushNum and unreadNum, each 0 until set and never
 * checked for sign.
 */
package com.sj.hichat88.bean;

//审核列表的红点未读数
public class UnReadBean {
    private int pushNum;//推荐数量
    private int unreadNum;//未读数量

    public int getPushNum() {
        return pushNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setPushNum(int pushNum) {
        this.pushNum = pushNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
