// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): a tap on a comment or a reply row.
package com.jidcoo.android.widget.commentview.callback;

import android.view.View;

import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.model.ReplyEnable;

public interface OnItemClickCallback<C extends CommentEnable, R extends ReplyEnable> {
    void commentItemOnClick(int position, C comment, View view);

    void replyItemOnClick(int position, int childPosition, R reply, View view);
}
