package app.comment;

import android.content.Context;
import android.view.View;

import com.jidcoo.android.widget.commentview.CommentView;

import java.util.List;

import com.jidcoo.android.widget.commentview.model.AbstractCommentModel;
import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator;

/**
 * Contract for one comment entry: it binds an AbstractCommentModel to a CommentView, reacts to view attach
 * and detach, and carries a listener and action registry.
 */
public abstract class CommentItem {

    public abstract void setListener(CommentView.CallbackBuilder l);

    public abstract CommentView.CallbackBuilder getListener();

    public abstract <C extends CommentEnable> List<C> getChildren();

    public abstract void bindView(Context context, CommentView view);

    public abstract void bindData(AbstractCommentModel data);

    public abstract void onViewAttached(View view);

    public abstract void onViewDetached(View view);

    public abstract void setRegistry(ViewStyleConfigurator registry);
}
