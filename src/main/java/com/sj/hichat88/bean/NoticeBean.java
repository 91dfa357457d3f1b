/*
 * A group notice: its text, the poster's account id, and the post time kept as a string rather
 * than a number.
 */
package com.sj.hichat88.bean;

// 群公告
public class NoticeBean {
    private String content;
    private int accountId;
    private String postTime;

    public String getContent() {
        return content;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getPostTime() {
        return postTime;
    }
}
