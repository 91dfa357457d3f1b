/*
 * Serializable data holder for a notice type, recipient ID and name strings, content text, the
 * executor's name and ID, and a string-to-string map, exposed through plain getters and setters
 * that check nothing.
 */
package com.sj.hichat88.function.conversation.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Declares no serialVersionUID, so the serialization ID is computed from the class structure and
 * changes when fields are added or removed.
 */
public class NoticeMsgInfo implements Serializable {
    private String noticeType;
    private String recipientIdStr;
    private String recipientNameStr;
    private String noticeContent;
    private String executorName;
    private String executorId;

    /**
     * Held by reference, as the setter assigns it directly; a non-serializable map implementation
     * makes Java serialization of this object fail.
     */
    private Map<String, String> modelMap;

    public String getExecutorId() {
        return executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public Map<String, String> getModelMap() {
        return modelMap;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getRecipientIdStr() {
        return recipientIdStr;
    }

    public String getRecipientNameStr() {
        return recipientNameStr;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public void setModelMap(Map<String, String> modelMap) {
        this.modelMap = modelMap;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public void setRecipientIdStr(String recipientIdStr) {
        this.recipientIdStr = recipientIdStr;
    }

    public void setRecipientNameStr(String recipientNameStr) {
        this.recipientNameStr = recipientNameStr;
    }
}
