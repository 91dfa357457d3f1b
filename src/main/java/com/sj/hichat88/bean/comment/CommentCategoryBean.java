/*
 * A review filter category: its title, the parameter name in key, and the values to choose from.
 * Each value has an id, a name and a selected flag that the client toggles.
 */
package com.sj.hichat88.bean.comment;

import java.util.List;

// 点评分类: key is the filter parameter name, list its values.
public class CommentCategoryBean {
    private String name;
    private String key;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Per the class comment, this is a value for the parameter named by the category's key.
         */
        private String id;
        private String name;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
