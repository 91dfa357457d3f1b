/*
 * Bean for a pinned text message: group, message and user ids, the text content, a ChatMessage
 * head and a list of SimpleUserInfo receipts. Content is kept exactly as set and only unescaped on
 * read, so getContent may return a different string than the one passed to setContent.
 */
package com.sj.hichat88.bean.msg;

import android.text.TextUtils;

import com.sj.hichat88.bean.SimpleUserInfo;

import java.util.List;

/**
 * TopMessage
 * 置顶的文字消息bean
 */
public class TopMessage {


    private int groupId;
    /**
     * isGroupOwer is an int rather than a boolean, and nothing here limits its range.
     */
    private int isGroupOwer;
    private long msgId;
    private long topMsgPkId;
    private int userId;
    /**
     * Stored as received and may still hold &lt; and &gt; entities; read it through getContent to
     * get display text.
     */
    private String content;
    /**
     * nickName and nickname are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String nickName;
    private String nickname;
    private ChatMessage messageHeadVo;
    private List<SimpleUserInfo> receivedUserInfo;//回执列表

    /**
     * Only &lt; and &gt; are unescaped; other entities such as &amp; are left as they are. Null or
     * empty content is returned unchanged. Example: "a &lt;b&gt;" becomes "a <b>".
     */
    public String getContent() {
        if( !TextUtils.isEmpty(content) ){
            return content.replace("&lt;","<").replace("&gt;",">");
        }
        return content;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIsGroupOwer() {
        return isGroupOwer;
    }

    public ChatMessage getMessageHeadVo() {
        return messageHeadVo;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickname() {
        return nickname;
    }

    public List<SimpleUserInfo> getReceivedUserInfo() {
        return receivedUserInfo;
    }

    public long getTopMsgPkId() {
        return topMsgPkId;
    }

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIsGroupOwer(int isGroupOwer) {
        this.isGroupOwer = isGroupOwer;
    }

    public void setMessageHeadVo(ChatMessage messageHeadVo) {
        this.messageHeadVo = messageHeadVo;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores the list reference as given, and getReceivedUserInfo returns that same list, so it
     * stays null until set.
     */
    public void setReceivedUserInfo(List<SimpleUserInfo> receivedUserInfo) {
        this.receivedUserInfo = receivedUserInfo;
    }

    public void setTopMsgPkId(long topMsgPkId) {
        this.topMsgPkId = topMsgPkId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
