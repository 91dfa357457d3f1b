/*
 * Plain holder for one named grouping owned by an account, with its creation time and two int
 * codes for default status and kind; values go in through the constructor or setters and come back
 * unchanged.
 */
package com.sj.hichat88.bean;

public class HSubgroup {

    /**
     * Fields have package access, so classes in this package can assign them directly; id is a
     * Long that may be null, unlike the primitive fields that default to 0.
     */
    Long id;
    String classificationName;//分组名
    String accountId;//分组拥有着Id
    long buildTime;//创建时间
    int isDefault;//是否是默认好友分组 0否 1是
    int type;//是否是群分组 1联系人分组 2群分组

    public String getAccountId() {
        return accountId;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public Long getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getType() {
        return type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HSubgroup(Long id, String classificationName, String accountId, long buildTime,
            int isDefault, int type) {
        this.id = id;
        this.classificationName = classificationName;
        this.accountId = accountId;
        this.buildTime = buildTime;
        this.isDefault = isDefault;
        this.type = type;
    }

    public HSubgroup() {
    }
}
