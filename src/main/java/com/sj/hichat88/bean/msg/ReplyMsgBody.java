/*
 * Body of a reply message: the ChatMessage being replied to, an int delFlag and, for file replies,
 * a LocalFile. Gson fills replyMessageHead through ChatMessageDeserializer instead of its default
 * reflection.
 */
package com.sj.hichat88.bean.msg;

import com.google.gson.annotations.JsonAdapter;

import app.chat.network.ChatMessageDeserializer;

/**
 * ReplyMsgBody
 * 回复消息的message body
 */
public class ReplyMsgBody {

    private int delFlag;
    private LocalFile fileInfoBody;
    /**
     * Gson's JsonAdapter annotation hands this one field to ChatMessageDeserializer when JSON is
     * parsed; the other fields use Gson's defaults.
     */
    @JsonAdapter(value = ChatMessageDeserializer.class)
    private ChatMessage replyMessageHead;

    public ReplyMsgBody(int delFlag, ChatMessage replyMessageHead, LocalFile fileInfoBody) {
        this.delFlag = delFlag;
        this.replyMessageHead = replyMessageHead;
        this.fileInfoBody = fileInfoBody;
    }

    /**
     * Leaves fileInfoBody null, so callers must check it before use on replies built this way.
     */
    public ReplyMsgBody(int delFlag, ChatMessage replyMessageHead) {
        this.delFlag = delFlag;
        this.replyMessageHead = replyMessageHead;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public LocalFile getFileInfoBody() {
        return fileInfoBody;
    }

    public ChatMessage getReplyMessageHead() {
        return replyMessageHead;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setFileInfoBody(LocalFile fileInfoBody) {
        this.fileInfoBody = fileInfoBody;
    }

    public void setReplyMessageHead(ChatMessage replyMessageHead) {
        this.replyMessageHead = replyMessageHead;
    }
}
