/*
 * Holds one configuration record: an int id, a version string, a creation-date string, and
 * fourteen further int fields, all with plain getters and setters. No method combines or checks
 * the values, so how each int is read is left to callers. Because the ints are primitives, a field
 * that is never set reads as 0, not null.
 */
package com.sj.hichat88.bean;

public class AppConfig {

    /**
     * id is an int, unlike the String ids in several other beans in this package, so it defaults
     * to 0 when unset.
     */
    private int id;
    /**
     * appVersion and createDate are kept as raw strings; nothing here parses or compares them, so
     * ordering versions or reading dates needs parsing by the caller.
     */
    private String appVersion;
    /**
     * The int fields from here down have no declared range; each getter returns whatever was
     * stored, negative values included.
     */
    private int modifyPassword;
    private int modifyPhone;
    private int isShowRegist;
    private int isShowWzLogin;
    private int modifyNickName;
    private int modifyAvatar;
    private int modifySosoNo;
    private int isShowExchangeHt;
    private int isShowExchangeWz;
    private int operaterVipMsg;
    private int ordinaryVipMsg;
    private int ordinaryMsg;
    /**
     * isopenVoiceMsg keeps its lower-case o in the field and in both accessor names
     * (getIsopenVoiceMsg, setIsopenVoiceMsg), so a rename has to change all three together.
     */
    private int isopenVoiceMsg;
    private int localWzRegister;
    private String createDate;

    public String getAppVersion() {
        return appVersion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public int getIsShowExchangeHt() {
        return isShowExchangeHt;
    }

    public int getIsShowExchangeWz() {
        return isShowExchangeWz;
    }

    public int getIsShowRegist() {
        return isShowRegist;
    }

    public int getIsShowWzLogin() {
        return isShowWzLogin;
    }

    public int getIsopenVoiceMsg() {
        return isopenVoiceMsg;
    }

    public int getLocalWzRegister() {
        return localWzRegister;
    }

    public int getModifyAvatar() {
        return modifyAvatar;
    }

    public int getModifyNickName() {
        return modifyNickName;
    }

    public int getModifyPassword() {
        return modifyPassword;
    }

    public int getModifyPhone() {
        return modifyPhone;
    }

    public int getModifySosoNo() {
        return modifySosoNo;
    }

    public int getOperaterVipMsg() {
        return operaterVipMsg;
    }

    public int getOrdinaryMsg() {
        return ordinaryMsg;
    }

    public int getOrdinaryVipMsg() {
        return ordinaryVipMsg;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsShowExchangeHt(int isShowExchangeHt) {
        this.isShowExchangeHt = isShowExchangeHt;
    }

    public void setIsShowExchangeWz(int isShowExchangeWz) {
        this.isShowExchangeWz = isShowExchangeWz;
    }

    public void setIsShowRegist(int isShowRegist) {
        this.isShowRegist = isShowRegist;
    }

    public void setIsShowWzLogin(int isShowWzLogin) {
        this.isShowWzLogin = isShowWzLogin;
    }

    public void setIsopenVoiceMsg(int isopenVoiceMsg) {
        this.isopenVoiceMsg = isopenVoiceMsg;
    }

    public void setLocalWzRegister(int localWzRegister) {
        this.localWzRegister = localWzRegister;
    }

    public void setModifyAvatar(int modifyAvatar) {
        this.modifyAvatar = modifyAvatar;
    }

    public void setModifyNickName(int modifyNickName) {
        this.modifyNickName = modifyNickName;
    }

    public void setModifyPassword(int modifyPassword) {
        this.modifyPassword = modifyPassword;
    }

    public void setModifyPhone(int modifyPhone) {
        this.modifyPhone = modifyPhone;
    }

    public void setModifySosoNo(int modifySosoNo) {
        this.modifySosoNo = modifySosoNo;
    }

    public void setOperaterVipMsg(int operaterVipMsg) {
        this.operaterVipMsg = operaterVipMsg;
    }

    public void setOrdinaryMsg(int ordinaryMsg) {
        this.ordinaryMsg = ordinaryMsg;
    }

    public void setOrdinaryVipMsg(int ordinaryVipMsg) {
        this.ordinaryVipMsg = ordinaryVipMsg;
    }
}
