/*
 * An ImageView that draws its bitmap clipped to a circle or rounded rectangle, with a fill shape
 * and an optional outline drawn over it. onSizeChanged caches the size used for the layer and
 * circle bounds. onDraw masks the bitmap inside an off-screen layer, then calls drawBackground and
 * drawBorder in that order. Shape, radius, colours and border width come from the CircleImageView
 * styleable attributes, with defaults set in init.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sj.hichat88.R;

public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private int borderWidth;   // 边框的宽度
    private int borderColor;    // 边框颜色
    private int fillColor;
    private int borderAlpha;
    private int viewWidth;  // view的宽
    private int cornerRadius;// 圆角半径
    private int viewHeight;    // view的高
    private int shapeType;   // 0圆形，1圆角

    public CircleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        borderAlpha = 64;
        fillColor = getResources().getColor(R.color.lightgray);
        // The default is raw pixels, while an XML value is a dimension converted to pixels.
        cornerRadius = 16;
        shapeType = 1;
        borderWidth = 0;
        borderColor = getResources().getColor(R.color.black);
        if (attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.CircleImageView);
            fillColor = attributes.getColor(R.styleable.CircleImageView_civ_fill_color, fillColor);
            borderAlpha = attributes.getInteger(R.styleable.CircleImageView_civ_border_alpha, borderAlpha);
            cornerRadius = attributes.getDimensionPixelSize(R.styleable.CircleImageView_civ_corner_radius, cornerRadius);
            shapeType = attributes.getInteger(R.styleable.CircleImageView_civ_shape_type, shapeType);
            borderWidth = attributes.getDimensionPixelOffset(R.styleable.CircleImageView_civ_border_width, borderWidth);
            borderColor = attributes.getColor(R.styleable.CircleImageView_civ_border_color, borderColor);
            attributes.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // Because setColor came first, this forces the alpha to 0 and drawBackground paints an
        // invisible shape.
        paint.setAlpha(0);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();  //获取drawable
        if (null == drawable) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Only BitmapDrawables are painted, and super.onDraw is never called. Other drawable types
        // leave the image area empty, though the background and border still draw.
        if (drawable instanceof BitmapDrawable) {
            drawImage(canvas, ((BitmapDrawable) drawable).getBitmap());
        }
        drawBackground(canvas);
        drawBorder(canvas);
    }

    /**
     * saveLayer opens an off-screen buffer of the cached size. The mask shape is drawn into it in
     * white, then drawing the bitmap with SRC_IN keeps only the pixels inside that shape, and
     * restore composites the result onto the canvas.
     */
    private void drawImage(Canvas canvas, Bitmap bitmap) {
        Paint p1 = new Paint();
        p1.setColor(Color.WHITE);
        p1.setAntiAlias(true);
        // 混合模式(发生在一张图覆盖另一张已经绘制好的图)
        // PorterDuff.Mode.SRC_IN 表示“只在源图像和目标图像相交的地方绘制源图像”
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        //draw bitmap src
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        if (shapeType == 0) {// 绘制圆形,作为bitmap  src
            // The radius is half the width. A view taller than wide gets a circle with empty space
            // above and below, and a wider view has its circle cut at the top and bottom.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, p1);
        } else {
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, p1);
        }
        p1.setXfermode(xfermode);
        // 绘bitmap  dst
        float scaleX = (float) getWidth() / bitmap.getWidth();
        float scaleY = (float) getHeight() / bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        canvas.drawBitmap(bitmap, 0, 0, p1);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        if (shapeType == 0) {// 绘制圆形,作为背景
            // Any shapeType other than 0 or 1 draws no background, while drawImage and drawBorder
            // treat every non-zero value as a rounded rectangle.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
        } else if (shapeType == 1) {
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawBorder(Canvas canvas) {
        // The stroke straddles the outline, so about half of borderWidth falls outside the view's
        // bounds.
        if (borderWidth > 0) {
            //边框
            Paint b = new Paint();
            b.setStrokeWidth(borderWidth);
            b.setStyle(Paint.Style.STROKE);
            b.setColor(borderColor);
            b.setAntiAlias(true);
            if (shapeType == 0) {
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, b);
            } else {
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, b);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Cached for the layer bounds and circle paths; the rounded-rectangle image and border
        // read getWidth and getHeight directly.
        viewWidth = w;
        viewHeight = h;
    }
}
