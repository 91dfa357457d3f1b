/*
 * Reports a finished video download. It carries the conversation's id and type, the video's url
 * and the id of the message it belongs to, all set by the constructor.
 */
package com.sj.hichat88.bean.even;

public class VideoDownLoadFinshedEven {
    private int conversationId;
    private String conversationType;
    private String url;
    /**
     * This is a boxed Long, so it can be null. Unboxing a null into a long throws. Compare two
     * values with equals, because == on Long compares references outside the small cached range.
     */
    private Long msgId;

    public VideoDownLoadFinshedEven(int conversationId, String conversationType, String url, Long msgId) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.url = url;
        this.msgId = msgId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public Long getMsgId() {
        return msgId;
    }

    public String getUrl() {
        return url;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
