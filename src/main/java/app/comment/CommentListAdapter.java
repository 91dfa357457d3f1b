/*
 * Backs a CommentListView with a ViewAdapter built once from the given list, inflater, callbacks
 * and style configurator. Later updates go through setItems, which mutates that same list and
 * tells the adapter to redraw.
 */
package app.comment;

import android.content.Context;
import android.view.LayoutInflater;

import com.jidcoo.android.widget.commentview.CommentView;
import com.jidcoo.android.widget.commentview.view.CommentListView;

import java.util.List;

import com.jidcoo.android.widget.commentview.adapter.ViewAdapter;
import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator;

public final class CommentListAdapter<C extends CommentEnable> extends CommentAdapter<C> {

    private List<C> items;

    private LayoutInflater inflater;

    private ViewAdapter adapter;

    public CommentListAdapter(List<C> items, Context context,
        CommentView.CallbackBuilder l, ViewStyleConfigurator r) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.adapter = new ViewAdapter<>(this.items, inflater, l, r);
    }

    @Override public void attach(CommentListView widget) {
        // A null widget is ignored, so nothing is attached.
        if (widget != null) {
            widget.setAdapter(adapter);
        }
    }

    @Override public List<C> getItems() {
        return items;
    }

    @Override public int getCount() {
        // The count comes from the adapter's group count, not from items.size().
        return adapter.getGroupCount();
    }

    @Override public void setItems(List<C> items) {
        // The list is cleared and refilled in place instead of the field being reassigned, so the
        // list object passed to the ViewAdapter constructor is the one updated. The adapter is
        // then told its data set is invalidated.
        this.items.clear();
        this.items.addAll(items);
        this.adapter.notifyDataSetInvalidated();
    }
}
