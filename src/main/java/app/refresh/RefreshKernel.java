/*
 * Operations a refresh layout exposes to its parts: animate or move the spinner, request a
 * background colour for a header, reset or set the RefreshState, and reach the RefreshLayout. The
 * setters return the kernel, so calls can be chained.
 */
package app.refresh;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshKernel {
    ValueAnimator animSpinner(int endSpinner);

    RefreshKernel requestDrawBackgroundFor(@NonNull RefreshHeader refreshHeader, int color);

    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    @NonNull
    RefreshLayout getRefreshLayout();

    RefreshKernel resetState();

    RefreshKernel setState(@NonNull RefreshState state);
}
