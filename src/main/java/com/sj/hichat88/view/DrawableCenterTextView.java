/*
 * Text view that centers a left compound drawable and its text together by shifting the canvas
 * before the normal draw.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可以让drawableLeft和text同时居中的TextView
 */
public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shifts right by half the space left after the text, icon and padding: width 300, text 100,
     * icon 24 and padding 8 give (300 - 132) / 2 = 84. Without a left drawable the canvas stays
     * put.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawable = getCompoundDrawables();
        if (null != drawable) {
            Drawable drawableLeft = drawable[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
