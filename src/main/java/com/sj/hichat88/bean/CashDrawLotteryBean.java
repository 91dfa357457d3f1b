/*
 * Holds one page of reward records: paging fields (count, hasNext, pageNo, pageSize), three int
 * totals named amount, bmount and cmount, and a list of DataBean rows. hasNext is an int rather
 * than a boolean, so callers test it against a value instead of using it directly. DataBean, the
 * nested row type, holds each record's task, status, reward and time fields as strings or ints.
 * Neither class computes anything; the totals are stored as given and are never recomputed from
 * the rows.
 */
package com.sj.hichat88.bean;

import java.util.List;

public class CashDrawLotteryBean {

    private int amount;
    private int bmount;
    private int cmount;
    private int count;
    private int hasNext;
    /**
     * pageNo and pageSize are stored as given; nothing checks that pageNo is positive or that data
     * holds at most pageSize rows.
     */
    private int pageNo;
    private int pageSize;
    /**
     * data is stored by reference and stays null until set; code that iterates it needs a null
     * check, and an empty list is a different state from null.
     */
    private List<DataBean> data;

    public int getAmount() {
        return amount;
    }

    public int getBmount() {
        return bmount;
    }

    public int getCmount() {
        return cmount;
    }

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getHasNext() {
        return hasNext;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBmount(int bmount) {
        this.bmount = bmount;
    }

    public void setCmount(int cmount) {
        this.cmount = cmount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Declared static, so rows can be created without an outer CashDrawLotteryBean instance, and
     * each row holds no link back to its page.
     */
    public static class DataBean {

        private String dataStatusName;
        private String id;
        /**
         * isQuickExpire and receiveStatus are int codes, while sendStatus is a String, so the two
         * kinds of status need different comparisons.
         */
        private int isQuickExpire;
        private int receiveStatus;
        /**
         * rewardAmount is an int, unlike the string time fields around it, so it reads as 0 when
         * never set.
         */
        private int rewardAmount;
        private String rewardReceiveTime;
        private String sendRemark;
        private String sendStatus;
        private String taskCat;
        private String taskCatName;
        private String taskName;
        /**
         * useStartTime and useEndTime are raw strings; no method parses them or checks that the
         * start comes before the end.
         */
        private String useEndTime;
        private String useStartTime;

        public String getDataStatusName() {
            return dataStatusName;
        }

        public String getId() {
            return id;
        }

        public int getIsQuickExpire() {
            return isQuickExpire;
        }

        public int getReceiveStatus() {
            return receiveStatus;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public String getRewardReceiveTime() {
            return rewardReceiveTime;
        }

        public String getSendRemark() {
            return sendRemark;
        }

        public String getSendStatus() {
            return sendStatus;
        }

        public String getTaskCat() {
            return taskCat;
        }

        public String getTaskCatName() {
            return taskCatName;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getUseEndTime() {
            return useEndTime;
        }

        public String getUseStartTime() {
            return useStartTime;
        }

        public void setDataStatusName(String dataStatusName) {
            this.dataStatusName = dataStatusName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsQuickExpire(int isQuickExpire) {
            this.isQuickExpire = isQuickExpire;
        }

        public void setReceiveStatus(int receiveStatus) {
            this.receiveStatus = receiveStatus;
        }

        public void setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public void setRewardReceiveTime(String rewardReceiveTime) {
            this.rewardReceiveTime = rewardReceiveTime;
        }

        public void setSendRemark(String sendRemark) {
            this.sendRemark = sendRemark;
        }

        public void setSendStatus(String sendStatus) {
            this.sendStatus = sendStatus;
        }

        public void setTaskCat(String taskCat) {
            this.taskCat = taskCat;
        }

        public void setTaskCatName(String taskCatName) {
            this.taskCatName = taskCatName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setUseEndTime(String useEndTime) {
            this.useEndTime = useEndTime;
        }

        public void setUseStartTime(String useStartTime) {
            this.useStartTime = useStartTime;
        }
    }
}
