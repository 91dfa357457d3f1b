/*
 * Describes a deletion. It targets either a whole conversation, picked by id and type, or a set of
 * messages picked by their ids, and deleteType chooses which through the two constants. There is
 * no constructor, so every field starts at 0 or null until its setter runs. A deleteType left
 * unset therefore reads as TYPE_DEL_CONVASATION, whose value is 0.
 */
package com.sj.hichat88.bean.even;

import java.util.List;

public class DelSessionMsgEvent {
    private int evenName;

    //编辑删除
    private List<Long> msgIds;
    public static final int TYPE_DEL_CONVASATION = 0;
    public static final int TYPE_DEL_MESSAGE = 1;
    /**
     * Holds TYPE_DEL_CONVASATION or TYPE_DEL_MESSAGE. The setter accepts any int and checks
     * nothing.
     */
    private int deleteType;
    private int conversationId;
    private String conversationType;

    public int getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public int getEvenName() {
        return evenName;
    }

    public List<Long> getMsgIds() {
        return msgIds;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public void setEvenName(int evenName) {
        this.evenName = evenName;
    }

    public void setMsgIds(List<Long> msgIds) {
        this.msgIds = msgIds;
    }
}
