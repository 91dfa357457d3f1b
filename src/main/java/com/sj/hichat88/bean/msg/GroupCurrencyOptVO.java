/*
 * Carries the details of a group operation: a sign flag, a group notice id, the users it was sent
 * to, and the acting user and group. It has plain accessors only, and BusinessBodyVO holds it as
 * its group operation body.
 */
package com.sj.hichat88.bean.msg;

import com.sj.hichat88.bean.SimpleUserInfo;

import java.util.List;

/**
 * 群公告相关推送
 */
public class GroupCurrencyOptVO {

    private int isSign;

    private long groupNoticeId;

    private List<SimpleUserInfo> receivedUserInfo;

    //操作人信息
    private SimpleUserInfo handlerUserInfo;

    //操作的群信息
    private GroupInfoVO handlerGroupInfo;


    public long getGroupNoticeId() {
        return groupNoticeId;
    }

    public GroupInfoVO getHandlerGroupInfo() {
        return handlerGroupInfo;
    }

    public SimpleUserInfo getHandlerUserInfo() {
        return handlerUserInfo;
    }

    public int getIsSign() {
        return isSign;
    }

    public List<SimpleUserInfo> getReceivedUserInfo() {
        return receivedUserInfo;
    }


    public void setGroupNoticeId(long groupNoticeId) {
        this.groupNoticeId = groupNoticeId;
    }

    public void setHandlerGroupInfo(GroupInfoVO handlerGroupInfo) {
        this.handlerGroupInfo = handlerGroupInfo;
    }

    public void setHandlerUserInfo(SimpleUserInfo handlerUserInfo) {
        this.handlerUserInfo = handlerUserInfo;
    }


    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    /**
     * Named with a List suffix although it writes receivedUserInfo, the field that
     * getReceivedUserInfo returns. The list is stored by reference.
     */
    public void setReceivedUserInfoList(List<SimpleUserInfo> receivedUserInfoList) {
        this.receivedUserInfo = receivedUserInfoList;
    }
}
