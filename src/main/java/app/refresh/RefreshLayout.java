/*
 * Minimal refresh layout contract: finish a refresh after a delay, switch load-more on or off, and
 * get the backing ViewGroup. The setters return the layout for chaining.
 */
package app.refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout setEnableLoadMore(boolean enabled);

    @NonNull
    ViewGroup getLayout();
}
