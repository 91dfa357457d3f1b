/*
 * Holds one unsent draft for a conversation, identified by userId, conversationId and
 * conversationType, together with its text, its content type and the message it replies to. It is
 * a plain bean: the full constructor copies its seven arguments in field order, and every accessor
 * passes its field through unchanged.
 */
package com.sj.hichat88.bean.msg;

/**
 * 草稿
 */
public class DraftData {

    /**
     * A boxed Long, so it can be null, and the no-argument constructor leaves it null; the numeric
     * fields start at 0.
     */
    private Long id;

    private String userId;
    private int conversationId;
    private String conversationType;
    /**
     * Returned as stored, without the &lt;/&gt; replacement that ChatMessage.getContent applies.
     */
    private String contentString;
    /**
     * A primitive long that defaults to 0 when unset, matching the type of ChatMessage.replyMsgId.
     */
    private long replyMsgId;
    private int contentType;

    public String getContentString() {
        return contentString;
    }

    public int getContentType() {
        return contentType;
    }

    public int getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public Long getId() {
        return id;
    }

    public long getReplyMsgId() {
        return replyMsgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReplyMsgId(long replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The parameter order matches the field order. conversationId and contentType are both int, so
     * swapping them still compiles.
     */
    public DraftData(Long id, String userId, int conversationId, String conversationType, String contentString,
                     long replyMsgId, int contentType) {
        this.id = id;
        this.userId = userId;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.contentString = contentString;
        this.replyMsgId = replyMsgId;
        this.contentType = contentType;
    }

    public DraftData() {
    }
}
