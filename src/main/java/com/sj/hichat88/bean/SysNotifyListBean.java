/*
 * A page of system notices, each with a title, a body and a creation time. Unlike the other paged
 * replies it carries no page count, so the list alone shows what was returned.
 */
package com.sj.hichat88.bean;

import java.util.List;

// 系统通知分页
public class SysNotifyListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String content;
        private long createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
