/*
 * Holds one account's profile and state: identifiers, contact details, display data, login and
 * creation records, several coded flags, and a checked flag for multi-selection. Fields are
 * private and reached only through plain one-line accessors that do no checking or conversion. The
 * class declares no constructor, so instances start from the default one with fields at null, 0 or
 * false. No method here derives one field from another.
 */
package com.sj.hichat88.bean;

public class MemberInfo extends BaseSearchEntity {

    private static final long serialVersionUID = 1234709211352400090L;
    private String otherId;
    //类型 1.聊天机器人，2.其他用户, 系统账号:: 9:audit(审核),10:buyer(买家), 11:seller(卖家)
    private String type;
    private String merchantId;
    private String salt;
    private String password;
    private String phone;
    private String areaCode;
    /**
     * Shares the wzID note while wzId is a separate field; setting one never changes the other.
     */
    private String sosoNo;//wzID
    private String wzId;
    private String nickName;
    private String sortName;
    //是否能搜到  1.能搜索到  2.不能搜到(不能搜到也不能申请好友)  3.能搜索到  但不能申请好友
    private String selectCondition;
    //等级(会员等级)
    private String level;
    private String avatar;
    private String sign;
    private String email;
    //性别 0未知 1男 2女
    private int gender;
    //账号类型
    private int accountType;
    private String userCenterToken;
    private String userCenterId;
    //    级别 1.普通用户 2.体验VIP 3.商业用户 4.VIP用户
    private String vipLevel;

    //账号标识 账号标识(0:正常,1:黑名单,2:未激活,3:已登录,4:登录失败登录密码错误,5:删除)
    //此处，0正常，1黑名单，5被删除
    private int flag;
    private String lastLoginIp;
    private long lastLoginTime;
    /**
     * A long that stays 0 until set; nothing in this class updates it when setSosoNo runs.
     */
    private long lastUpdateTimeBySosoNo;
    private String buildIp;
    private long buildTime;
    //客户端的名称，如ios的deviceToken、前端的wbToken（hw/sj/default?）
    private String mobileToken;
    //是否在线(离线/在线)(0:离线,1:在线)
    private String online;
    //卖家是否请求过他家排名
    private String isRelationVip;
    //系统赠送的用户标签 0：非系统赠送标签好友 1：系统赠送标签好友
    private int systemFriendFlag;
    //记录上次的登录者cookie
    private String cookie;
    private String terminal;//接入终端
    //拓展字段
    private String remark;//备注
    private String source;
    private String assistantNote;
    private int audioCues;//钥匙低电量报警, 0 关闭 1开启
    private int vibratesCues;//震动低电量报警


    /**
     * Read through isChecked only; unlike HChatRoom and HGroupMember there is no getChecked here,
     * so code that expects that getter name will not find one.
     */
    private boolean checked;//是否选中（是否多选）(自添加)

    public int getAccountType() {
        return accountType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAssistantNote() {
        return assistantNote;
    }

    public int getAudioCues() {
        return audioCues;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBuildIp() {
        return buildIp;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public String getCookie() {
        return cookie;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the int code as stored; a new instance reports 0, which the field's notes read as
     * normal, until setFlag runs.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * A new instance reports 0, which the field's notes list as unknown.
     */
    public int getGender() {
        return gender;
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

    public String getSortName() {
        return sortName;
    }

    /**
     * The value is a String, so compare it as text, for example "1".equals(getOnline()), rather
     * than as a number.
     */
    public String getOnline() {
        return online;
    }

    public String getOtherId() {
        return otherId;
    }

    public String getPassword() {
        return password;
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

    /**
     * Returns the code as text, so a check for code 3 must compare against "3" with equals.
     */
    public String getSelectCondition() {
        return selectCondition;
    }

    public String getSign() {
        return sign;
    }

    public String getSosoNo() {
        return sosoNo;
    }

    public String getSource() {
        return source;
    }

    public int getSystemFriendFlag() {
        return systemFriendFlag;
    }

    public String getTerminal() {
        return terminal;
    }

    /**
     * Returns the type code as a String, so compare it with equals, for example
     * "9".equals(getType()); == or an int comparison will not match.
     */
    public String getType() {
        return type;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public String getUserCenterToken() {
        return userCenterToken;
    }

    public int getVibratesCues() {
        return vibratesCues;
    }

    /**
     * The level codes in the field's notes are stored as text, so compare against "4" and not the
     * number 4.
     */
    public String getVipLevel() {
        return vipLevel;
    }

    public String getWzId() {
        return wzId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAssistantNote(String assistantNote) {
        this.assistantNote = assistantNote;
    }

    public void setAudioCues(int audioCues) {
        this.audioCues = audioCues;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBuildIp(String buildIp) {
        this.buildIp = buildIp;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores any int; values outside the listed codes are kept as given.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    /**
     * Takes any String; the field's notes list "0" for offline and "1" for online.
     */
    public void setOnline(String online) {
        this.online = online;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setSelectCondition(String selectCondition) {
        this.selectCondition = selectCondition;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSosoNo(String sosoNo) {
        this.sosoNo = sosoNo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSystemFriendFlag(int systemFriendFlag) {
        this.systemFriendFlag = systemFriendFlag;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Accepts any String; no check against the listed codes happens here.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public void setUserCenterToken(String userCenterToken) {
        this.userCenterToken = userCenterToken;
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
}
