// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): base of the style settings a CommentView takes.
package com.jidcoo.android.widget.commentview.view;

public abstract class ViewStyleConfigurator {
}
