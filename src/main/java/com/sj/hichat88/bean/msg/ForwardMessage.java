/*
 * Holds a message in the same shape as ChatMessage, with three differences in its fields:
 * businessBody is a typed BusinessBodyVO instead of a String, an int instruct is added, and isTop
 * and fileInfo are absent. It has no constructor beyond Java's default, so every value is set
 * through setters. Each accessor reads or writes its field with no conversion, including
 * getContent, and the list and BusinessBodyVO getters return the stored objects themselves.
 */
package com.sj.hichat88.bean.msg;

import com.sj.hichat88.bean.SimpleUserInfo;

import app.chat.network.IntegerTypeAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.List;

public class ForwardMessage implements Serializable {

    /**
     * Uses the same serialVersionUID value as ChatMessage. Java serialization also matches the
     * class name, so the two classes remain separate serialized types.
     */
    private static final long serialVersionUID = -4369442539916277760L;

    /**
     * A boxed Long that stays null until setId is called; msgId and the other numeric fields start
     * at 0.
     */
    private Long id;

    /**
     * 消息Id
     */
    private long msgId;
    private int senderId;
    private int receiverId;
    private int contentType;
    private int conversationId;
    private String conversationType;
    private String terminal;

    private String localMsgId;
    /**
     * As in ChatMessage, Gson handles readMark through IntegerTypeAdapter rather than its default
     * int handling.
     */
    @JsonAdapter(IntegerTypeAdapter.class)
    private int readMark;
    private long createTimestamp;
    private int msgSendStatus;
    private int redPacketState;
    private String content;
    private String userId;

    private int islocalDelete;
    private long replyMsgId;
    private int replyMsgDelete;
    private int repeatCount;

    private SendInfo sendInfo;
    private ReceiveInfo receivedInfo;
    private List<SimpleUserInfo> aitUsers;
    /**
     * 扩展消息体
     */
    private BusinessBodyVO businessBody;


    /**
     * Present only in this class; ChatMessage has no field to hold it.
     */
    private int instruct;
    private int shouldShowReplyAnimator;//是否显示回复消息的动画View


    public List<SimpleUserInfo> getAitUsers() {
        return aitUsers;
    }

    public BusinessBodyVO getBusinessBody() {
        return businessBody;
    }

    /**
     * Returns content as stored, without the &lt;/&gt; replacement done by ChatMessage.getContent.
     * The same raw text can therefore read differently in the two classes.
     */
    public String getContent() {
        return content;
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

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public Long getId() {
        return id;
    }

    public int getInstruct() {
        return instruct;
    }

    public int getIslocalDelete() {
        return islocalDelete;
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

    public int getReadMark() {
        return readMark;
    }

    public ReceiveInfo getReceivedInfo() {
        return receivedInfo;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getRedPacketState() {
        return redPacketState;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getReplyMsgDelete() {
        return replyMsgDelete;
    }

    public long getReplyMsgId() {
        return replyMsgId;
    }

    public SendInfo getSendInfo() {
        return sendInfo;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getShouldShowReplyAnimator() {
        return shouldShowReplyAnimator;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Keeps the caller's list by reference, and getAitUsers returns that same list.
     */
    public void setAitUsers(List<SimpleUserInfo> aitUsers) {
        this.aitUsers = aitUsers;
    }

    /**
     * Stores the given object itself, null included, so later changes to that BusinessBodyVO show
     * through getBusinessBody.
     */
    public void setBusinessBody(BusinessBodyVO businessBodyVO) {
        this.businessBody = businessBodyVO;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accepts any int; this class gives no meaning to particular values.
     */
    public void setInstruct(int instruct) {
        this.instruct = instruct;
    }

    public void setIslocalDelete(int islocalDelete) {
        this.islocalDelete = islocalDelete;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    /**
     * msgId and localMsgId are set independently; nothing ties one to the other.
     */
    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public void setReadMark(int readMark) {
        this.readMark = readMark;
    }

    public void setReceivedInfo(ReceiveInfo receivedInfo) {
        this.receivedInfo = receivedInfo;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setRedPacketState(int redPacketState) {
        this.redPacketState = redPacketState;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setReplyMsgDelete(int replyMsgDelete) {
        this.replyMsgDelete = replyMsgDelete;
    }

    public void setReplyMsgId(long replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public void setSendInfo(SendInfo sendInfo) {
        this.sendInfo = sendInfo;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setShouldShowReplyAnimator(int shouldShowReplyAnimator) {
        this.shouldShowReplyAnimator = shouldShowReplyAnimator;
    }

    /**
     * terminal is a free String here, as in ChatMessage, and no value is checked.
     */
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
