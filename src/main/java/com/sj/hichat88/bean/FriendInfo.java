/*
 * Describes one friend or contact record as a mutable bean extending BaseSearchEntity, mixing
 * account details, per-friend settings and list-view state such as the selection flag. Identity
 * rests on friendId alone: equals and hashCode read nothing else, so two records with the same
 * friendId match in lists, sets and maps even when every other field differs. The field isFriend
 * is reachable through two accessor pairs, getFriendship/setFriendship and
 * getIsFriend/setIsFriend, which read and write the same value. Instances are built empty, from a
 * friendId alone, or through a positional constructor that fills every field except checked and
 * delMsgStartTime.
 */
package com.sj.hichat88.bean;

import java.util.Objects;

/**
 * 好友实体
 */
public class FriendInfo extends BaseSearchEntity {

    /**
     * Matters only under Java serialization, where it fixes the stream version; changing it makes
     * data written under the old value fail to deserialize as this class.
     */
    private static final long serialVersionUID = 1234709211352400090L;

    /**
     * A boxed Long, unlike the other numeric fields, so it can be null; it stays null after the
     * no-argument and friendId-only constructors.
     */
    private Long id;
    private String no;
    private String salt;
    private String password;
    private String accountId;
    private String nickName;
    private int gender;
    private String avatar;
    private String sosoNo;
    private String email;
    private String phone;
    private String sign;
    private int flag;
    private String areaCode;
    private int accountType;
    private String merchantId;
    private int systemFriendFlag;
    private String wzId;
    /**
     * level and vipLevel are Strings, not ints, so ordering them needs parsing, and testing them
     * needs equals rather than numeric operators.
     */
    private String level;
    private String vipLevel;
    private String searchSource;
    private String remark;
    /**
     * A String despite the is- prefix; test its content with equals, since == compares references.
     */
    private String isRelationVip;
    private String userCenterId;
    private String userCenterToken;
    /**
     * lastLoginTime, buildTime and lastUpdateTimeBySosoNo are primitive longs, so an unset value
     * reads 0 rather than null.
     */
    private long lastLoginTime;
    private long buildTime;
    private long lastUpdateTimeBySosoNo;
    /**
     * audioCues and vibratesCues are ints, not booleans, so callers decide which numbers count as
     * on.
     */
    private int audioCues;
    private int vibratesCues;
    private String buildIp;
    private String lastLoginIp;
    private String selectCondition;
    private String terminal;
    private String type;
    private String cookie;
    private String otherId;
    private String mobileToken;
    private String online;
    private String pcToken;
    private int isFriend;
    /**
     * The only field equals and hashCode read; it may be null, and a null friendId then matches
     * any other instance whose friendId is also null.
     */
    private String friendId;
    private String classificationId;
    private String classificationName;
    private String friendNote;
    /**
     * topMark, blackMark, shieldMark, oneSideMark and delFriendFlag are plain ints with no range
     * check, so this class accepts any value for them.
     */
    private int topMark;
    private int blackMark;
    private int shieldMark;
    private int oneSideMark;
    private int delFriendFlag;
    private String status;
    private String tag;
    /**
     * A primitive boolean that reads false until set; its accessors are getIsInvited and
     * setIsInvited.
     */
    private boolean isInvited;
    private String userId;// 登录用户id


    private boolean checked;// 是否选中

    /**
     * The initializer of 0 matches the int default; the full constructor overwrites it with its
     * last argument.
     */
    private int haveVipAssistant = 0; // 是否有vip助手
    private int assistant; // VIP助手标识
    private long delMsgStartTime = 0; // 有效时间
    private int delMsgStatus; // 用户销毁消息是否开启
    private int cycleType; // 销毁消息周期

    /**
     * Fills only friendId and leaves every other field at its default; because equality reads
     * friendId alone, such an instance can locate a fully filled record, e.g. list.indexOf(new
     * FriendInfo("42")) returns the position of the stored record whose friendId is "42".
     */
    public FriendInfo(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Returns true for the same reference and false for null or any other runtime class, so a
     * subclass instance never equals a FriendInfo; otherwise it compares friendId with
     * Objects.equals, which counts two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FriendInfo that = (FriendInfo) o;
        return Objects.equals(friendId, that.friendId);
    }

