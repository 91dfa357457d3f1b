/*
 * A mutable data holder for one chat group's settings, the current user's relation to it and
 * display options, built on BaseSearchEntity. Values go in through the no-argument constructor
 * plus setters, or through the long positional constructor, and come back out unchanged through
 * the matching getters, with no checks, conversions or derived values in between. The long
 * constructor fills every field except the three lists, checked and delMsgStartTime, which stay
 * null, false and 0 until their own setters run. Each instance keeps only its own state, apart
 * from list references that callers pass in.
 */
package com.sj.hichat88.bean;

import java.util.List;

/**
 * Every accessor reads or writes exactly one field, so a change to what a field means must be made
 * in its getter, its setter and the long constructor, which are the three places that touch it.
 */
public class GroupInfo extends BaseSearchEntity{
    /**
     * The grade codes are plain ints, 1 for manager, 2 for owner, 0 for normal and -1 for not a
     * grade, not an enum, so nothing here stops an int field or a caller's comparison from holding
     * a value outside -1 to 2.
     */
    public static final int TYPE_GRADE_MANAGER=1;
    public static final int TYPE_GRADE_OWNER=2;
    public static final int TYPE_GRADE_NORMAL=0;
    public static final int TYPE_GRADE_NOT=-1;
    /**
     * This is the name Java serialization reads for its stream version check; changing the number
     * makes bytes written with the old number fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1234709211352400092L;
    /**
     * id is a long while accountId and maintenanceStaff are ints, so an identifier above
     * Integer.MAX_VALUE fits here but would overflow if copied into those fields.
     */
    private long id;
    /**
     * groupNum is a String and groupNums below is an int; they are separate fields with separate
     * accessors despite the near-identical names.
     */
    private String groupNum;
    private String groupName;
    private int groupMax;
    private String avatar;
    private int accountId;

    /**
     * buildTime is stored as a raw long; no unit or time zone is applied anywhere in this class.
     */
    private long buildTime;
    //群描述
    private String description;
    //状态:是否解散 1-开启,2-解散
    private int status;
    //群是否生效：是否到期
    private int groupValid;
    //群禁言标识:普通群员禁言是否开启:1-开启,2-禁言
    private int groupSpeak=1;


    private int searchFlag;//按群号查找权限:1-可以，0-不可以
    private int inviteFlag;//群成员邀请权限:1-都可以邀请，0-不可以
    private int vipFlag;//vip新增美化字段:1-可以，0-不可以
    private int addFriendFlag;//好友添加权限:1-都可以邀请，0-不可以
    /**
     * No constructor or setter maps or checks these codes, so a bean made with the no-argument
     * constructor holds 0 here, which is outside the listed 1 to 4.
     */
    private int authentication ; //入群限制1-都可以入群 2-需要审核 3-需答题审核 4-答案审核

    private String initUser;//群申请人
    private String spliceUser;//群创建人
    private int enterType;//入驻类型
    private  int questionType;//是否启用问答：1-开启,2-关闭
    /**
     * question and answer are independent strings; nothing here clears them when questionType
     * changes, so stale text can remain while the flag says questions are off.
     */
    private String  question;//问题
    private String answer;//答案
    private String source;//来源
    private int maintenanceStaff;//维护员id
    private String sysFriendId;
    private String partner;

    private int isAdmin;//标识是不是管理员 1是 0不是
    private String refuse;//拒绝理由
    /**
     * isInGroup is a String, unlike the int flags isJoin and isAllow, so callers must compare it
     * with equals rather than ==.
     */
    private String isInGroup;//是不是已经加入了群聊
    private int groupClassificationId;
    private String selfId;
    private String groupNote;
    private String title;
    private int topMark;
    private int shieldMark;
    private String qrCode;
    private String groupClassificationName;
    private int verifyMark;
    private int nameEmptyMark;
    private int searchMark;
    private int speechMark;
    private int groupShip;
    /**
     * userId is a String while accountId is an int; the two are never converted or kept in step
     * here.
     */
    private String userId;
    private int groupNums;
    private int isJoin;
    private int isAllow;
    private int outNum;
    private String className;
    private String mstatus;
    private String sameGroup;
    private int vipGroupNum;
    private int effectiveDuration;
    private String classType;
    private int isOpenPushOrder;

