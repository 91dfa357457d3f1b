/*
 * The transaction types of the diamond details. Each is an id and a name plus a selected flag that
 * only the client sets; setName lets a caller relabel an entry.
 */
package com.sj.hichat88.bean;

import java.util.List;

// 钻石明细的交易类型
public class TransactionTypeBean {
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * False after deserializing unless the reply sends it.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
