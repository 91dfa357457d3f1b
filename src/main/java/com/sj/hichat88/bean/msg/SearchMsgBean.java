/*
 * Pairs a list of ChatMessage results with a createTimestamp long; the getter returns the stored
 * list itself, so changes to that list show in this bean.
 */
package com.sj.hichat88.bean.msg;

import java.util.List;

public class SearchMsgBean {
    private long createTimestamp;
    private List<ChatMessage> chatMessageList;

    public List<ChatMessage> getChatMessageList() {
        return chatMessageList;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setChatMessageList(List<ChatMessage> chatMessageList) {
        this.chatMessageList = chatMessageList;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }
}
