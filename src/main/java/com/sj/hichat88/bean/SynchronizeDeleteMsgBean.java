/*
 * Holds one request to delete messages in a conversation: which conversation, its kind, whether
 * the whole session goes too, a group-specific time value and the message ids, with plain
 * accessors and no checks.
 */
package com.sj.hichat88.bean;

import java.util.List;

/**
 * 同步删除消息bean
 */
public class SynchronizeDeleteMsgBean {
    private int conversationId;
    //对话类型 单聊 single||群聊 group
    private String conversationType;
    //是否删除会话(true||false)
    private String isDelSession;
    //添加附加字段用于群聊删除消息时的逻辑处理
    private String newDelMsgTimeForGroup;
    //需要删除的消息id（支持批量）
    private List<Long> msgIds;

    public int getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    /**
     * Kept as text, so callers must compare the strings "true" and "false" rather than test a
     * boolean; null until set.
     */
    public String getIsDelSession() {
        return isDelSession;
    }

    /**
     * Stored and returned as given, not copied, and null until set.
     */
    public List<Long> getMsgIds() {
        return msgIds;
    }

    public String getNewDelMsgTimeForGroup() {
        return newDelMsgTimeForGroup;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setIsDelSession(String isDelSession) {
        this.isDelSession = isDelSession;
    }

    public void setMsgIds(List<Long> msgIds) {
        this.msgIds = msgIds;
    }

    public void setNewDelMsgTimeForGroup(String newDelMsgTimeForGroup) {
        this.newDelMsgTimeForGroup = newDelMsgTimeForGroup;
    }
}
