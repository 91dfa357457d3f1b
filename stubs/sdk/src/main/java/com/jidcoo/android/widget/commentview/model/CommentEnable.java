// Stand-in for Jidcoo CommentView (not served): base of a comment shown by a CommentView.
package com.jidcoo.android.widget.commentview.model;

import java.util.List;

public abstract class CommentEnable {
    public abstract <T extends ReplyEnable> List<T> getReplies();
}
