/*
 * Carries five string ids for one delete request, with plain accessors. groupIds and friendIds are
 * single strings despite their plural names, so splitting them into separate ids is left to the
 * code that reads them, and nothing here checks their format.
 */
package com.sj.hichat88.bean;

public class DeleteMsgBean {

    private String id;
    private String merchantId;
    private String accountId;
    private String groupIds;
    private String friendIds;

    public String getAccountId() {
        return accountId;
    }

    public String getFriendIds() {
        return friendIds;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public String getId() {
        return id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setFriendIds(String friendIds) {
        this.friendIds = friendIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
