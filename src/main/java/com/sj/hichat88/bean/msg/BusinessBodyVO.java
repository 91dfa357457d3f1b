/*
 * Groups the optional sub-bodies a message can carry: user info, a group operation, a top message,
 * a voice call, a reply, a file and a reply file. Each field is independent and starts as null.
 * The class has only plain getters and setters, so any number of these fields may be set at once,
 * and nothing here checks which one matches a given message.
 */
package com.sj.hichat88.bean.msg;

import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.function.conversation.bean.VoiceCall;

/**
 * ForwardMessage holds an instance of this class as its businessBody, while ChatMessage keeps
 * businessBody as a String.
 */
public class BusinessBodyVO {

    private SimpleUserInfo systemUserInfo;
    private GroupCurrencyOptVO systemGroupCurrencyOptBody;
    private TopMessage systemGroupMsgTopBody;

    /**
     * 语音对讲
     */
    private VoiceCall remoteVoiceCallBody;

    private ReplyMsgBody remoteReplyMsgInfoBody;
    /**
     * The file body reuses LocalFile, the same type ChatMessage keeps in its fileInfo list, so the
     * getFileId and getId fallbacks of LocalFile apply here too.
     */
    private LocalFile remoteFileInfoBody;
    private RemoteReplyFileInfoVO remoteReplyFileInfoBody;

    public LocalFile getRemoteFileInfoBody() {
        return remoteFileInfoBody;
    }

    public RemoteReplyFileInfoVO getRemoteReplyFileInfoBody() {
        return remoteReplyFileInfoBody;
    }

    public ReplyMsgBody getRemoteReplyMsgInfoBody() {
        return remoteReplyMsgInfoBody;
    }

    public VoiceCall getRemoteVoiceCallBody() {
        return remoteVoiceCallBody;
    }

    public GroupCurrencyOptVO getSystemGroupCurrencyOptBody() {
        return systemGroupCurrencyOptBody;
    }

    public TopMessage getSystemGroupMsgTopBody() {
        return systemGroupMsgTopBody;
    }

    public SimpleUserInfo getSystemUserInfo() {
        return systemUserInfo;
    }

    public void setRemoteFileInfoBody(LocalFile remoteFileInfoBody) {
        this.remoteFileInfoBody = remoteFileInfoBody;
    }

    public void setRemoteReplyFileInfoBody(RemoteReplyFileInfoVO remoteReplyFileInfoBody) {
        this.remoteReplyFileInfoBody = remoteReplyFileInfoBody;
    }

    public void setRemoteReplyMsgInfoBody(ReplyMsgBody remoteReplyMsgInfoBody) {
        this.remoteReplyMsgInfoBody = remoteReplyMsgInfoBody;
    }

    public void setRemoteVoiceCallBody(VoiceCall remoteVoiceCallBody) {
        this.remoteVoiceCallBody = remoteVoiceCallBody;
    }

    public void setSystemGroupCurrencyOptBody(GroupCurrencyOptVO systemGroupCurrencyOptBody) {
        this.systemGroupCurrencyOptBody = systemGroupCurrencyOptBody;
    }

    public void setSystemGroupMsgTopBody(TopMessage systemGroupMsgTopBody) {
        this.systemGroupMsgTopBody = systemGroupMsgTopBody;
    }

    public void setSystemUserInfo(SimpleUserInfo systemUserInfo) {
        this.systemUserInfo = systemUserInfo;
    }
}
