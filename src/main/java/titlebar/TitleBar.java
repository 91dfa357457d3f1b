/*
 * A FrameLayout built entirely in code, holding three TextViews pinned left, centre and right.
 * Chained setters return this, so a screen can configure it in one expression. The left view
 * starts as the text "<" and the right view starts hidden. The right view appears once it gets
 * non-empty text, an icon or a showRightButton call. One size value is reused for both buttons'
 * height, the back button's minimum width, the right button's padding and the bar's minimum
 * height.
 */
package titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DeviceUtils;

/**
 * A screen's title bar: a back button on the left (an icon, or a word), the title in the middle
 * and an optional right button (a word or an icon). Back finishes the activity unless another
 * listener is set.
 */
public class TitleBar extends FrameLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Reused below for the button heights, the back button's minimum width, a third of it as
        // the right button's side padding, and the bar's minimum height.
        int size = DeviceUtils.dpToPx(48);
        backView = new TextView(context);
        backView.setGravity(Gravity.CENTER);
        backView.setMinWidth(size);
        backView.setText("<");
        backView.setTextSize(20);
        backView.setTextColor(Color.BLACK);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        // The title is centred in the whole bar, not in the gap between the buttons. FrameLayout
        // children overlap, so a long title can run under either button.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setTextColor(Color.BLACK);
        // A third of size on each side. If size were 144 px, this would be 48 px of padding left
        // and right.
        rightView.setPadding(size / 3, 0, size / 3, 0);
        rightView.setGravity(Gravity.CENTER);
        // Stays hidden until setRightText gets non-empty text, setRightIcon is called, or
        // showRightButton is called.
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

    public TitleBar setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public TitleBar setBackgroundColorRes(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * The back button's icon; 0 leaves only its text.
     */
    public TitleBar setBackIcon(int iconRes) {
        // A nonzero icon clears the "<" text so that only the drawable shows. With 0, the drawable
        // is removed and whatever text is set stays.
        if (iconRes != 0) backView.setText(null);
        backView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        return this;
    }

    /**
     * Called after setBackIcon, the text appears beside the icon, because the drawable is left in
     * place.
     */
    public TitleBar setLeftText(CharSequence text) {
        backView.setText(text);
        return this;
    }

    public TitleBar setLeftTextColor(int color) {
        backView.setTextColor(color);
        return this;
    }

    public TitleBar setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }

    public TitleBar hideBack() {
        backView.setVisibility(GONE);
        return this;
    }

    public TitleBar setRightText(CharSequence text) {
        rightView.setText(text);
        // Null or empty text hides the button, and any icon set earlier goes with it. Passing ""
        // is how a text button is removed.
        rightView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }

    public TitleBar setRightTextColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    public TitleBar setRightIcon(int iconRes) {
        // The button is made visible whatever iconRes is. setRightText, by contrast, decides
        // visibility from the text.
        rightView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        rightView.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
        return this;
    }

    public void showRightButton() {
        rightView.setVisibility(VISIBLE);
    }

    public void hideRightButton() {
        rightView.setVisibility(GONE);
    }

    public void setRightEnabled(boolean enabled) {
        rightView.setEnabled(enabled);
        // A disabled button both stops taking clicks and fades to 40% opacity, so the user can see
        // it is off.
        rightView.setAlpha(enabled ? 1f : 0.4f);
    }
}