    /**
     * None of the three lists is a constructor parameter, so each stays null until its setter
     * runs, and callers iterating them must handle null.
     */
    private List<ActivityLinks> activitys;
    private List<HGroupMember> groupAccountVOS;
    private List<cooperativeVOS> cooperativeVOS;

    /**
     * checked is not a constructor parameter either; it starts false and changes only through
     * setChecked.
     */
    private boolean checked; //是否选中
    //标签
    private String tag;

    /**
     * Both colours are held as strings exactly as supplied; no parsing happens here, so an
     * unparseable value only fails where some caller decodes it.
     */
    private String backgroundColor;

    private String fontColor;
    //删除消息状态（1-开启，2-关闭）
    private int delMsgStatus;
    //0 关闭 1开启
    private int cycleType;

    /**
     * The explicit 0 equals the Java default; since neither constructor takes this value,
     * setDelMsgStartTime is the only way to change it.
     */
    private long delMsgStartTime=0;

    /**
     * Leaves every int at 0 except groupSpeak at 1, every reference at null and checked at false.
     */
    public GroupInfo() {
    }

    /**
     * Parameters are positional and do not follow field declaration order everywhere, for example
     * isInGroup comes after groupShip and refuse after mstatus, so a call must follow this
     * parameter list; swapping two int arguments compiles without error.
     */
    public GroupInfo(long id, String groupNum, String groupName, int groupMax, String avatar, int accountId,
                     long buildTime, String description, int status, int groupValid, int groupSpeak, int searchFlag,
                     int inviteFlag, int vipFlag, int addFriendFlag, int authentication, String initUser, String spliceUser,
                     int enterType, int questionType, String question, String answer, String source, int maintenanceStaff,
                     String sysFriendId, String partner, int isAdmin, int groupClassificationId, String selfId, String groupNote,
                     String title, int topMark, int shieldMark, String qrCode, String groupClassificationName, int verifyMark,
                     int nameEmptyMark, int searchMark, int speechMark, int groupShip, String isInGroup, String userId,
                     int groupNums, int isJoin, int isAllow, int outNum, String className, String mstatus, String refuse,
                     String sameGroup, int vipGroupNum, int effectiveDuration, String classType, int isOpenPushOrder, String tag,
                     String backgroundColor, String fontColor, int delMsgStatus, int cycleType) {
        this.id = id;
        this.groupNum = groupNum;
        this.groupName = groupName;
        this.groupMax = groupMax;
        this.avatar = avatar;
        this.accountId = accountId;
        this.buildTime = buildTime;
        this.description = description;
        this.status = status;
        this.groupValid = groupValid;
        // This assignment replaces the initializer value 1, so passing 0 for groupSpeak leaves 0,
        // not 1.
        this.groupSpeak = groupSpeak;
        this.searchFlag = searchFlag;
        this.inviteFlag = inviteFlag;
        this.vipFlag = vipFlag;
        this.addFriendFlag = addFriendFlag;
        this.authentication = authentication;
        this.initUser = initUser;
        this.spliceUser = spliceUser;
        this.enterType = enterType;
        this.questionType = questionType;
        this.question = question;
        this.answer = answer;
        this.source = source;
        this.maintenanceStaff = maintenanceStaff;
        this.sysFriendId = sysFriendId;
        this.partner = partner;
        this.isAdmin = isAdmin;
        this.groupClassificationId = groupClassificationId;
        this.selfId = selfId;
        this.groupNote = groupNote;
        this.title = title;
        this.topMark = topMark;
        this.shieldMark = shieldMark;
        this.qrCode = qrCode;
        this.groupClassificationName = groupClassificationName;
        this.verifyMark = verifyMark;
        this.nameEmptyMark = nameEmptyMark;
        this.searchMark = searchMark;
        this.speechMark = speechMark;
        this.groupShip = groupShip;
        this.isInGroup = isInGroup;
        this.userId = userId;
        this.groupNums = groupNums;
        this.isJoin = isJoin;
        this.isAllow = isAllow;
        this.outNum = outNum;
        this.className = className;
        this.mstatus = mstatus;
        this.refuse = refuse;
        this.sameGroup = sameGroup;
        this.vipGroupNum = vipGroupNum;
        this.effectiveDuration = effectiveDuration;
        this.classType = classType;
        this.isOpenPushOrder = isOpenPushOrder;
        this.tag = tag;
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
        this.delMsgStatus = delMsgStatus;
        // cycleType is the last value assigned; the lists, checked and delMsgStartTime keep their
        // initial values.
        this.cycleType = cycleType;
    }

