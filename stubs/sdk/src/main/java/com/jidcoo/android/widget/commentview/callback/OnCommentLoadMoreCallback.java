// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): asks for more comments.
package com.jidcoo.android.widget.commentview.callback;

public interface OnCommentLoadMoreCallback {
    void loading(int currentPage, int willLoadPage, boolean isLoadedAllPages);
}
