/*
 * Holds one page of records: the paging values total, size, current and pages, plus the list of
 * RecordsBean entries. The paging values are stored as given and never checked against the list,
 * so records.size() need not equal size, and nothing recomputes pages from total. RecordsBean
 * repeats many CommentDetailBean fields with different types. id, rownum and commentTotal are ints
 * here but Strings there, avgScore is a float here but a String there, and browse and counts are
 * Strings here but an int and a float there. Copying values between the two classes needs explicit
 * conversion.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentListBean implements Serializable {

    /**
     * Text, unlike the int size and current, so total has to be parsed before it can be compared
     * with them.
     */
    private String total;
    /**
     * Reads 0 until set; no check rejects 0 or negative values.
     */
    private int size;
    private int current;
    private String pages;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so both sides
     * share one mutable list.
     */
    private List<RecordsBean> records;

    public String getTotal() {
        return total;
    }

    public int getSize() {
        return size;
    }

    public int getCurrent() {
        return current;
    }

    public String getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * Static nested class for one entry, so instances can be built without a CommentListBean.
     */
    public static class RecordsBean implements Serializable {

        private int id;
        private String logo;
        private String url1;
        private String url2;
        private String url3;
        private String url4;
        private String name;
        private float reputation;
        private float depositExtract;
        private float service;
        private float evaluation;
        /**
         * A float here, defaulting to 0.0 when unset, unlike the String avgScore in
         * CommentDetailBean.
         */
        private float avgScore;
        private String introduction;
        private String browse;
        private String counts;
        private String cateId;
        private int rownum;
        private String isPraise;
        private int isCollection;
        /**
         * Declared String rather than a List, so it holds at most one text value.
         */
        private String commentVoList;
        private int commentTotal;
        /**
         * Elements are RecordsBean, the enclosing type itself, so each entry carries every record
         * field and may hold its own categoryList in turn.
         */
        private List<RecordsBean> categoryList;
        private String createDate;
        private String createDateStr;

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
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

        public String getUrl4() {
            return url4;
        }

        public String getName() {
            return name;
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

        public float getAvgScore() {
            return avgScore;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getBrowse() {
            return browse;
        }

        public String getCounts() {
            return counts;
        }

        public String getCateId() {
            return cateId;
        }

        public int getRownum() {
            return rownum;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public String getCommentVoList() {
            return commentVoList;
        }

        public int getCommentTotal() {
            return commentTotal;
        }

        public List<RecordsBean> getCategoryList() {
            return categoryList;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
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

        public void setUrl4(String url4) {
            this.url4 = url4;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setAvgScore(float avgScore) {
            this.avgScore = avgScore;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setBrowse(String browse) {
            this.browse = browse;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }

        /**
         * Only a String can be stored, in line with the field's declared type.
         */
        public void setCommentVoList(String commentVoList) {
            this.commentVoList = commentVoList;
        }

        public void setCommentTotal(int commentTotal) {
            this.commentTotal = commentTotal;
        }

        /**
         * Keeps the caller's list reference, so later edits to that list are reflected here.
         */
        public void setCategoryList(List<RecordsBean> categoryList) {
            this.categoryList = categoryList;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        /**
         * createDate and createDateStr are independent strings; setting one never updates the
         * other.
         */
        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }
    }
}
