package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

import r4.CommentInfo;
import com.sj.hichat88.bean.comment.CommentsBean.RecordsBean;

/**
 * The imported RecordsBean is CommentsBean.RecordsBean, the same type passed to CommentInfo.
 * Switching the import to CommentVoListBean.RecordsBean would break the override of getComments.
 */
public class CommsBean extends CommentInfo<CommentsBean.RecordsBean> implements Serializable {

    private int current;
    private String pages;
    private int size;
    private String total;
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public String getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getSize() {
        return size;
    }

    public String getTotal() {
        return total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns the same list reference as getRecords, so it is null until setRecords is called.
     */
    @Override
    public List<RecordsBean> getComments() {
        return records;
    }
}
