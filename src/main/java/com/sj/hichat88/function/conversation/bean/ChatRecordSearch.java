/*
 * Serializable holder for chat record search results. The outer object describes one conversation
 * and a message from it, and contentItemList holds the matched messages as ContentItem entries.
 * Being Serializable lets it travel in an Intent or Bundle; writing it out also needs ChatMessage
 * to be Serializable at runtime.
 */
package com.sj.hichat88.function.conversation.bean;

import com.sj.hichat88.bean.msg.ChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天记录搜索：一个会话的命中消息
 */
public class ChatRecordSearch implements Serializable {

    private int roomId;
    private String roomType;
    private long createTimestamp;
    private ChatMessage chatMessage;
    /**
     * Must be a serializable list implementation, such as ArrayList, for the whole record to
     * serialize.
     */
    private List<ContentItem> contentItemList;
    private String roomName;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public List<ContentItem> getContentItemList() {
        return contentItemList;
    }

    public void setContentItemList(List<ContentItem> contentItemList) {
        this.contentItemList = contentItemList;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * 一条命中的消息
     */
    public static class ContentItem implements Serializable {

        /**
         * Repeats the outer record's room id, type and name, and adds the hit's own text, time,
         * message and avatar.
         */
        private int roomId;
        private String roomType;
        private long createTimestamp;
        private String content;
        private ChatMessage chatMessage;
        private String avatar;
        private String roomName;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public long getCreateTimestamp() {
            return createTimestamp;
        }

        public void setCreateTimestamp(long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ChatMessage getChatMessage() {
            return chatMessage;
        }

        public void setChatMessage(ChatMessage chatMessage) {
            this.chatMessage = chatMessage;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRoomName() {
            return roomName;
        }
    }
}
