/*
 * A plain View whose height comes from the platform dimension status_bar_height, looked up by
 * name. Its width is whatever the parent's spec offers.
 */
package statebar;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A bar the height of the system status bar, laid above a screen's title bar.
 */
public class StateBar extends View {
    public StateBar(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height stays 0 when no such resource exists, and then the bar takes no room. The
        // parent's height spec is never consulted.
        int height = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = getResources().getDimensionPixelSize(resId);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
