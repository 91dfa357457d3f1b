/*
 * Holds a user's profile and settings as a flat set of fields with accessors, most of them plain.
 * A few getters substitute values: getId never returns null, and getNickName and getUsername each
 * fall back to the other when their own field is empty. updatePartInfo merges a second UserInfo
 * into this one. It copies most text and object fields only when present, but copies five int
 * settings and diamonds unconditionally, so the order in which merges run decides which values
 * survive.
 */
package com.sj.hichat88.bean;

import android.text.TextUtils;

public class UserInfo {
    private String id;
    /**
     * These on/off ints use 1 for on and 2 for off, so an unset field reads 0 and matches neither;
     * the same holds for audioCues, isShowExchangeHt, isShowExchangeWz, showNotice and
     * sessionSort.
     */
    private int vibratesCues;//是否震动提醒，1开，2关
    private int audioCues;//是否语音提醒，1开，2关
    private FriendInfo assistantAccountVo;// 会话助手信息
    private String avatar;// 头像地址
    private String birthday;// 当前用户的生日
    private String buildIp;// 创建人ip
    private String countryCode;// 国家区号
    /**
     * Kept as text rather than a number; updatePartInfo copies it even when null, unlike the other
     * text fields it touches.
     */
    private String diamonds;// 钻石
    private String email;// 邮箱
    private String exchangeMobileUrl;// 自动兑换手机弹出广告链接
    private int flag;// 用于判断是否要更新废弃的分组id的用户信息标识,0为token过来的一次性，1为用于更新当个坏的headId，2为更新全部用户信息
    private String friendNote;// 好友备注名称
    /**
     * 0 is both the female code and the value of an unset int, so a missing gender reads as
     * female; updatePartInfo copies it with no check.
     */
    private int gender; // 性别  0=女  1=男
    private int haveVipAssistant;
    /**
     * isAnchor, isPopup, isVip and isRelationVip are Strings holding "0" or "1" rather than ints,
     * so callers compare them as text, and they are null until set.
     */
    private String isAnchor;// 是否为主播,0=否,1=是
    /**
     * An unset field reads 0, which is the hidden state.
     */
    private int isOpenOrder;// 0-隐身;1-显身
    private String isPopup;// 是否弹出，0=否，1=是
    private String isVip;// 是否vip,0=否,1=是
    private int isShowExchangeHt;//自动兑换开关 1开，2关
    private int isShowExchangeWz;//万众猫开关 1开，2关
    private String lastLoginIp;// 登录ip
    private String lastLoginTime;// 登录时间
    private String level;// 等级
    private String mobileToken;// 登陆接口返回的token
    private String nickName;// 昵称
    private String no;// 商户号
    private String otherId;// 第三方id
    private String password;// 密码
    private String phone;// 手机
    private int phoneDisplayMark; // 手机号显示状态
    private int pwdStatus; // 支付密码状态 1:已设置；0：未设置
    private String qrCode;// 二维码
    private int showNotice;//闪屏是否弹出广告  1弹，2不弹
    private String sign;// 签名
    private String sosoNo;// 搜搜号
    private String status;// 状态
    private String terminal;// 用户被踢出下线的设备id
    private String type;// 应用类型
    private String userCenterId;// 第三方用户中心sso登录id
    private String userCenterToken;// 第三方用户中心sso登录token
    private String username;// 用户名
    private String remark;// 备注
    private String cookie;//cookie
    //聊天室排序：1开，2关
    private int sessionSort;
    // 用户来源 1：本身 2：好友 3:分组 4:群
    private int source;
    //用户来源，1：友聊 2：孵化
    private String sourceFlag;
    private String lastUpdateTimeBySosoNo;// 更新时间
    // 第三方集成标识
    private String merchantId;
    // 是否第三方集成用户 0：不是；1：是
    private String isRelationVip;
    private String selectCondition;
    /**
     * The only field with an initializer, so a new instance reports account type 1 while every
     * other int starts at 0.
     */
    private int accountType = 1;
    private String salt;// 盐值
    //返回结果判断是否是系统帮助好友  1=是  0=否
    private int systemFriendFlag;

