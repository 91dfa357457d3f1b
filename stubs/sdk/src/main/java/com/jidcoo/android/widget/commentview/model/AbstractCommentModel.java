// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): the page
// model a CommentView shows; only what the app's beans extend.
package com.jidcoo.android.widget.commentview.model;

import java.util.List;

public abstract class AbstractCommentModel<T extends CommentEnable> {
    public abstract List<T> getComments();
}
