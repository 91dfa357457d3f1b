/*
 * Reports a change in a message's send status. The message is identified by its local id and its
 * server id, within a conversation given by id and type. All six values come from the single
 * constructor, which takes the event code as its first parameter even though that field is
 * declared last.
 */
package com.sj.hichat88.bean.even;

public class MessageStateChangeEven {
    private int conversationId;//会话ID
    private String conversationType;//会话类型
    private int msgSendStatus;//消息状态
    private String localMsgId;//消息本地ID
    /**
     * This is a primitive long, so it can never be null. It holds whatever number the constructor
     * or setter receives, 0 included.
     */
    private long msgId;//消息服务器ID
    private int evenName;


    /**
     * conversationId and msgSendStatus are both int, and conversationType and localMsgId are both
     * String. Swapping either pair at a call site still compiles, so check the parameter order
     * when building this event.
     */
    public MessageStateChangeEven(int evenName, int conversationId, String conversationType, int msgSendStatus, String localMsgId, long msgId) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.msgSendStatus = msgSendStatus;
        this.localMsgId = localMsgId;
        this.msgId = msgId;
        this.evenName = evenName;
    }


    public int getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public int getEvenName() {
        return evenName;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setEvenName(int evenName) {
        this.evenName = evenName;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }
}
