/*
 * Holds one category record: ids, category strings, a status, time strings and two booleans,
 * classifySelected and partnerSelected. Equality and hashing use secondCategories alone, so two
 * records with the same secondCategories count as equal even if every other field differs.
 * Collections such as HashSet, or List.contains, therefore treat records with matching
 * secondCategories as duplicates.
 */
package com.sj.hichat88.bean;

import java.util.Objects;

public class ExchangeClassifyBean {

    private int id;
    private String merchantId;
    private String secondCategories;
    private String groupCategories;
    private String cooperate;
    private int status;
    private String createTime;
    private String updateTime;

    /**
     * The two selection booleans take no part in equals or hashCode, so toggling them keeps an
     * object's place in a hash-based collection.
     */
    private boolean classifySelected;
    private boolean partnerSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a base instance, even with the same secondCategories.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExchangeClassifyBean that = (ExchangeClassifyBean) o;
        // Objects.equals treats two null values as equal, so two records that both lack
        // secondCategories compare equal.
        return Objects.equals(secondCategories, that.secondCategories);
    }

    public String getCooperate() {
        return cooperate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGroupCategories() {
        return groupCategories;
    }

    public int getId() {
        return id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getSecondCategories() {
        return secondCategories;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the equals/hashCode
        // contract. Changing secondCategories while the object is in a HashSet or used as a
        // HashMap key would leave it in the wrong bucket.
        return Objects.hash(secondCategories);
    }

    public boolean isClassifySelected() {
        return classifySelected;
    }

    public boolean isPartnerSelected() {
        return partnerSelected;
    }

    public void setClassifySelected(boolean classifySelected) {
        this.classifySelected = classifySelected;
    }

    public void setCooperate(String cooperate) {
        this.cooperate = cooperate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGroupCategories(String groupCategories) {
        this.groupCategories = groupCategories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPartnerSelected(boolean partnerSelected) {
        this.partnerSelected = partnerSelected;
    }

    public void setSecondCategories(String secondCategories) {
        this.secondCategories = secondCategories;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
