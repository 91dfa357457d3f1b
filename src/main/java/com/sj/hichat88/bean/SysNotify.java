/*
 * Holds one group system notice: who acted, on which group, the notice type, the affected members
 * as one id string and one name string, and when it was created. There is a getter and setter per
 * field and no logic of its own. Being Serializable lets an instance be passed whole.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * 系统消息类型
 */
public class SysNotify implements Serializable {
    //主键ID
    private long id;
    //群聊ID
    private int groupId;
    //群名称
    private String groupName;
    //对象群聊ID串
    private String recipientIdStr;
    /**
     * createdTime and id are longs while groupId and executorId are ints, so only those two can
     * hold values above Integer.MAX_VALUE.
     */
    private long createdTime;
    //执行者ID
    private int executorId;
    //消息类型 1 创建 2 邀请入群 3 踢出群
    private int noticeType;
    //对象名称 邀请 或者 踢出群
    private String recipientNameStr;
    //执行者名称
    private String executorName;

    public long getCreatedTime() {
        return createdTime;
    }

    public int getExecutorId() {
        return executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the raw code with no mapping; a notice whose type was never set reads 0, which is
     * none of the listed types.
     */
    public int getNoticeType() {
        return noticeType;
    }

    public String getRecipientIdStr() {
        return recipientIdStr;
    }

    public String getRecipientNameStr() {
        return recipientNameStr;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setExecutorId(int executorId) {
        this.executorId = executorId;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setRecipientIdStr(String recipientIdStr) {
        this.recipientIdStr = recipientIdStr;
    }

    public void setRecipientNameStr(String recipientNameStr) {
        this.recipientNameStr = recipientNameStr;
    }
}
