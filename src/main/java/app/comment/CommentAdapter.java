/*
 * Abstract contract for a comment list source: an implementation attaches itself to a
 * CommentListView and exposes, counts and replaces its comment items.
 */
package app.comment;

import com.jidcoo.android.widget.commentview.view.CommentListView;

import java.util.List;

import com.jidcoo.android.widget.commentview.model.CommentEnable;

public abstract class CommentAdapter<C extends CommentEnable> {

    public abstract void attach(CommentListView widget);

    public abstract List<C> getItems();

    public abstract int getCount();

    public abstract void setItems(List<C> contents);
}
