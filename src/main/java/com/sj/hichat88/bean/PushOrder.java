/*
 * Groups several kinds of push-order data in one object: an isOpenOrder int, a single paged
 * PushOrderBean, a list of newOrder entries and a list of RedPushOrder entries. Each field is
 * public and also has a getter and setter, so code may read or write either way and both reach the
 * same state. The nested classes carry the entry data: PushOrderBean holds paging counters plus a
 * list of ListBean rows, and ListBean is the detailed row. Only ListBean implements Serializable,
 * so a row can be serialized alone but a PushOrder, PushOrderBean or newOrder cannot. Getters
 * return the stored lists directly, so changing a returned list changes this object.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.List;

import model.RedPushOrder;

public class PushOrder {

    /**
     * Public primitive int, 0 until set; a separate value from the isOpenOrder field of each
     * ListBean.
     */
    public int isOpenOrder;
    /**
     * Despite the name this is one page object, not a list; the rows themselves are in its list
     * field, and it is null until set.
     */
    public PushOrder.PushOrderBean pushOrderList;
    /**
     * Null until set; the getter hands back this same list, not a copy.
     */
    public List<PushOrder.newOrder> newOrderList;
    public List<RedPushOrder> redPushOrderList;

    public int getIsOpenOrder() {
        return isOpenOrder;
    }

    public List<newOrder> getNewOrderList() {
        return newOrderList;
    }

    public PushOrderBean getPushOrderList() {
        return pushOrderList;
    }

    public List<RedPushOrder> getRedPushOrderList() {
        return redPushOrderList;
    }

    public void setIsOpenOrder(int isOpenOrder) {
        this.isOpenOrder = isOpenOrder;
    }

    public void setNewOrderList(List<newOrder> newOrderList) {
        this.newOrderList = newOrderList;
    }

    public void setPushOrderList(PushOrderBean pushOrderList) {
        this.pushOrderList = pushOrderList;
    }

    public void setRedPushOrderList(List<RedPushOrder> redPushOrderList) {
        this.redPushOrderList = redPushOrderList;
    }

    /**
     * A plain three-field entry with no logic; its id is an int, unlike the long id of ListBean.
     */
    public static class newOrder {

        private int id;
        private String nickName;
        private String description;

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }


    /**
     * Stores the paging counters exactly as given; none is computed from another, so totalPage and
     * totalNum agree with pageSize only if whoever sets them makes them agree.
     */
    public static class PushOrderBean {

        public int pageNo;
        public int pageSize;
        public int totalNum;
        public int totalPage;
        /**
         * Null until set, and returned as the same reference by getList.
         */
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

    }


    /**
     * Serializable, but its List fields serialize only when the list objects assigned to them are
     * themselves serializable, since the List interface does not require it.
     */
    public static class ListBean implements Serializable {
        /**
         * A long here, while uid below is kept as a String.
         */
        private long id;
        private String uid;
        private int settlementStatus;
        private String settlementRemarks;
        private String anchorRecommend;
        private String settleTime;
        private String groupCategories;
        private String updateTime;
        private int playType;
        private int redOrderPush;
        private String matchAgainst;
        private String partner;
        private String secondCategories;
        private String nickName;
        private String createTime;
        private int total;
        private String content;
        private int successNum;
        private int isHot;
        /**
         * Stored and returned as the same list reference; null until set.
         */
        private List<String> pictures;
        private String contest;
        private String explainRemark;
        private String pushGroup;
        private int pushStatus;
        private String avatar;
        /**
         * Elements are boxed Integers, so a null element throws NullPointerException when unboxed
         * to int.
         */
        private List<Integer> successData;
        private String pushTime;
        private int canSee;
        /**
         * The only public field of this class; it can be written directly as well as through
         * setIsOpenOrder.
         */
        public int isOpenOrder;
        private int rewardPush;
        /**
         * A primitive boolean read through isLike, false until set.
         */
        private boolean like;

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }


        public String getAnchorRecommend() {
            return anchorRecommend;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCanSee() {
            return canSee;
        }

        public String getContent() {
            return content;
        }

        public String getContest() {
            return contest;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getExplainRemark() {
            return explainRemark;
        }

        public String getGroupCategories() {
            return groupCategories;
        }

        public long getId() {
            return id;
        }

        public int getIsHot() {
            return isHot;
        }

        public int getIsOpenOrder() {
            return isOpenOrder;
        }


        public String getMatchAgainst() {
            return matchAgainst;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPartner() {
            return partner;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public int getPlayType() {
            return playType;
        }

        public String getPushGroup() {
            return pushGroup;
        }


        public String getPushTime() {
            return pushTime;
        }

        public int getRedOrderPush() {
            return redOrderPush;
        }

        public int getRewardPush() {
            return rewardPush;
        }

        public String getSecondCategories() {
            return secondCategories;
        }

        public String getSettleTime() {
            return settleTime;
        }

        public String getSettlementRemarks() {
            return settlementRemarks;
        }

        public int getSettlementStatus() {
            return settlementStatus;
        }

        public List<Integer> getSuccessData() {
            return successData;
        }

        public int getSuccessNum() {
            return successNum;
        }

        public int getTotal() {
            return total;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getPushStatus() {
            return pushStatus;
        }

        public void setAnchorRecommend(String anchorRecommend) {
            this.anchorRecommend = anchorRecommend;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCanSee(int canSee) {
            this.canSee = canSee;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContest(String contest) {
            this.contest = contest;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExplainRemark(String explainRemark) {
            this.explainRemark = explainRemark;
        }

        public void setGroupCategories(String groupCategories) {
            this.groupCategories = groupCategories;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public void setIsOpenOrder(int isOpenOrder) {
            this.isOpenOrder = isOpenOrder;
        }



        public void setMatchAgainst(String matchAgainst) {
            this.matchAgainst = matchAgainst;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public void setPushGroup(String pushGroup) {
            this.pushGroup = pushGroup;
        }

        public void setPushStatus(int pushStatus) {
            this.pushStatus = pushStatus;
        }

        public void setPushTime(String pushTime) {
            this.pushTime = pushTime;
        }

        public void setRedOrderPush(int redOrderPush) {
            this.redOrderPush = redOrderPush;
        }

        public void setRewardPush(int rewardPush) {
            this.rewardPush = rewardPush;
        }

        public void setSecondCategories(String secondCategories) {
            this.secondCategories = secondCategories;
        }

        public void setSettleTime(String settleTime) {
            this.settleTime = settleTime;
        }

        public void setSettlementRemarks(String settlementRemarks) {
            this.settlementRemarks = settlementRemarks;
        }

        public void setSettlementStatus(int settlementStatus) {
            this.settlementStatus = settlementStatus;
        }

        public void setSuccessData(List<Integer> successData) {
            this.successData = successData;
        }

        public void setSuccessNum(int successNum) {
            this.successNum = successNum;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }


        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
