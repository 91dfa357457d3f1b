/*
 * Java-serializable bean for a message sender's id, avatar, nickname and int isAssistant flag, the
 * sender-side counterpart of ReceiveInfo.
 */
package com.sj.hichat88.bean.msg;

import java.io.Serializable;

/**
 * SendInfo
 * 发送者信息
 */
public class SendInfo implements Serializable {

    /**
     * Fixed version id; changing it or the field types makes earlier serialized SendInfo objects
     * unreadable.
     */
    private static final long serialVersionUID = -5480289048999624691L;
    private long senderId;
    private String avatar;
    private String nickname;
    private int isAssistant;

    /**
     * Leaves senderId and isAssistant at 0 and both strings null, for code that fills the fields
     * through setters.
     */
    public SendInfo() {
    }

    public SendInfo(long senderId, String avatar, String nickname, int isAssistant) {
        this.senderId = senderId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.isAssistant = isAssistant;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public String getNickname() {
        return nickname;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }
}