    public int getAccountId() {
        return accountId;
    }

    public List<ActivityLinks> getActivitys() {
        return activitys;
    }

    public int getAddFriendFlag() {
        return addFriendFlag;
    }

    public String getAnswer() {
        return answer;
    }

    public int getAuthentication() {
        return authentication;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public String getClassName() {
        return className;
    }

    public String getClassType() {
        return classType;
    }

    /**
     * Returns the same list type the field declares, written with its full package name.
     */
    public List<com.sj.hichat88.bean.cooperativeVOS> getCooperativeVOS() {
        return cooperativeVOS;
    }

    public int getCycleType() {
        return cycleType;
    }

    /**
     * Returns 0 unless setDelMsgStartTime has been called, because no constructor assigns this
     * field.
     */
    public long getDelMsgStartTime() {
        return delMsgStartTime;
    }

    public int getDelMsgStatus() {
        return delMsgStatus;
    }

    public String getDescription() {
        return description;
    }

    public int getEffectiveDuration() {
        return effectiveDuration;
    }

    public int getEnterType() {
        return enterType;
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * Returns the stored reference itself, so adding or removing members through the result
     * changes this bean's list too.
     */
    public List<HGroupMember> getGroupAccountVOS() {
        return groupAccountVOS;
    }

    public int getGroupClassificationId() {
        return groupClassificationId;
    }

    public String getGroupClassificationName() {
        return groupClassificationName;
    }

    public int getGroupMax() {
        return groupMax;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public int getGroupNums() {
        return groupNums;
    }

    public int getGroupShip() {
        return groupShip;
    }

    public int getGroupSpeak() {
        return groupSpeak;
    }

    public int getGroupValid() {
        return groupValid;
    }

    public long getId() {
        return id;
    }

    public String getInitUser() {
        return initUser;
    }

    public int getInviteFlag() {
        return inviteFlag;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getIsAllow() {
        return isAllow;
    }

    public String getIsInGroup() {
        return isInGroup;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getIsOpenPushOrder() {
        return isOpenPushOrder;
    }

    public int getMaintenanceStaff() {
        return maintenanceStaff;
    }

    public String getMstatus() {
        return mstatus;
    }

    public int getNameEmptyMark() {
        return nameEmptyMark;
    }

    public int getOutNum() {
        return outNum;
    }

    public String getPartner() {
        return partner;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getRefuse() {
        return refuse;
    }

    public String getSameGroup() {
        return sameGroup;
    }

    public int getSearchFlag() {
        return searchFlag;
    }

    public int getSearchMark() {
        return searchMark;
    }

    public String getSelfId() {
        return selfId;
    }

    public int getShieldMark() {
        return shieldMark;
    }

    public String getSource() {
        return source;
    }

    public int getSpeechMark() {
        return speechMark;
    }

    public String getSpliceUser() {
        return spliceUser;
    }

    public int getStatus() {
        return status;
    }

    public String getSysFriendId() {
        return sysFriendId;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getTopMark() {
        return topMark;
    }

    public String getUserId() {
        return userId;
    }

    public int getVerifyMark() {
        return verifyMark;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public int getVipGroupNum() {
        return vipGroupNum;
    }

    /**
     * Uses the is prefix because the field is a boolean, the only primitive boolean field in the
     * class.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * Stores the caller's list reference, not a copy; later changes the caller makes to that list
     * show through getActivitys.
     */
    public void setActivitys(List<ActivityLinks> activitys) {
        this.activitys = activitys;
    }

    public void setAddFriendFlag(int addFriendFlag) {
        this.addFriendFlag = addFriendFlag;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    /**
     * The only way to set the selection flag, since neither constructor takes it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Like the other list setters, keeps the caller's reference, so two beans given the same list
     * share its contents.
     */
    public void setCooperativeVOS(List<com.sj.hichat88.bean.cooperativeVOS> cooperativeVOS) {
        this.cooperativeVOS = cooperativeVOS;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    /**
     * The only writer of delMsgStartTime besides its initializer; the value is stored as given,
     * with no check against delMsgStatus or cycleType.
     */
    public void setDelMsgStartTime(long delMsgStartTime) {
        this.delMsgStartTime = delMsgStartTime;
    }

    public void setDelMsgStatus(int delMsgStatus) {
        this.delMsgStatus = delMsgStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffectiveDuration(int effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Keeps the caller's member list by reference; passing null makes getGroupAccountVOS return
     * null again.
     */
    public void setGroupAccountVOS(List<HGroupMember> groupAccountVOS) {
        this.groupAccountVOS = groupAccountVOS;
    }

    public void setGroupClassificationId(int groupClassificationId) {
        this.groupClassificationId = groupClassificationId;
    }

    public void setGroupClassificationName(String groupClassificationName) {
        this.groupClassificationName = groupClassificationName;
    }

    public void setGroupMax(int groupMax) {
        this.groupMax = groupMax;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNote(String groupNote) {
        this.groupNote = groupNote;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public void setGroupNums(int groupNums) {
        this.groupNums = groupNums;
    }

    public void setGroupShip(int groupShip) {
        this.groupShip = groupShip;
    }

    /**
     * Overwrites the initializer value 1 with whatever int is passed, including codes outside the
     * two named in the field comment.
     */
    public void setGroupSpeak(int groupSpeak) {
        this.groupSpeak = groupSpeak;
    }

    public void setGroupValid(int groupValid) {
        this.groupValid = groupValid;
    }

    /**
     * Accepts the full long range, negative values included.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setInitUser(String initUser) {
        this.initUser = initUser;
    }

    public void setInviteFlag(int inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsAllow(int isAllow) {
        this.isAllow = isAllow;
    }

    /**
     * Takes a String, so a caller holding an int flag for membership must convert it before
     * storing.
     */
    public void setIsInGroup(String isInGroup) {
        this.isInGroup = isInGroup;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public void setIsOpenPushOrder(int isOpenPushOrder) {
        this.isOpenPushOrder = isOpenPushOrder;
    }

    public void setMaintenanceStaff(int maintenanceStaff) {
        this.maintenanceStaff = maintenanceStaff;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    public void setNameEmptyMark(int nameEmptyMark) {
        this.nameEmptyMark = nameEmptyMark;
    }

    public void setOutNum(int outNum) {
        this.outNum = outNum;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public void setSameGroup(String sameGroup) {
        this.sameGroup = sameGroup;
    }

    public void setSearchFlag(int searchFlag) {
        this.searchFlag = searchFlag;
    }

    public void setSearchMark(int searchMark) {
        this.searchMark = searchMark;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public void setShieldMark(int shieldMark) {
        this.shieldMark = shieldMark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpeechMark(int speechMark) {
        this.speechMark = speechMark;
    }

    public void setSpliceUser(String spliceUser) {
        this.spliceUser = spliceUser;
    }

    /**
     * Any int is accepted; a bean that never had this called still holds 0, which is neither of
     * the two codes in the field comment.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSysFriendId(String sysFriendId) {
        this.sysFriendId = sysFriendId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopMark(int topMark) {
        this.topMark = topMark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyMark(int verifyMark) {
        this.verifyMark = verifyMark;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Stores the count as given; nothing here compares it with groupMax or groupNums.
     */
    public void setVipGroupNum(int vipGroupNum) {
        this.vipGroupNum = vipGroupNum;
    }


}
