// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): the expandable adapter rows
// come from (comments as groups, their replies as children), built by the custom item callbacks.
package com.jidcoo.android.widget.commentview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.jidcoo.android.widget.commentview.CommentView;
import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator;

import java.util.List;

@SuppressWarnings("unchecked")
public final class ViewAdapter<C extends CommentEnable> extends BaseExpandableListAdapter {
    private final List<C> comments;
    private final LayoutInflater inflater;
    private final CommentView.CallbackBuilder builder;

    public ViewAdapter(List<C> comments, LayoutInflater inflater, CommentView.CallbackBuilder builder, ViewStyleConfigurator styleConfigurator) {
        this.comments = comments;
        this.inflater = inflater;
        this.builder = builder;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // This stub has no default rows, so a missing customCommentItemCallback (or
        // customReplyItemCallback below) ends in a NullPointerException; the library falls back to
        // its own default item layouts.
        View v = builder.customCommentItemCallback.buildCommentItem(groupPosition, comments.get(groupPosition), inflater, convertView, parent);
        v.setOnClickListener(view -> {
            if (builder.onItemClickCallback != null) builder.onItemClickCallback.commentItemOnClick(groupPosition, comments.get(groupPosition), view);
        });
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object reply = getChild(groupPosition, childPosition);
        View v = builder.customReplyItemCallback.buildReplyItem(groupPosition, childPosition, isLastChild, (com.jidcoo.android.widget.commentview.model.ReplyEnable) reply, inflater, convertView, parent);
        v.setOnClickListener(view -> {
            if (builder.onItemClickCallback != null) builder.onItemClickCallback.replyItemOnClick(groupPosition, childPosition, (com.jidcoo.android.widget.commentview.model.ReplyEnable) reply, view);
        });
        return v;
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> replies = comments.get(groupPosition).getReplies();
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return comments.get(groupPosition).getReplies().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
