/*
 * Pairs an event code with the received ChatMessage, so one class can carry messages under several
 * codes. Both values come from the constructor, and either can be replaced later through its
 * setter.
 */
package com.sj.hichat88.bean.even;

import com.sj.hichat88.bean.msg.ChatMessage;

public class MessageReceiveEven {
    private int evenName;
    private ChatMessage chatMessage;

    public MessageReceiveEven(int evenName, ChatMessage chatMessage) {
        this.evenName = evenName;
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public int getEvenName() {
        return evenName;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setEvenName(int evenName) {
        this.evenName = evenName;
    }
}
