/*
 * Text view that draws its background as a GradientDrawable built from layout attributes, and can
 * draw a small white dot-and-bar mark in its top-left corner. The constructor reads the fill,
 * stroke, corner radius and dot flag; setBackgroundColor recolors that drawable rather than
 * replacing it.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sj.hichat88.R;

public class CustomButton extends AppCompatTextView {
    private boolean showDot = false;

    private int strokeWidth = 0;
    @ColorInt private int strokeColor = Color.WHITE;
    private int cornerRadius = 0;
    @ColorInt private int fillColor = Color.WHITE;
    private Paint  paint;
    public CustomButton(@NonNull Context context) {
        this(context,null);
    }

    public CustomButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs nothing is read and no GradientDrawable is set.
        if (null != attrs) {
            // indices into R.styleable.CustomButton
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CustomButton);
            showDot = t.getBoolean(4,showDot);
            strokeWidth = t.getDimensionPixelSize(1, strokeWidth);
            strokeColor = t.getColor(0, strokeColor);
            cornerRadius = t.getDimensionPixelSize(3, cornerRadius);
            fillColor = t.getColor(2, fillColor);
            t.recycle();

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(cornerRadius);
            // The stroke is applied only for a positive width; otherwise strokeColor is unused.
            if (strokeWidth > 0) {
                gd.setStroke(strokeWidth, strokeColor);
            }
            setBackground(gd);
        }
    }

    /**
     * Draws after the normal content, so the mark sits over the text. The dot radius is height/12
     * and the bar length is width/5: with height 48 and width 200, the circle has radius 4 at (8,
     * 8) and the bar runs from x 16 to 56, y 4 to 12. If either size is 0, nothing is drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showDot){
            int dotSize = getMeasuredHeight()/12;
            int dotWidth = getMeasuredWidth()/5;
            if (dotSize>0&&dotWidth>0){
                // Uses the view's own text paint, set to a white fill.
                paint = getPaint();
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(2*dotSize,2*dotSize,dotSize,paint);
                canvas.drawRoundRect(new RectF(4*dotSize,dotSize,dotWidth+4*dotSize,3*dotSize),dotSize,dotSize,paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Precondition: the background must still be the constructor's GradientDrawable; the recolor
     * keeps its radius and stroke.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        Drawable drawable = getBackground();
        ((GradientDrawable) drawable).setColor(color);
    }
}
