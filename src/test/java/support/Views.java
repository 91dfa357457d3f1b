package support;

import android.view.View;

/** Lays views out as a 1080 x 1920 screen would, so that lists bind their rows. */
public final class Views {
    /** Measured and laid out at the screen's size. */
    public static <V extends View> V layout(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** Measured at the screen's width and its whole height, so that every row is bound. */
    public static <V extends View> V layoutAll(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 1080, 1920);
        return v;
    }
}
