/*
 * Groups search results into six sections (chatting, comment, free, offer, task-business and
 * website data), each holding the same five fields: total, size, current, pages and records. A
 * caller reads a section through its getter and then walks its records list. Any section that was
 * never set stays null, so each one must be null-checked. Only the website section types its
 * records, as CommentListBean.RecordsBean; the other five hold List<?>, whose elements come back
 * as Object. Every class here is Serializable, so a serialized SearchBean carries its sections
 * with it.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

public class SearchBean implements Serializable {

    /**
     * Each of these six fields is null until its setter runs, and the getters return null rather
     * than an empty section.
     */
    private ChattingDataBean chattingData;
    private CommentDataBean commentData;
    private FreeDataBean freeData;
    private OfferDataBean offerData;
    private TaskBusinessDataBean taskBusinessData;
    private WebsiteDataBean websiteData;

    public ChattingDataBean getChattingData() {
        return chattingData;
    }

    public CommentDataBean getCommentData() {
        return commentData;
    }

    public FreeDataBean getFreeData() {
        return freeData;
    }

    public OfferDataBean getOfferData() {
        return offerData;
    }

    public TaskBusinessDataBean getTaskBusinessData() {
        return taskBusinessData;
    }

    public WebsiteDataBean getWebsiteData() {
        return websiteData;
    }

    public void setChattingData(ChattingDataBean chattingData) {
        this.chattingData = chattingData;
    }

    public void setCommentData(CommentDataBean commentData) {
        this.commentData = commentData;
    }

    public void setFreeData(FreeDataBean freeData) {
        this.freeData = freeData;
    }

    public void setOfferData(OfferDataBean offerData) {
        this.offerData = offerData;
    }

    public void setTaskBusinessData(TaskBusinessDataBean taskBusinessData) {
        this.taskBusinessData = taskBusinessData;
    }

    public void setWebsiteData(WebsiteDataBean websiteData) {
        this.websiteData = websiteData;
    }

    /**
     * total and pages are Strings while size and current are ints, so paging arithmetic needs
     * Integer.parseInt on the first two. That call throws NumberFormatException on null or
     * non-numeric text.
     */
    public static class ChattingDataBean implements Serializable {

        private String total;
        private int size;
        private int current;
        private String pages;
        /**
         * A List<?> accepts no add except null. Each element read from it is an Object that must
         * be cast before use.
         */
        private List<?> records;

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

        public List<?> getRecords() {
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

        public void setRecords(List<?> records) {
            this.records = records;
        }
    }

    /**
     * Has the same five fields and types as ChattingDataBean, but the classes share no supertype,
     * so code that handles the sections together must address each class by name.
     */
    public static class CommentDataBean implements Serializable {

        private String total;
        private int size;
        private int current;
        private String pages;
        private List<?> records;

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

        public List<?> getRecords() {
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

        public void setRecords(List<?> records) {
            this.records = records;
        }
    }

    /**
     * Same shape as the sections above; its records are untyped as well.
     */
    public static class FreeDataBean implements Serializable {

        private String total;
        private int size;
        private int current;
        private String pages;
        private List<?> records;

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

        public List<?> getRecords() {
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

        public void setRecords(List<?> records) {
            this.records = records;
        }
    }

    /**
     * Same five fields. Here too, total and pages are text that must be parsed before being
     * compared with current or size.
     */
    public static class OfferDataBean implements Serializable {

        private String total;
        private int size;
        private int current;
        private String pages;
        private List<?> records;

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

        public List<?> getRecords() {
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

        public void setRecords(List<?> records) {
            this.records = records;
        }
    }

    /**
     * Same shape again; a null records list and an empty one are distinct states for callers to
     * handle.
     */
    public static class TaskBusinessDataBean implements Serializable {

        private String total;
        private int size;
        private int current;
        private String pages;
        private List<?> records;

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

        public List<?> getRecords() {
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

        public void setRecords(List<?> records) {
            this.records = records;
        }
    }

    /**
     * The only section whose records have a concrete element type.
     */
    public static class WebsiteDataBean implements Serializable {

        private String total;
        private int size;
        private int current;
        private String pages;
        /**
         * Elements are CommentListBean.RecordsBean, a nested type of another class and not the
         * top-level RecordsBean in this package, so a list of one cannot be assigned to a variable
         * of the other.
         */
        private List<CommentListBean.RecordsBean> records;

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

        /**
         * Returns the stored list itself, so callers that edit it change this section.
         */
        public List<CommentListBean.RecordsBean> getRecords() {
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

        /**
         * Stores the given reference, so the caller's later edits to that list show through
         * getRecords.
         */
        public void setRecords(List<CommentListBean.RecordsBean> records) {
            this.records = records;
        }
    }

}
