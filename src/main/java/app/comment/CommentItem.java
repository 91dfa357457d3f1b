package app.comment;

import android.content.Context;
import android.view.View;

import com.jidcoo.android.widget.commentview.CommentView;

import java.util.List;

import model.CommentInfo;
import model.CommentModel;
import callback.CommentActionListener;

/**
 * Contract for one comment entry: it binds a CommentInfo to a CommentView, reacts to view attach
 * and detach, and carries a listener and action registry.
 */
public abstract class CommentItem {

    public abstract void setListener(CommentView.a_2 l);

    public abstract CommentView.a_2 getListener();

    public abstract <C extends CommentModel> List<C> getChildren();

    public abstract void bindView(Context context, CommentView view);

    public abstract void bindData(CommentInfo data);

    public abstract void onViewAttached(View view);

    public abstract void onViewDetached(View view);

    public abstract void setRegistry(CommentActionListener registry);
}
