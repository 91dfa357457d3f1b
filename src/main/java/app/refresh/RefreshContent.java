/*
 * Contract for the content view inside a refresh layout. It reports whether a refresh or load-more
 * may start, receives touch-down events and scroll offsets, and supplies an animator listener for
 * scrolling itself after a finish. On initialisation it is given the RefreshKernel along with the
 * fixed header and footer views. Scroll boundary checks can be delegated to a
 * ScrollBoundaryDecider.
 */
package app.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public interface RefreshContent {
    boolean canRefresh();

    void onActionDown(MotionEvent event);

    ValueAnimator.AnimatorUpdateListener scrollContentWhenFinished(int spinner);

    @NonNull
    View getScrollableView();

    @NonNull
    View getView();

    boolean canLoadMore();

    void onInitialized(RefreshKernel kernel, View fixedHeader, View fixedFooter);

    void onScrollOffset(int offset, int headerId, int footerId);

    void setScrollChecker(ScrollBoundaryDecider checker);

    void setEnabled(boolean enabled);
}
