/*
 * Holds one group membership record: the group and account ids, a status code, join time,
 * per-member marks and notes, the member's MemberInfo, and a checked flag for multi-selection.
 * compareTo orders members by status from high to low, so sorting a list puts higher status codes
 * first.
 */
package com.sj.hichat88.bean;

public class HGroupMember extends BaseSearchEntity implements Comparable<HGroupMember>{

    private static final long serialVersionUID = 4321709211352410032L;

    private long id;
    //accountId是群成员的Id
    private long accountId;
    //1退群 2群成员 3待审批 4已拉黑
    private int status;
    private int groupId;
    private int groupClassificationId;
    private long joinTime;
    private int topMark;
    private int shieldMark;
    private String groupNote;
    private String accountSpeak;//群权限
    private String groupRemarks;//群内备注名
    /**
     * The setter and constructor keep the given reference without copying it.
     */
    private MemberInfo accountVo;//成员信息
    /**
     * Not a constructor parameter, so it starts false; getChecked and isChecked both read it.
     */
    private boolean checked;//是否选中（是否多选）

    public long getAccountId() {
        return accountId;
    }

    public String getAccountSpeak() {
        return accountSpeak;
    }

    public MemberInfo getAccountVo() {
        return accountVo;
    }

    public boolean getChecked() {
        return checked;
    }

    public int getGroupClassificationId() {
        return groupClassificationId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public String getGroupRemarks() {
        return groupRemarks;
    }

    public long getId() {
        return id;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getShieldMark() {
        return shieldMark;
    }

    public int getStatus() {
        return status;
    }

    public int getTopMark() {
        return topMark;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAccountSpeak(String accountSpeak) {
        this.accountSpeak = accountSpeak;
    }

    public void setAccountVo(MemberInfo accountVo) {
        this.accountVo = accountVo;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGroupClassificationId(int groupClassificationId) {
        this.groupClassificationId = groupClassificationId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupNote(String groupNote) {
        this.groupNote = groupNote;
    }

    public void setGroupRemarks(String groupRemarks) {
        this.groupRemarks = groupRemarks;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setShieldMark(int shieldMark) {
        this.shieldMark = shieldMark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopMark(int topMark) {
        this.topMark = topMark;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets every declared field except checked.
     */
    public HGroupMember(long id, long accountId, int status, int groupId, int groupClassificationId,
            long joinTime, int topMark, int shieldMark, String groupNote, String accountSpeak, String groupRemarks, MemberInfo accountVo) {
        this.id = id;
        this.accountId = accountId;
        this.status = status;
        this.groupId = groupId;
        this.groupClassificationId = groupClassificationId;
        this.joinTime = joinTime;
        this.topMark = topMark;
        this.shieldMark = shieldMark;
        this.groupNote = groupNote;
        this.accountSpeak = accountSpeak;
        this.groupRemarks = groupRemarks;
        this.accountVo = accountVo;
    }

    public HGroupMember() {
    }

    /**
     * Returns o.status minus this status, which gives descending order: for a member with status 2
     * compared to one with status 4 the result is 4 - 2 = 2, so the status-4 member sorts first.
     * Equal statuses give 0, and a stable sort keeps such members in their existing order.
     */
    @Override
    public int compareTo(HGroupMember o) {
        return o.getStatus()-status;
    }
}
