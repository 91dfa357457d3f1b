/*
 * One page of exchange records plus the page count; each record holds a time, two amounts and a
 * status.
 */
package com.sj.hichat88.bean;

import java.util.List;

// 兑换记录分页; status 1/2 pending, 3 approved, 4 rejected.
public class ExchangeRecordBean {
    private List<DataBean> list;
    private int totalPage;

    public List<DataBean> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataBean {
        private long createTime;
        /**
         * The amounts are strings, so they reach the screen as sent, with no numeric rounding.
         */
        private String rechargeCoin;
        private String diamondCoin;
        /**
         * A reply without this field reads as 0, which matches none of the states in the class
         * comment.
         */
        private int status;

        public long getCreateTime() {
            return createTime;
        }

        public String getRechargeCoin() {
            return rechargeCoin;
        }

        public String getDiamondCoin() {
            return diamondCoin;
        }

        public int getStatus() {
            return status;
        }
    }
}
