/*
 * Notifies the group settings page with a type code given at construction. It also carries an
 * optional text and a list of chat messages, both null unless their setters are called.
 */
package com.sj.hichat88.bean.even;

import com.sj.hichat88.bean.msg.ChatMessage;

import java.util.List;

/**
 * group my set page
 */
public class GroupSetEvent {
    public GroupSetEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    private String info;
    /**
     * getMsgs returns this same list reference, so changes a receiver makes to the list are seen
     * by every other holder of the event.
     */
    private List<ChatMessage> msgs;

    public String getInfo() {
        return info;
    }

    public List<ChatMessage> getMsgs() {
        return msgs;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMsgs(List<ChatMessage> msgs) {
        this.msgs = msgs;
    }
}
