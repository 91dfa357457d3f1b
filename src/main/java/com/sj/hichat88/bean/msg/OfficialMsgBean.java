/*
 * One page of official assistant messages, with a public totalPage beside a private list. Each
 * message carries a title, content and three targets, and messageType selects one of them.
 */
package com.sj.hichat88.bean.msg;

import java.util.List;

// 官方助手消息分页; messageType 1 H5 link, 2 image, 4 pointUrl.
public class OfficialMsgBean {
    /**
     * Public, unlike the list, so it is read directly without a getter.
     */
    public int totalPage;
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        /**
         * Values other than 1, 2 and 4, including 0 when the field is missing, match no target in
         * the class comment.
         */
        private int messageType;
        private String title;
        private String content;
        private String h5Url;
        private String imagePath;
        private String pointUrl;

        public int getMessageType() {
            return messageType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getPointUrl() {
            return pointUrl;
        }
    }
}
