/*
 * Holds one chat message as a Serializable bean: server and local identifiers, sender, receiver
 * and conversation, content and its type, send and read state, reply links, nested send and
 * receive info, attached files and mentioned users. Apart from getContent, which unescapes &lt;
 * and &gt; on read, every accessor reads or writes its field directly. The list getters return the
 * stored list itself, so changing that list changes this message. The extra business data is kept
 * here as a raw String, whereas ForwardMessage holds it as a BusinessBodyVO.
 */
package com.sj.hichat88.bean.msg;

import android.text.TextUtils;

import com.sj.hichat88.bean.SimpleUserInfo;

import app.chat.network.IntegerTypeAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.List;

public class ChatMessage implements Serializable {

    /**
     * ForwardMessage declares this same serialVersionUID value. It must stay constant for
     * instances written by Java serialization to be read back after the class changes.
     */
    private static final long serialVersionUID = -4369442539916277760L;

    /**
     * A boxed Long, so it can be null, and the no-argument constructor leaves it null; msgId, by
     * contrast, defaults to 0.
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

    /**
     * A String identifier kept separately from both id and msgId; nothing here keeps the three in
     * step.
     */
    private String localMsgId;//用于本地唯一标识

    /**
     * Gson reads and writes readMark through IntegerTypeAdapter instead of its default int
     * handling; the other int fields use the default.
     */
    @JsonAdapter(IntegerTypeAdapter.class)
    private int readMark;
    private long createTimestamp;
    private int msgSendStatus;
    private int redPacketState;
    private String content;
    private String userId;
    /**
     * Stored as text, whereas ForwardMessage stores the same-named field as a BusinessBodyVO
     * object. Moving data between the two classes needs a conversion that this class does not do.
     */
    private String businessBody;
    private int islocalDelete;
    private long replyMsgId;
    private int replyMsgDelete;
    private int repeatCount;


    /**
     * The only field the full constructor does not take, so it stays 0 unless
     * setShouldShowReplyAnimator is called.
     */
    private int shouldShowReplyAnimator;
    private int isTop;

    private SendInfo sendInfo;
    private ReceiveInfo receivedInfo;
    private List<LocalFile> fileInfo;

    /**
     * Lists are held by reference: setAitUsers and setFileInfo store the caller's list, and the
     * getters hand back that same object, or null.
     */
    private List<SimpleUserInfo> aitUsers;

    public List<SimpleUserInfo> getAitUsers() {
        return aitUsers;
    }

    public String getBusinessBody() {
        return businessBody;
    }

    /**
     * Only &lt; and &gt; are unescaped, and other entities such as &amp; stay as they are. For
     * example, "a &lt;b&gt;" reads as "a <b>". The field keeps the escaped text, so
     * setContent(getContent()) changes the stored value. Null or empty content is returned
     * unchanged.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(content)) {
            return content.replace("&lt;", "<").replace("&gt;", ">");
        }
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

    public List<LocalFile> getFileInfo() {
        return fileInfo;
    }

    public Long getId() {
        return id;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getIslocalDelete() {
        return islocalDelete;
    }

    /**
     * Returned directly, with no fallback to id or msgId when it is null.
     */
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

    public void setAitUsers(List<SimpleUserInfo> aitUsers) {
        this.aitUsers = aitUsers;
    }

    public void setBusinessBody(String businessBody) {
        this.businessBody = businessBody;
    }

    /**
     * No escaping is applied when storing, and getContent replaces only the entity forms, so text
     * containing a raw < is stored and read back unchanged.
     */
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

    public void setFileInfo(List<LocalFile> fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setIslocalDelete(int islocalDelete) {
        this.islocalDelete = islocalDelete;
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

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes every field except shouldShowReplyAnimator, in the order the fields are declared.
     * Several adjacent parameters share the int type (senderId, receiverId, contentType,
     * conversationId), so swapped arguments still compile. The content argument is stored raw, and
     * getContent still unescapes it on read.
     */
    public ChatMessage(Long id, long msgId, int senderId, int receiverId, int contentType, int conversationId,
                       String conversationType, String terminal, String localMsgId, int readMark,
                       long createTimestamp, int msgSendStatus, int redPacketState, String content, String userId,
                       String businessBody, int islocalDelete, long replyMsgId, int replyMsgDelete, int repeatCount,
                       int isTop, SendInfo sendInfo, ReceiveInfo receivedInfo, List<LocalFile> fileInfo,
                       List<SimpleUserInfo> aitUsers) {
        this.id = id;
        this.msgId = msgId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.contentType = contentType;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.terminal = terminal;
        this.localMsgId = localMsgId;
        this.readMark = readMark;
        this.createTimestamp = createTimestamp;
        this.msgSendStatus = msgSendStatus;
        this.redPacketState = redPacketState;
        this.content = content;
        this.userId = userId;
        this.businessBody = businessBody;
        this.islocalDelete = islocalDelete;
        this.replyMsgId = replyMsgId;
        this.replyMsgDelete = replyMsgDelete;
        this.repeatCount = repeatCount;
        this.isTop = isTop;
        this.sendInfo = sendInfo;
        this.receivedInfo = receivedInfo;
        this.fileInfo = fileInfo;
        this.aitUsers = aitUsers;
    }

    /**
     * Leaves id and every object field null and every numeric field 0.
     */
    public ChatMessage() {
    }
}
