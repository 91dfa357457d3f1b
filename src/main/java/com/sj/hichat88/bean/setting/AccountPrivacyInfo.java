/*
 * Holds one account's privacy settings as int values, together with an account id and a record id.
 * Every field is a plain int with a getter and a setter that do no checking, so any int is
 * accepted and a field that was never set reads 0.
 */
package com.sj.hichat88.bean.setting;

public class AccountPrivacyInfo {
    private int accountId;
    private int displayPhone;
    private int id;
    private int liveStatus;
    private int orderStatus;
    private int pushInGroup;
    private int searchPhone;
    private int searchQrcode;
    private int searchSosoNo;
    private int stepStatus;

    public int getAccountId() {
        return this.accountId;
    }

    public int getDisplayPhone() {
        return this.displayPhone;
    }

    public int getId() {
        return this.id;
    }

    public int getLiveStatus() {
        return this.liveStatus;
    }

    public int getOrderStatus() {
        return this.orderStatus;
    }

    public int getPushInGroup() {
        return this.pushInGroup;
    }

    public int getSearchPhone() {
        return this.searchPhone;
    }

    public int getSearchQrcode() {
        return this.searchQrcode;
    }

    public int getSearchSosoNo() {
        return this.searchSosoNo;
    }

    public int getStepStatus() {
        return this.stepStatus;
    }

    /**
     * Each setter stores its argument as given and rejects or normalizes nothing, so callers own
     * whatever range a setting needs.
     */
    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setDisplayPhone(int displayPhone) {
        this.displayPhone = displayPhone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPushInGroup(int pushInGroup) {
        this.pushInGroup = pushInGroup;
    }

    public void setSearchPhone(int searchPhone) {
        this.searchPhone = searchPhone;
    }

    public void setSearchQrcode(int searchQrcode) {
        this.searchQrcode = searchQrcode;
    }

    public void setSearchSosoNo(int searchSosoNo) {
        this.searchSosoNo = searchSosoNo;
    }

    public void setStepStatus(int stepStatus) {
        this.stepStatus = stepStatus;
    }
}
