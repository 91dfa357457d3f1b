/*
 * Carries a search text and a comment id as one Serializable pair. commentId stays 0 and
 * searchValue stays null until they are set.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;

public class SearchValueBean implements Serializable {
    private String searchValue;
    private int commentId;

    public int getCommentId() {
        return commentId;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
