/*
 * Draws a colored diagonal band with centered text across one corner of a square view, with the
 * corner chosen by orientation. Attributes supply the colors, text, sizes and text offset before
 * the constructor builds the paints, and the two setters change the paint or text and redraw.
 * onMeasure keeps the view square and onSizeChanged stores half its side as radius. onDraw centers
 * and rotates the canvas by quarter turns, so one path and one text layout serve all four corners.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

import com.sj.hichat88.R;

public class CornerLabelView extends View {
    /**
     * Half the smaller side; onDraw works around the center at (radius, radius).
     */
    private int radius;
    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int textColor;
    /**
     * Quarter turns applied in onDraw; values 1 and 2 also turn the text a half turn.
     */
    private int orientation;
    private String text;
    /**
     * Defaults of 35dp and 14sp converted to pixels; wrap_content measures to twice labelSize.
     */
    private int labelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, getResources().getDisplayMetrics());
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14, getResources().getDisplayMetrics());
    private Paint fillPaint;
    private TextPaint textPaint;
    /**
     * A negative value (-1 by default) picks the automatic baseline in onDraw.
     */
    private int textOffset;
    private Path path;

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textOffset = -1;
        backgroundColor = Color.RED;
        textColor = Color.WHITE;
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        path = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(backgroundColor);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * Visits only the attributes that are present, so unset ones keep their defaults. It must run
     * before initPaints, which copies the colors and text size into the paints.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CornerLabelView, 0, 0);
        // attr is an index into R.styleable.CornerLabelView
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == 1) {
                orientation = typedArray.getInt(attr, 0);
            } else if (attr == 6) {
                labelSize = typedArray.getDimensionPixelSize(attr, labelSize);
            } else if (attr == 4) {
                textSize = typedArray.getDimensionPixelSize(attr, textSize);
            } else if (attr == 3) {
                textColor = typedArray.getColor(attr, textColor);
            } else if (attr == 2) {
                text = typedArray.getString(attr);
            } else if (attr == 0) {
                backgroundColor = typedArray.getColor(attr, backgroundColor);
            } else if (attr == 5) {
                textOffset = typedArray.getDimensionPixelSize(attr, textOffset);
            }
        }
        typedArray.recycle();
    }

    /**
     * Changes fillPaint only, not backgroundColor, and returns this for chaining.
     */
    public CornerLabelView setLabelColor(int color) {
        fillPaint.setColor(color);
        invalidate();
        return this;
    }

    public CornerLabelView setLabelText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(radius, radius);
        canvas.rotate(orientation * 90);

        // when the label size is more than the view's size.
        int labelSize = this.labelSize;
        // With radius 30 and labelSize 105 this gives 60, where the band fills the whole corner
        // triangle.
        if (labelSize > radius * 2) {
            labelSize = radius * 2;
        }

        // Goes from the top-left of the unrotated square along the top edge, across to the right
        // edge and down to the bottom-right. This outlines a band between the main diagonal and a
        // parallel line, which becomes the full triangle when labelSize is twice the radius.
        path.reset();
        path.moveTo(-radius, -radius);
        path.lineTo(labelSize - radius, -radius);
        path.lineTo(radius, -labelSize + radius);
        path.lineTo(radius, radius);
        path.close();
        canvas.drawPath(path, fillPaint);

        canvas.rotate(45);
        // Band width measured across its edges, labelSize/√2: 60 gives 42.
        int halfLabelSize = (int) (labelSize * (Math.sqrt(2d) / 2));
        // Minus half the text width, so the text centers on the rotated axis.
        int textWidth = (int) -textPaint.measureText(text) / 2;
        // Ascent is negative, so this is |ascent| minus descent.
        int textHeight = (int) -(textPaint.descent() + textPaint.ascent());
        int textBaseY;
        // With labelSize 30 and textHeight 10, (int)(-21.2 + 10) is -11, which halves to a
        // baseline of -5.
        if (textOffset < 0) {
            // when the label size is more than the view's radius.
            if (labelSize > radius) {
                labelSize = radius;
            }
            textBaseY = (int) (-Math.sqrt(2d) / 2 * labelSize + textHeight) / 2;
        } else if (orientation == 1 || orientation == 2) {
            if ((halfLabelSize - (textOffset - textPaint.ascent())) < (halfLabelSize - textHeight) / 2) {
                textBaseY = -(halfLabelSize - textHeight) / 2;
            } else {
                textBaseY = (int) -(halfLabelSize - (textOffset - textPaint.ascent()));
            }
        } else {
            // according to the setting of labelSize, the textOffset should be {descent <--> (halfLabelSize - textHeight) / 2}
            // otherwise, correct it.
            if (textOffset < textPaint.descent()) {
                // The clamps write back to textOffset, so the corrected value persists across
                // draws.
                textOffset = (int) textPaint.descent();
            }
            if (textOffset > (halfLabelSize - textHeight) / 2) {
                textOffset = (halfLabelSize - textHeight) / 2;
            }
            textBaseY = -textOffset;
        }

        // For orientations 1 and 2, moves to the band's far edge and mirrors both axes, which is a
        // half turn.
        if (orientation == 1 || orientation == 2) {
            canvas.translate(0, (float) -(labelSize * (Math.sqrt(2d) / 2)));
            canvas.scale(-1, -1);
        }
        canvas.drawText(text, textWidth, textBaseY, textPaint);
    }

    /**
     * wrap_content on both axes gives a square of 2 × labelSize; an axis is wrapped when its spec is
     * not EXACTLY (AT_MOST, or UNSPECIFIED in a scrolling parent). With one wrapped axis, the square
     * takes the other axis's size. Unequal fixed sizes give the smaller side, and equal fixed
     * sizes keep super's result.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthSpecMode != MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(labelSize * 2, labelSize * 2);
        } else if (widthSpecMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(heightSpecSize, heightSpecSize);
        } else if (heightSpecMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSpecSize, widthSpecSize);
        } else if (widthSpecSize != heightSpecSize) {
            // An exact 100 by 80 gives 80 by 80.
            int size = Math.min(widthSpecSize, heightSpecSize);
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Given onMeasure's square, this is half the side.
        radius = Math.min(w, h) / 2;
    }
}
