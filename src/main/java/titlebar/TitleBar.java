package titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtils;

/**
 * A screen's title bar: a back button on the left, the title in the middle and an optional
 * text button on the right. Back finishes the activity unless another listener is set.
 */
public class TitleBar extends FrameLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int size = DeviceUtils.dpToPx(48);
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setTextColor(Color.BLACK);
        rightView.setPadding(size / 3, 0, size / 3, 0);
        rightView.setGravity(Gravity.CENTER);
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(size);
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setTitle(int titleRes) {
        titleView.setText(titleRes);
        return this;
    }

    public TitleBar setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }

    public TitleBar setRightText(CharSequence text) {
        rightView.setText(text);
        rightView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    public TitleBar setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
        return this;
    }
}
