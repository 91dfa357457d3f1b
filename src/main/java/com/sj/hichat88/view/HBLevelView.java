/*
 * Draws a percentage label above a rounded horizontal bar whose filled part grows with
 * currentProgress. Values come from XML attributes or from setProgress, which also rebuilds the
 * label text and its bounds through updateTextMetrics and asks for a redraw. onMeasure and onDraw
 * stack the same pieces top to bottom (text line, margin, gap, half a bar height, then the bar),
 * so the measured height ends at the bar's bottom plus bottom padding. Of the three progress
 * values, drawing reads only currentProgress; startProgress and endProgress are stored and
 * returned.
 */
package com.sj.hichat88.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.TintTypedArray;

import com.sj.hichat88.R;

public class HBLevelView extends View {

    private Context context;
    private float startProgress; //开始进度
    private float endProgress; //结束进度
    private float currentProgress; //当前进度
    private int barColor;
    private Paint fillPaint;
    private Paint textPaint;
    private String progressText = "0";
    private int paddingTopPx;
    private int paddingBottomPx;
    private int margin;
    private int barHeight;
    private int gap;
    private Path path;
    private int progressWidth;
    private int cornerRadius;
    private int textSize;
    private Paint.FontMetricsInt fontMetrics;
    private int barTop;
    private LinearGradient gradient;
    private Rect textBounds;

    public HBLevelView(Context context) {
        this(context, null);
    }

    public HBLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public HBLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            // The loop visits only attributes set in the XML; getIndex gives each one's position
            // in the HBLevelView styleable array, which the case labels match, and positions not
            // listed are skipped.
            TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.HBLevelView, defStyleAttr, 0);
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        barColor = a.getColor(attr, Color.GRAY);
                        break;
                    case 1:
                        endProgress = a.getFloat(attr, 0);
                        break;
                    case 5:
                        startProgress = a.getFloat(attr, 0);
                        break;
                    case 4:
                        currentProgress = a.getFloat(attr, 0);
                        // The label keeps only the whole-number part, e.g. 37.9 becomes "37".
                        progressText =(int)currentProgress + "";
                        break;
                    case 2:
                        textSize = a.getDimensionPixelSize(attr, 12);
                        break;
                    case 3:
                        cornerRadius = a.getDimensionPixelSize(attr, 12);
                        break;

                }
            }
            // The typed array is recycled once read; nothing is read from it after this.
            a.recycle();
        }
        initDefaults();
    }

    /**
     * 初始化
     */
    private void initDefaults(){
        // These fixed sizes are raw pixels and are not scaled by screen density.
        margin= 6; //文字与进度条的间距
        barHeight = 24; //进度条高度
        gap = 2;
        cornerRadius = 50; //进度条圆角半径
        textBounds = new Rect();
        fillPaint = new Paint(); // 进度条paint
        fillPaint.setStyle(Paint.Style.FILL); //铺满
        fillPaint.setStrokeWidth(barHeight);//设置画笔宽度
        textPaint = new Paint(); //文字paint
        textPaint.setColor(Color.GRAY);
        updateTextMetrics();
        paddingTopPx =getPaddingTop(); //顶部padding
        paddingBottomPx =getPaddingBottom(); //底部padding
        path = new Path();

    }

    /**
     * 设置文字paint
     */
    private void updateTextMetrics() {
        // A textSize of 0, as when no size attribute was given, keeps the paint's default size.
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
        // fontMetrics feeds both onMeasure and onDraw, so it has to exist before the first
        // measure; the constructor sets it through initDefaults.
        fontMetrics = textPaint.getFontMetricsInt();
        textPaint.getTextBounds(progressText + "%", 0, progressText.length(), textBounds);
    }

    /**
     * 设置总进度、当前进度条
     */
    public void setProgress(float startProgress, float endProgress, float currentProgress) {
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.currentProgress = currentProgress;
        // The label drops the fraction, while currentProgress keeps it for the bar width.
        this.progressText = String.valueOf((int) currentProgress);
        updateTextMetrics();
        invalidate();
    }

    /**
     * 获取当前进度
     */
    public float getCurrentProgress() {
        return currentProgress;
    }

    public float getEndProgress(){
        return endProgress;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        // Returns the content width, measured width minus horizontal padding; the bar spans from 0
        // to this value.
        return getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    public float getStartProgress(){
        return startProgress;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Worked example: paddingTop 0, fontMetrics.top -14, bottom 4, margin 6, gap 2 and
        // barHeight 24 give barTop 14+4+6+2+12 = 38, so the bar spans 38 to 62.
        barTop = paddingTopPx - fontMetrics.top + fontMetrics.bottom + margin + gap + barHeight / 2;
        fillPaint.setShader(null);
        fillPaint.setColor(barColor);// 背景色
        canvas.drawRoundRect(0, barTop, getScreenWidth(), barTop + barHeight, cornerRadius, cornerRadius, fillPaint);
        // currentProgress is read as a percent of the content width: 50 on a 400 px width fills
        // 200 px, and values above 100 draw past the background bar.
        progressWidth = (int) (getScreenWidth() * (currentProgress / 100f));
        // A new gradient each frame runs from colorPrimary at the left to btn_nor at the fill's
        // right end, so its spread follows the fill width.
        gradient = new LinearGradient(0, barTop,
                progressWidth, barTop,
                new int[]{context.getResources().getColor(R.color.colorPrimary), context.getResources().getColor(R.color.btn_nor)},
                null,
                Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
        canvas.drawRoundRect(0, barTop, progressWidth, barTop + barHeight, cornerRadius, cornerRadius, fillPaint);
        int width = textBounds.right - textBounds.left;
        int height = fontMetrics.bottom - fontMetrics.top + barHeight / 2;
        int dwidth = progressWidth;

        //文字进度格式
        float x;
        // Below 10 the label sits at the left edge; otherwise it ends 25 px before the fill's end,
        // e.g. fill 200 px and text width 30 give x = 145.
        if (getCurrentProgress() < 10) {
            x = 0;
        } else {
            x = dwidth - width - 25;
        }
        // A baseline at paddingTop minus fontMetrics.top puts the top of the text at the top
        // padding.
        canvas.drawText((int) getCurrentProgress() + "%", x, paddingTopPx - fontMetrics.top, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the measured width but replaces the height; with the numbers above, 4+14+6+2+12+24
        // = 62 px plus padding, which matches the bar bottom drawn in onDraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置视图的总高度
        setMeasuredDimension(getMeasuredWidth(), getPaddingTop() + fontMetrics.bottom - fontMetrics.top + margin + gap + barHeight / 2 + barHeight + paddingBottomPx);


    }


    /**
     * Only stores the value; nothing redraws, and the label keeps its old text until setProgress
     * runs.
     */
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }
}
