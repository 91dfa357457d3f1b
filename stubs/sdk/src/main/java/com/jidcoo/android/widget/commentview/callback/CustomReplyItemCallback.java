// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): builds a reply row.
package com.jidcoo.android.widget.commentview.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jidcoo.android.widget.commentview.model.ReplyEnable;

public interface CustomReplyItemCallback<R extends ReplyEnable> {
    View buildReplyItem(int groupPosition, int childPosition, boolean isLastReply, R reply, LayoutInflater inflater, View convertView, ViewGroup parent);
}
