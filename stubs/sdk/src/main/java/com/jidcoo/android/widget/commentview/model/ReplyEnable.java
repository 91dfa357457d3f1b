// Stand-in for Jidcoo CommentView (not served): base of a reply under a comment.
package com.jidcoo.android.widget.commentview.model;

public class ReplyEnable {
}