    public String getAccountId() {
        return accountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getAssistant() {
        return assistant;
    }

    public int getAudioCues() {
        return audioCues;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBlackMark() {
        return blackMark;
    }

    public String getBuildIp() {
        return buildIp;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public boolean getChecked() {
        return checked;
    }

    public String getClassificationId() {
        return classificationId;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public String getCookie() {
        return cookie;
    }

    public int getCycleType() {
        return cycleType;
    }

    public int getDelFriendFlag() {
        return delFriendFlag;
    }

    public long getDelMsgStartTime() {
        return delMsgStartTime;
    }

    public int getDelMsgStatus() {
        return delMsgStatus;
    }

    public String getEmail() {
        return email;
    }

    public int getFlag() {
        return flag;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendNote() {
        return friendNote;
    }

    /**
     * Reads isFriend, the same field getIsFriend reads; e.g. after setIsFriend(2) this returns 2,
     * and it returns 0 when neither setter has run.
     */
    public int getFriendship() {
        return isFriend;
    }

    public int getGender() {
        return gender;
    }

    public int getHaveVipAssistant() {
        return haveVipAssistant;
    }

    /**
     * May return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException in that case.
     */
    public Long getId() {
        return id;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public boolean getIsInvited() {
        return isInvited;
    }

    public String getIsRelationVip() {
        return isRelationVip;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public long getLastUpdateTimeBySosoNo() {
        return lastUpdateTimeBySosoNo;
    }

    public String getLevel() {
        return level;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMobileToken() {
        return mobileToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNo() {
        return no;
    }

    public int getOneSideMark() {
        return oneSideMark;
    }

    public String getOnline() {
        return online;
    }

    public String getOtherId() {
        return otherId;
    }

    public String getPassword() {
        return password;
    }

    public String getPcToken() {
        return pcToken;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getSalt() {
        return salt;
    }

    public String getSearchSource() {
        return searchSource;
    }

    public String getSelectCondition() {
        return selectCondition;
    }

    public int getShieldMark() {
        return shieldMark;
    }

    public String getSign() {
        return sign;
    }

    public String getSosoNo() {
        return sosoNo;
    }

    public String getStatus() {
        return status;
    }

    public int getSystemFriendFlag() {
        return systemFriendFlag;
    }

    public String getTag() {
        return tag;
    }

    public String getTerminal() {
        return terminal;
    }

    public int getTopMark() {
        return topMark;
    }

    public String getType() {
        return type;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public String getUserCenterToken() {
        return userCenterToken;
    }

    public String getUserId() {
        return userId;
    }

    public int getVibratesCues() {
        return vibratesCues;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getWzId() {
        return wzId;
    }

    /**
     * Hashes friendId only, which keeps it consistent with equals; Objects.hash gives 31 +
     * friendId.hashCode(), e.g. friendId "a" gives 31 + 97 = 128, and a null friendId gives 31 for
     * every such instance.
     */
    @Override
    public int hashCode() {
        return Objects.hash(friendId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAssistant(int assistant) {
        this.assistant = assistant;
    }

    public void setAudioCues(int audioCues) {
        this.audioCues = audioCues;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBlackMark(int blackMark) {
        this.blackMark = blackMark;
    }

    public void setBuildIp(String buildIp) {
        this.buildIp = buildIp;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    /**
     * The only way to change the selection flag; every new instance starts with it false.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClassificationId(String classificationId) {
        this.classificationId = classificationId;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public void setDelFriendFlag(int delFriendFlag) {
        this.delFriendFlag = delFriendFlag;
    }

    public void setDelMsgStartTime(long delMsgStartTime) {
        this.delMsgStartTime = delMsgStartTime;
    }

    public void setDelMsgStatus(int delMsgStatus) {
        this.delMsgStatus = delMsgStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Changing friendId changes both equality and hash code, so a record already held in a HashSet
     * or used as a HashMap key must be removed before this call and re-added after, or lookups
     * will miss it.
     */
    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendNote(String friendNote) {
        this.friendNote = friendNote;
    }

    /**
     * Writes isFriend, the same field setIsFriend writes, so whichever of the two runs last
     * decides the value.
     */
    public void setFriendship(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHaveVipAssistant(int haveVipAssistant) {
        this.haveVipAssistant = haveVipAssistant;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setIsInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }

    public void setIsRelationVip(String isRelationVip) {
        this.isRelationVip = isRelationVip;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastUpdateTimeBySosoNo(long lastUpdateTimeBySosoNo) {
        this.lastUpdateTimeBySosoNo = lastUpdateTimeBySosoNo;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMobileToken(String mobileToken) {
        this.mobileToken = mobileToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOneSideMark(int oneSideMark) {
        this.oneSideMark = oneSideMark;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    /**
     * Stores the value exactly as given; this class does no hashing or checking, so getPassword
     * returns whatever was passed here.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPcToken(String pcToken) {
        this.pcToken = pcToken;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    public void setSelectCondition(String selectCondition) {
        this.selectCondition = selectCondition;
    }

    public void setShieldMark(int shieldMark) {
        this.shieldMark = shieldMark;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSosoNo(String sosoNo) {
        this.sosoNo = sosoNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSystemFriendFlag(int systemFriendFlag) {
        this.systemFriendFlag = systemFriendFlag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setTopMark(int topMark) {
        this.topMark = topMark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public void setUserCenterToken(String userCenterToken) {
        this.userCenterToken = userCenterToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVibratesCues(int vibratesCues) {
        this.vibratesCues = vibratesCues;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setWzId(String wzId) {
        this.wzId = wzId;
    }

    /**
     * Leaves friendId null, so two instances built this way and never given a friendId are equal
     * to each other and share the hash code 31.
     */
    public FriendInfo() {
    }

    /**
     * Assigns each argument to the same-named field in the listed order, which follows the field
     * declarations except that the last four are assistant, delMsgStatus, cycleType and
     * haveVipAssistant; because many neighbouring parameters share the int or String type,
     * swapping two of them still compiles but puts the values into other fields.
     */
    public FriendInfo(Long id, String no, String salt, String password, String accountId, String nickName, int gender, String avatar, String sosoNo, String email, String phone, String sign, int flag, String areaCode, int accountType, String merchantId, int systemFriendFlag, String wzId, String level, String vipLevel, String searchSource, String remark, String isRelationVip, String userCenterId, String userCenterToken, long lastLoginTime, long buildTime, long lastUpdateTimeBySosoNo, int audioCues, int vibratesCues, String buildIp, String lastLoginIp, String selectCondition, String terminal, String type, String cookie, String otherId, String mobileToken, String online, String pcToken, int isFriend, String friendId, String classificationId, String classificationName, String friendNote, int topMark, int blackMark, int shieldMark, int oneSideMark, int delFriendFlag, String status, String tag, boolean isInvited, String userId, int assistant, int delMsgStatus, int cycleType, int haveVipAssistant) {
        this.id = id;
        this.no = no;
        this.salt = salt;
        this.password = password;
        this.accountId = accountId;
        this.nickName = nickName;
        this.gender = gender;
        this.avatar = avatar;
        this.sosoNo = sosoNo;
        this.email = email;
        this.phone = phone;
        this.sign = sign;
        this.flag = flag;
        this.areaCode = areaCode;
        this.accountType = accountType;
        this.merchantId = merchantId;
        this.systemFriendFlag = systemFriendFlag;
        this.wzId = wzId;
        this.level = level;
        this.vipLevel = vipLevel;
        this.searchSource = searchSource;
        this.remark = remark;
        this.isRelationVip = isRelationVip;
        this.userCenterId = userCenterId;
        this.userCenterToken = userCenterToken;
        this.lastLoginTime = lastLoginTime;
        this.buildTime = buildTime;
        this.lastUpdateTimeBySosoNo = lastUpdateTimeBySosoNo;
        this.audioCues = audioCues;
        this.vibratesCues = vibratesCues;
        this.buildIp = buildIp;
        this.lastLoginIp = lastLoginIp;
        this.selectCondition = selectCondition;
        this.terminal = terminal;
        this.type = type;
        this.cookie = cookie;
        this.otherId = otherId;
        this.mobileToken = mobileToken;
        this.online = online;
        this.pcToken = pcToken;
        this.isFriend = isFriend;
        this.friendId = friendId;
        this.classificationId = classificationId;
        this.classificationName = classificationName;
        this.friendNote = friendNote;
        this.topMark = topMark;
        this.blackMark = blackMark;
        this.shieldMark = shieldMark;
        this.oneSideMark = oneSideMark;
        this.delFriendFlag = delFriendFlag;
        this.status = status;
        this.tag = tag;
        this.isInvited = isInvited;
        this.userId = userId;
        this.assistant = assistant;
        this.delMsgStatus = delMsgStatus;
        this.cycleType = cycleType;
        this.haveVipAssistant = haveVipAssistant;
    }
}
