/*
 * Requests a conversation update identified by a type code from the constructor. It can also carry
 * an optional chat room and a refresh flag, which default to null and false until their setters
 * are called.
 */
package com.sj.hichat88.bean.even;

import com.sj.hichat88.bean.HChatRoom;

public class UpdateConversationEvent {
    private HChatRoom chatRoom;
    private int type;
    private boolean isRefresh;

    public UpdateConversationEvent(int type) {
        this.type = type;

    }

    public HChatRoom getChatRoom() {
        return chatRoom;
    }

    public int getType() {
        return type;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setChatRoom(HChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public void setType(int type) {
        this.type = type;
    }
}
