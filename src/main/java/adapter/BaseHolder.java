package adapter;

import android.view.View;

/**
 * View holder kept in a list row's tag: subclasses look their child views up once in the
 * constructor.
 */
public class BaseHolder {
    protected final View itemView;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
    }
}
