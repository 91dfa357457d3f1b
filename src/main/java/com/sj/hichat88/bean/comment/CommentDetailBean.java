/*
 * Holds the detail of one record: identifying text, four numbered URL strings, float scores,
 * counters, flags and a list of category names kept in a nested class. Every method is a plain
 * getter or setter, and no value is computed from another. For example, avgScore is its own String
 * and is not derived from reputation, depositExtract, service and evaluation. The class and its
 * nested class implement Serializable, so the category list is serialized along with the bean.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentDetailBean implements Serializable{

    private String id;
    private String name;
    private String introduction;
    private String logo;
    private String cateId;
    private String url1;
    private String url2;
    private String url3;
    /**
     * The float fields (counts, reputation, depositExtract, service, evaluation) read 0.0 until
     * set, so an unset score looks the same as a real zero.
     */
    private float counts;
    private int browse;
    private String createDate;
    private String createDateStr;
    private String url4;
    private float reputation;
    private float depositExtract;
    private float service;
    private float evaluation;
    /**
     * Numeric-looking but stored as a String. Float.parseFloat("4.5") gives 4.5f, while a null
     * value makes it throw NullPointerException.
     */
    private String avgScore;
    private String commentTotal;
    private String isPraise;
    /**
     * A primitive int defaulting to 0, while the neighbouring isPraise is a String that defaults
     * to null; code checking both flags has to handle the two types differently.
     */
    private int isCollection;
    private String rownum;
    /**
     * Set and returned as the same reference, so changes to the list made through the getter also
     * change this bean's list.
     */
    private List<CategoryListBean> categoryList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLogo() {
        return logo;
    }

    public String getCateId() {
        return cateId;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    public float getCounts() {
        return counts;
    }

    public int getBrowse() {
        return browse;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getUrl4() {
        return url4;
    }

    public float getReputation() {
        return reputation;
    }

    public float getDepositExtract() {
        return depositExtract;
    }

    public float getService() {
        return service;
    }

    public float getEvaluation() {
        return evaluation;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getCommentTotal() {
        return commentTotal;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public String getRownum() {
        return rownum;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public void setCounts(float counts) {
        this.counts = counts;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    public void setReputation(float reputation) {
        this.reputation = reputation;
    }

    public void setDepositExtract(float depositExtract) {
        this.depositExtract = depositExtract;
    }

    public void setService(float service) {
        this.service = service;
    }

    public void setEvaluation(float evaluation) {
        this.evaluation = evaluation;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public void setCommentTotal(String commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public void setCategoryList(List<CategoryListBean> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Static nested holder for a single name string, creatable without a CommentDetailBean.
     */
    public static class CategoryListBean implements Serializable{
        private String name;

        public String getName() {
            return name;
        }

        /**
         * Accepts null, which getName then returns as is.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
