/*
 * One page of diamond transactions plus the page count. Each DataBean keeps its amount as text in
 * num, so it arrives exactly as the server sent it.
 */
package com.sj.hichat88.bean;

import java.util.List;

// 钻石明细分页; type 1 is income, anything else spending.
public class BlackBeanDetailBean {
    private List<DataBean> list;
    private int totalPage;

    public List<DataBean> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataBean {
        private String exchangeTypeName;
        private String exchangeDesc;
        private long createTime;
        private String imageUrl;
        /**
         * A reply without this field reads as 0, which counts as spending under the class
         * comment's rule.
         */
        private int type;
        private String num;

        public String getExchangeTypeName() {
            return exchangeTypeName;
        }

        public String getExchangeDesc() {
            return exchangeDesc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public String getNum() {
            return num;
        }
    }
}
