/*
 * Holds an unread summary: a long creation time, an int unread count and a String message. Its
 * plain accessors store and return values unchecked, so a negative count is kept as given.
 */
package com.sj.hichat88.bean.msg;

public class OfficialUnreadBean {
    private long createTime;
    private int unreadCount;
    private String unreadMsg;

    public long getCreateTime() {
        return createTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getUnreadMsg() {
        return unreadMsg;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUnreadMsg(String unreadMsg) {
        this.unreadMsg = unreadMsg;
    }
}
