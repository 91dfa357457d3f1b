// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): the widget showing comments
// and their replies in an expandable list; the app's vendored app.comment.CommentListAdapter binds the data.
package com.jidcoo.android.widget.commentview;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

import com.jidcoo.android.widget.commentview.callback.CustomCommentItemCallback;
import com.jidcoo.android.widget.commentview.callback.CustomReplyItemCallback;
import com.jidcoo.android.widget.commentview.callback.OnCommentLoadMoreCallback;
import com.jidcoo.android.widget.commentview.callback.OnItemClickCallback;
import com.jidcoo.android.widget.commentview.callback.OnReplyLoadMoreCallback;
import com.jidcoo.android.widget.commentview.model.AbstractCommentModel;
import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.view.CommentListView;
import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator;

import java.util.ArrayList;

import app.comment.CommentListAdapter;

public class CommentView extends LinearLayout {
    private final CallbackBuilder builder = new CallbackBuilder();
    private final CommentListView listView;
    private ViewStyleConfigurator styleConfigurator;
    private CommentListAdapter<CommentEnable> adapter;

    public final class CallbackBuilder {
        public CustomCommentItemCallback customCommentItemCallback;
        public CustomReplyItemCallback customReplyItemCallback;
        public OnItemClickCallback onItemClickCallback;
        public OnReplyLoadMoreCallback onReplyLoadMoreCallback;
        public OnCommentLoadMoreCallback onCommentLoadMoreCallback;

        public CallbackBuilder customCommentItem(CustomCommentItemCallback c) {
            customCommentItemCallback = c;
            return this;
        }

        public CallbackBuilder customReplyItem(CustomReplyItemCallback c) {
            customReplyItemCallback = c;
            return this;
        }

        public CallbackBuilder setOnItemClickCallback(OnItemClickCallback c) {
            onItemClickCallback = c;
            return this;
        }

        public CallbackBuilder setOnReplyLoadMoreCallback(OnReplyLoadMoreCallback c) {
            onReplyLoadMoreCallback = c;
            return this;
        }

        /**
         * The stub stores both load-more callbacks but never calls them, as it has no paging; the
         * library asks for the next page of comments or replies through them.
         */
        public CallbackBuilder setOnCommentLoadMoreCallback(OnCommentLoadMoreCallback c) {
            onCommentLoadMoreCallback = c;
            return this;
        }

        public CommentView buildCallback() {
            return CommentView.this;
        }
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new CommentListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final CallbackBuilder callbackBuilder() {
        return builder;
    }

    public void setViewStyleConfigurator(ViewStyleConfigurator styleConfigurator) {
        this.styleConfigurator = styleConfigurator;
    }

    /** Shows the model's comments (replacing those shown), every comment expanded. */
    @SuppressWarnings("unchecked")
    public void loadComplete(AbstractCommentModel model) {
        if (adapter == null) {
            adapter = new CommentListAdapter<>(new ArrayList<>(model.getComments()), getContext(), builder, styleConfigurator);
            adapter.attach(listView);
        } else {
            adapter.setItems(model.getComments());
        }
        for (int i = 0; i < adapter.getCount(); i++) listView.expandGroup(i);
    }
}
