/*
 * Holds one record made of a deposit summary, a list of notice entries and a single URL string,
 * with nested static classes for the deposit and notice parts. Every member is a plain field
 * behind a getter and setter pair. No method validates, converts or derives anything, so each read
 * returns exactly what a caller last stored. All three classes implement Serializable, so Java
 * serialization can write a whole instance together with its nested deposit object and each notice
 * in the list. That only succeeds if the list implementation and every object held in an
 * Object-typed notice field are serializable too; otherwise it throws NotSerializableException.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields stay null until their setters run, so code reading getDeposit, getNotice or getVipUrl has
 * to handle a missing part.
 */
public class VIPBean implements Serializable {

    private DepositBean deposit;
    /**
     * The setter keeps the caller's list reference and the getter hands back that same reference.
     * Adding or removing notices through either side is therefore seen by both, and an empty list
     * and null remain two distinct states.
     */
    private List<NoticeBean> notice;
    private String vipUrl;

    public DepositBean getDeposit() {
        return deposit;
    }

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    /**
     * Replaces the whole nested deposit object in one step; passing null clears it, and later
     * getDeposit calls return null.
     */
    public void setDeposit(DepositBean deposit) {
        this.deposit = deposit;
    }

    public void setNotice(List<NoticeBean> notice) {
        this.notice = notice;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    /**
     * Static nested class, so it can be created and filled on its own without a VIPBean. Only
     * isVip and cooperative are ints; every other field is a String, including totalDeposit,
     * thisDeposit, deposit and thisPoints. Any arithmetic on those needs parsing by the caller,
     * and Integer.parseInt throws NumberFormatException on null or on text such as "1,000".
     */
    public static class DepositBean implements Serializable {

        /**
         * Primitive int, so it reads 0 until set, and a bean that was never assigned cannot be
         * told apart from one explicitly set to 0.
         */
        private int isVip;
        private String wzId;
        private String account;
        private String gradeLevel;
        private String gradeName;
        private String thisLevel;
        private String thisLevelName;
        /**
         * Kept as text, so comparing two totals with compareTo orders them as strings: "900" sorts
         * after "1000".
         */
        private String totalDeposit;
        private String thisPoints;
        private String thisDeposit;
        private String deposit;
        private String lastName;
        private String lastLevel;
        private String lastMonthly;
        /**
         * Also a primitive int that defaults to 0, with the same unset-versus-zero ambiguity as
         * isVip.
         */
        private int cooperative;
        private String gradeTitle;

        public int getIsVip() {
            return isVip;
        }

        public String getWzId() {
            return wzId;
        }

        public String getAccount() {
            return account;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getThisLevel() {
            return thisLevel;
        }

        public String getThisLevelName() {
            return thisLevelName;
        }

        public String getTotalDeposit() {
            return totalDeposit;
        }

        public String getThisPoints() {
            return thisPoints;
        }

        public String getThisDeposit() {
            return thisDeposit;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getLastName() {
            return lastName;
        }

        public String getLastLevel() {
            return lastLevel;
        }

        public String getLastMonthly() {
            return lastMonthly;
        }

        public int getCooperative() {
            return cooperative;
        }

        public String getGradeTitle() {
            return gradeTitle;
        }

        /**
         * No range check: negative or large ints are stored unchanged.
         */
        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public void setWzId(String wzId) {
            this.wzId = wzId;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public void setThisLevel(String thisLevel) {
            this.thisLevel = thisLevel;
        }

        public void setThisLevelName(String thisLevelName) {
            this.thisLevelName = thisLevelName;
        }

        public void setTotalDeposit(String totalDeposit) {
            this.totalDeposit = totalDeposit;
        }

        public void setThisPoints(String thisPoints) {
            this.thisPoints = thisPoints;
        }

        public void setThisDeposit(String thisDeposit) {
            this.thisDeposit = thisDeposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setLastLevel(String lastLevel) {
            this.lastLevel = lastLevel;
        }

        public void setLastMonthly(String lastMonthly) {
            this.lastMonthly = lastMonthly;
        }

        public void setCooperative(int cooperative) {
            this.cooperative = cooperative;
        }

        public void setGradeTitle(String gradeTitle) {
            this.gradeTitle = gradeTitle;
        }
    }

    /**
     * Only linkH5 and title are typed String; the other twenty-five fields are declared Object.
     * Their getters return Object, and a caller has to test with instanceof and cast before using
     * a value as text, a number or a collection.
     */
    public static class NoticeBean implements Serializable {

        private String linkH5;
        private String title;
        private Object noticeId;
        private Object showMark;
        private Object styleType;
        private Object content;
        private Object coverPic;
        /**
         * Declared Object like its neighbours, so this class fixes no element type and does not
         * guarantee an array or list is stored here.
         */
        private Object coverPicArray;
        private Object noticeType;
        private Object topMark;
        private Object createDate;
        private Object consultMethod;
        private Object consultNo;
        private Object categoryId;
        private Object categoryName;
        private Object consultName;
        private Object noticeStatus;
        private Object activityTime;
        private Object activityStartTime;
        private Object activityEndTime;
        private Object publishTime;
        private Object duration;
        private Object showType;
        private Object publishTimeStr;
        private Object videoResource;
        private Object cooperateId;
        private Object cooperateName;

        public String getLinkH5() {
            return linkH5;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns whatever object was stored, possibly null. Equality on it uses that object's own
         * equals, so an Integer 5 and the String "5" compare unequal.
         */
        public Object getNoticeId() {
            return noticeId;
        }

        public Object getShowMark() {
            return showMark;
        }

        public Object getStyleType() {
            return styleType;
        }

        public Object getContent() {
            return content;
        }

        public Object getCoverPic() {
            return coverPic;
        }

        public Object getCoverPicArray() {
            return coverPicArray;
        }

        public Object getNoticeType() {
            return noticeType;
        }

        public Object getTopMark() {
            return topMark;
        }

        public Object getCreateDate() {
            return createDate;
        }

        public Object getConsultMethod() {
            return consultMethod;
        }

        public Object getConsultNo() {
            return consultNo;
        }

        public Object getCategoryId() {
            return categoryId;
        }

        public Object getCategoryName() {
            return categoryName;
        }

        public Object getConsultName() {
            return consultName;
        }

        public Object getNoticeStatus() {
            return noticeStatus;
        }

        public Object getActivityTime() {
            return activityTime;
        }

        public Object getActivityStartTime() {
            return activityStartTime;
        }

        public Object getActivityEndTime() {
            return activityEndTime;
        }

        public Object getPublishTime() {
            return publishTime;
        }

        public Object getDuration() {
            return duration;
        }

        public Object getShowType() {
            return showType;
        }

        public Object getPublishTimeStr() {
            return publishTimeStr;
        }

        public Object getVideoResource() {
            return videoResource;
        }

        public Object getCooperateId() {
            return cooperateId;
        }

        public Object getCooperateName() {
            return cooperateName;
        }

        /**
         * Accepts only a String, so unlike the Object setters the compiler rejects non-text values
         * here.
         */
        public void setLinkH5(String linkH5) {
            this.linkH5 = linkH5;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Takes any Object, so a String, a boxed number or null are all stored without complaint.
         */
        public void setNoticeId(Object noticeId) {
            this.noticeId = noticeId;
        }

        public void setShowMark(Object showMark) {
            this.showMark = showMark;
        }

        public void setStyleType(Object styleType) {
            this.styleType = styleType;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setCoverPic(Object coverPic) {
            this.coverPic = coverPic;
        }

        public void setCoverPicArray(Object coverPicArray) {
            this.coverPicArray = coverPicArray;
        }

        public void setNoticeType(Object noticeType) {
            this.noticeType = noticeType;
        }

        public void setTopMark(Object topMark) {
            this.topMark = topMark;
        }

        public void setCreateDate(Object createDate) {
            this.createDate = createDate;
        }

        public void setConsultMethod(Object consultMethod) {
            this.consultMethod = consultMethod;
        }

        public void setConsultNo(Object consultNo) {
            this.consultNo = consultNo;
        }

        public void setCategoryId(Object categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(Object categoryName) {
            this.categoryName = categoryName;
        }

        public void setConsultName(Object consultName) {
            this.consultName = consultName;
        }

        public void setNoticeStatus(Object noticeStatus) {
            this.noticeStatus = noticeStatus;
        }

        public void setActivityTime(Object activityTime) {
            this.activityTime = activityTime;
        }

        public void setActivityStartTime(Object activityStartTime) {
            this.activityStartTime = activityStartTime;
        }

        public void setActivityEndTime(Object activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public void setPublishTime(Object publishTime) {
            this.publishTime = publishTime;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        public void setShowType(Object showType) {
            this.showType = showType;
        }

        public void setPublishTimeStr(Object publishTimeStr) {
            this.publishTimeStr = publishTimeStr;
        }

        public void setVideoResource(Object videoResource) {
            this.videoResource = videoResource;
        }

        public void setCooperateId(Object cooperateId) {
            this.cooperateId = cooperateId;
        }

        /**
         * Stores the reference as given, like every Object setter here; a mutable object passed in
         * can still be changed by the caller afterwards, and this bean sees the change.
         */
        public void setCooperateName(Object cooperateName) {
            this.cooperateName = cooperateName;
        }
    }
}
