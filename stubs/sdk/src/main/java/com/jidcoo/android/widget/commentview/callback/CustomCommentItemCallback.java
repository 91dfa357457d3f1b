// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): builds a comment row.
package com.jidcoo.android.widget.commentview.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jidcoo.android.widget.commentview.model.CommentEnable;

public interface CustomCommentItemCallback<C extends CommentEnable> {
    View buildCommentItem(int groupPosition, C comment, LayoutInflater inflater, View convertView, ViewGroup parent);
}
