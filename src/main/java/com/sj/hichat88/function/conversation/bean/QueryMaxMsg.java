/*
 * Mutable, non-serializable holder pairing a conversation's int ID and String type with a long
 * message ID; these stay 0, null and 0 until set.
 */
package com.sj.hichat88.function.conversation.bean;

public class QueryMaxMsg {

    private int conversationId;
    private String conversationType;

    /**
     * This is a long, unlike the int conversation ID, so values above Integer.MAX_VALUE fit.
     */
    private long byReadMaxMsgId;

    public long getByReadMaxMsgId() {
        return byReadMaxMsgId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setByReadMaxMsgId(long byReadMaxMsgId) {
        this.byReadMaxMsgId = byReadMaxMsgId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }
}
