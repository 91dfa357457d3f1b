/*
 * Carries one account submission as three strings: a config id, the account value and an image
 * reference. Each setter overwrites its field without checks, and no constructor sets anything, so
 * fields that were never set read as null.
 */
package com.sj.hichat88.bean;

public class AccountSubmitItem {

    private String accountLoginConfigId;
    private String platformAccount;
    private String platformAccountImg;

    public String getAccountLoginConfigId() {
        return accountLoginConfigId;
    }

    public String getPlatformAccount() {
        return platformAccount;
    }

    public String getPlatformAccountImg() {
        return platformAccountImg;
    }

    public void setAccountLoginConfigId(String accountLoginConfigId) {
        this.accountLoginConfigId = accountLoginConfigId;
    }

    public void setPlatformAccount(String platformAccount) {
        this.platformAccount = platformAccount;
    }

    public void setPlatformAccountImg(String platformAccountImg) {
        this.platformAccountImg = platformAccountImg;
    }
}
