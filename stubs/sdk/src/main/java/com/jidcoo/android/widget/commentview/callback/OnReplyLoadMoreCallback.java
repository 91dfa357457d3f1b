// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): asks for more replies of a comment.
package com.jidcoo.android.widget.commentview.callback;

import com.jidcoo.android.widget.commentview.model.ReplyEnable;

public interface OnReplyLoadMoreCallback<R extends ReplyEnable> {
    void loading(R reply, int willLoadPage);
}
