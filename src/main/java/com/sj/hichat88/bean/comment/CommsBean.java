/*
 * Pairs the usual paging fields with the comment-view library's model contract, so that one parsed
 * page object serves as both data holder and view source.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

import com.jidcoo.android.widget.commentview.model.AbstractCommentModel;

/**
 * A page of replies; its records are this package's RecordsBean, the comment type
 * MyCommentDetailActivity's CommentView binds.
 */
public class CommsBean extends AbstractCommentModel<RecordsBean> implements Serializable {

    private int current;
    private String pages;
    private int size;
    private String total;
    /**
     * getComments returns this same field, so it is what the comment view reads.
     */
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

    @Override
    public List<RecordsBean> getComments() {
        // Returns the records list itself, not a copy, and null until records is set. Changes
        // through getRecords are seen here too.
        return records;
    }
}