    public String getAccount() {
        return account;
    }

    /**
     * Declared after its getter; Java resolves instance fields anywhere in the class body, so the
     * position has no effect, and the same is true for areaCode, wzId and vipAssistant further
     * down.
     */
    private String account;// 聊趣吧账号

    public int getAccountType() {
        return accountType;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public FriendInfo getAssistantAccountVo() {
        return assistantAccountVo;
    }

    public int getAudioCues() {
        return audioCues;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBuildIp() {
        return buildIp;
    }

    public String getCookie() {
        return cookie;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getEmail() {
        return email;
    }

    public String getExchangeMobileUrl() {
        return exchangeMobileUrl;
    }

    public int getFlag() {
        return flag;
    }

    public String getFriendNote() {
        return friendNote;
    }

    public int getGender() {
        return gender;
    }

    public int getHaveVipAssistant() {
        return haveVipAssistant;
    }

    /**
     * Maps null and "" alike to "", so callers never see null here even though setId stores null
     * as given.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public int getIsOpenOrder() {
        return isOpenOrder;
    }

    public String getIsPopup() {
        return isPopup;
    }

    public String getIsRelationVip() {
        return isRelationVip;
    }

    public int getIsShowExchangeHt() {
        return isShowExchangeHt;
    }

    public int getIsShowExchangeWz() {
        return isShowExchangeWz;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLastUpdateTimeBySosoNo() {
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

    /**
     * Falls back to username when nickName is null or empty. Example: with nickName null and
     * username "abc" it returns "abc"; if both are null it returns null, because the fallback
     * value is not checked.
     */
    public String getNickName() {
        if (TextUtils.isEmpty(nickName)) {
            return username;
        }
        return nickName;
    }

    public String getNo() {
        return no;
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

    public int getPhoneDisplayMark() {
        return phoneDisplayMark;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getSalt() {
        return salt;
    }

    public String getSelectCondition() {
        return selectCondition;
    }

    public int getSessionSort() {
        return sessionSort;
    }

    public int getShowNotice() {
        return showNotice;
    }

    public String getSign() {
        return sign;
    }

    public String getSosoNo() {
        return sosoNo;
    }

    public int getSource() {
        return source;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public String getStatus() {
        return status;
    }

    public int getSystemFriendFlag() {
        return systemFriendFlag;
    }

    public String getTerminal() {
        return terminal;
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

    /**
     * Mirrors getNickName: with username empty it returns nickName as is, so both getters give the
     * same value whenever exactly one of the two fields is set.
     */
    public String getUsername() {
        if (TextUtils.isEmpty(username)) {
            return nickName;
        }
        return username;
    }

    public int getVibratesCues() {
        return vibratesCues;
    }

    /**
     * vipAssistant is an object kept apart from the int haveVipAssistant; updatePartInfo copies
     * the object but never the int, so the int keeps its old value after a merge.
     */
    public FriendInfo getVipAssistant() {
        return vipAssistant;
    }

    public String getWzId() {
        return wzId;
    }

    /**
     * An int kept separate from the String countryCode; the two are set and read independently.
     */
    private int areaCode;
    private String wzId;
    // 拥有的vip聊天助手
    private FriendInfo vipAssistant;


    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public void setAssistantAccountVo(FriendInfo assistantAccountVo) {
        this.assistantAccountVo = assistantAccountVo;
    }

    public void setAudioCues(int audioCues) {
        this.audioCues = audioCues;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBuildIp(String buildIp) {
        this.buildIp = buildIp;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExchangeMobileUrl(String exchangeMobileUrl) {
        this.exchangeMobileUrl = exchangeMobileUrl;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFriendNote(String friendNote) {
        this.friendNote = friendNote;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHaveVipAssistant(int haveVipAssistant) {
        this.haveVipAssistant = haveVipAssistant;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAnchor(String isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setIsOpenOrder(int isOpenOrder) {
        this.isOpenOrder = isOpenOrder;
    }

    public void setIsPopup(String isPopup) {
        this.isPopup = isPopup;
    }

    public void setIsRelationVip(String isRelationVip) {
        this.isRelationVip = isRelationVip;
    }

    public void setIsShowExchangeHt(int isShowExchangeHt) {
        this.isShowExchangeHt = isShowExchangeHt;
    }

    public void setIsShowExchangeWz(int isShowExchangeWz) {
        this.isShowExchangeWz = isShowExchangeWz;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastUpdateTimeBySosoNo(String lastUpdateTimeBySosoNo) {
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

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneDisplayMark(int phoneDisplayMark) {
        this.phoneDisplayMark = phoneDisplayMark;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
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

    public void setSessionSort(int sessionSort) {
        this.sessionSort = sessionSort;
    }

    public void setShowNotice(int showNotice) {
        this.showNotice = showNotice;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSosoNo(String sosoNo) {
        this.sosoNo = sosoNo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSystemFriendFlag(int systemFriendFlag) {
        this.systemFriendFlag = systemFriendFlag;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVibratesCues(int vibratesCues) {
        this.vibratesCues = vibratesCues;
    }

    public void setVipAssistant(FriendInfo vipAssistant) {
        this.vipAssistant = vipAssistant;
    }

    public void setWzId(String wzId) {
        this.wzId = wzId;
    }

    /**
     * 更新用户信息
     */
    public void updatePartInfo(UserInfo info) {
        // A null argument leaves everything unchanged. The method reads info's fields directly
        // rather than through its getters, so the nickname/username fallbacks do not apply: an
        // info with username "abc" and an empty nickName updates username only.
        if (info == null) {
            return;
        }
        // Text fields are copied only when non-empty, so a blank or missing value in info never
        // erases what this object holds; nickName, username, avatar, sign, sourceFlag,
        // userCenterId and birthday all follow this rule.
        if (!TextUtils.isEmpty(info.nickName)) {
            setNickName(info.nickName);
        }
        if (!TextUtils.isEmpty(info.username)) {
            setUsername(info.username);
        }
        if (!TextUtils.isEmpty(info.avatar)) {
            setAvatar(info.avatar);
        }
        if (!TextUtils.isEmpty(info.sign)) {
            setSign(info.sign);
        }
        if (!TextUtils.isEmpty(info.sourceFlag)) {
            setSourceFlag(info.sourceFlag);
        }
        if (!TextUtils.isEmpty(info.userCenterId)) {
            setUserCenterId(info.userCenterId);
        }
        // The assistant objects are copied only when non-null, and the reference is stored as is,
        // so both UserInfo objects then point at the same FriendInfo instance.
        if (info.getAssistantAccountVo() != null) {
            setAssistantAccountVo(info.assistantAccountVo);
        }
        if (info.getVipAssistant() != null) {
            setVipAssistant(info.vipAssistant);
        }
        if (!TextUtils.isEmpty(info.birthday)) {
            setBirthday(info.birthday);
        }
        // From here on values are copied with no check, so an incoming 0 overwrites the current
        // setting. Example: an info carrying only a nickname sets audioCues, the two exchange
        // switches, vibratesCues and gender to 0.
        setAudioCues(info.audioCues);
        setIsShowExchangeHt(info.isShowExchangeHt);
        setIsShowExchangeWz(info.isShowExchangeWz);
        setVibratesCues(info.vibratesCues);
        setGender(info.gender);
        // Like the five ints above, diamonds is copied even when null. Fields this method never
        // names, such as id, phone, mobileToken, flag and accountType, keep their prior values.
        setDiamonds(info.diamonds);
    }


}
