/*
 * Carries one login record: the account, IP, terminal and user id as strings and the login time as
 * a long, each behind plain accessors with no validation. String fields stay null and loginDate
 * stays 0 until set.
 */
package com.sj.hichat88.bean.setting;

public class LoginRecordInfo {
    private String account;
    private String ip;
    private long loginDate;
    private String terminal;
    private String userId;

    public String getAccount() {
        return this.account;
    }

    public String getIp() {
        return this.ip;
    }

    public long getLoginDate() {
        return this.loginDate;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
