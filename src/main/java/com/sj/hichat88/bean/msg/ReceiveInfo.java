/*
 * Plain Java-serializable bean holding a message receiver's id, nickname, avatar and an int
 * isAssistant flag, read and written only through its getters and setters.
 */
package com.sj.hichat88.bean.msg;

import java.io.Serializable;

/**
 * ReceiveInfo
 * 接收者信息
 */
public class ReceiveInfo implements Serializable {

    /**
     * Fixed version id, so that stored serialized objects can still be read after edits; changing
     * it or the field types makes older serialized ReceiveInfo data unreadable.
     */
    private static final long serialVersionUID = -7161045588503227189L;
    private long receiverId;
    private String nickname;
    private String avatar;
    private int isAssistant;

    public String getAvatar() {
        return avatar;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public String getNickname() {
        return nickname;
    }

    public long getReceiverId() {
        return receiverId;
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

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }
}
