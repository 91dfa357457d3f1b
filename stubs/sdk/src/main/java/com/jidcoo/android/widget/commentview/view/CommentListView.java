// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): the list inside a CommentView.
package com.jidcoo.android.widget.commentview.view;

import android.content.Context;
import android.widget.ExpandableListView;

public class CommentListView extends ExpandableListView {
    public CommentListView(Context context) {
        super(context);
        setGroupIndicator(null);
    }
}
