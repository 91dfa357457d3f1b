/*
 * Serializable data holder for an order ID, sender and recipient IDs, a finish flag kept as a
 * String, a comment and a string-to-string map, all exposed through plain getters and setters that
 * check nothing.
 */
package com.sj.hichat88.function.conversation.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the serialization ID is computed from the class shape and
 * changes when fields are added or removed.
 */
public class LuckyMoneyMsgInfo implements Serializable {

    private String orderId;
    private String senderId;
    private String recipientId;
    private String finishFlag;
    private String comment;

    /**
     * Stored and returned by reference, so changes through either side are shared; serializing
     * needs the supplied map to be serializable too.
     */
    private Map<String, String> modelMap;

    public String getComment() {
        return comment;
    }

    public String getFinishFlag() {
        return finishFlag;
    }

    public Map<String, String> getModelMap() {
        return modelMap;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFinishFlag(String finishFlag) {
        this.finishFlag = finishFlag;
    }

    public void setModelMap(Map<String, String> modelMap) {
        this.modelMap = modelMap;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
