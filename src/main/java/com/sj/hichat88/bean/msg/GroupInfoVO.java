/*
 * Describes one group by its numeric id, name, sign text, avatar string and an int VIP flag.
 * GroupCurrencyOptVO uses it for the group an operation acted on, and every accessor passes its
 * field through unchanged.
 */
package com.sj.hichat88.bean.msg;

public class GroupInfoVO {
    private int groupId;
    private String groupName;
    private String groupSign;
    private String groupAvatar;
    /**
     * An int rather than a boolean, so values other than 0 and 1 are stored as given.
     */
    private int vipFlag;

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupSign() {
        return groupSign;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupSign(String groupSign) {
        this.groupSign = groupSign;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }
}
