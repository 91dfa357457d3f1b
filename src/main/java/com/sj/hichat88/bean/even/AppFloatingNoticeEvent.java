/*
 * Carries a floating notice as an int type plus a title and body text. The constructor sets all
 * three, and each can be read or replaced on its own through its getter and setter.
 */
package com.sj.hichat88.bean.even;

import java.io.Serializable;

//悬浮组建
public class AppFloatingNoticeEvent implements Serializable {
    /**
     * Because the class implements Serializable, this field and the two strings are written
     * whenever an instance is serialized. Any new field must itself be serializable or be marked
     * transient.
     */
    private int type;
    private String noticeTitle;
    private String noticeContent;

    public AppFloatingNoticeEvent(int type, String noticeTitle, String noticeContent) {
        this.type = type;
        this.noticeTitle = noticeTitle;
        this.noticeContent = noticeContent;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public int getType() {
        return type;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setType(int type) {
        this.type = type;
    }
}
