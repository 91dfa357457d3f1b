/*
 * A RelativeLayout that paints a filled, anti-aliased circle behind its children. The colour comes
 * from an XML attribute or setColor, and its RGB parts are cached in rgb. Opacity comes from a
 * separate alpha field, so the colour's own alpha byte is ignored.
 */
package com.sj.hichat88.function.chatroom.voicecall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sj.hichat88.R;

public class CircleRelativeLayout extends RelativeLayout {
    private int color;
    private int[] rgb;
    private int alpha;

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
     */
    public CircleRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null);
        setWillNotDraw(false);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray
            array =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.CircleRelativeLayoutLayout);
        // Defaults are a fully transparent colour and an alpha of 100 when the attributes are
        // absent.
        color = array.getColor(R.styleable.CircleRelativeLayoutLayout_back_color, 0x00000000);
        alpha = array.getInteger(R.styleable.CircleRelativeLayoutLayout_alpha, 100);
        updateRgb();
        array.recycle();
    }

    /**
     * Splits the colour into red, green and blue and drops its alpha byte. For example, 0xFF3366CC
     * becomes {51, 102, 204}.
     */
    public void updateRgb() {
        rgb =
            new int[] {
                (color & 0x00ff0000) >> 16, (color & 0x0000ff00) >> 8,
                (color & 0x000000ff)
            };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        Paint paint = new android.graphics.Paint();
        paint.setARGB(alpha, rgb[0], rgb[1], rgb[2]);
        paint.setAntiAlias(true);
        // The circle's centre and radius come from the measured width only, so its diameter equals
        // the width whatever the height. It is drawn before super.onDraw, so it sits underneath
        // the layout's own drawing.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        super.onDraw(canvas);
    }

    /**
     * 设置背景色的透明度
     *
     * @param alpha 0-255的透明度
     */
    public void setAlhpa(int alpha) {
        this.alpha = alpha;
        //重新绘制
        invalidate();
    }

    /**
     * 设置背景色
     */
    public void setColor(int color) {
        this.color = color;
        updateRgb();
        invalidate();
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        setWillNotDraw(false);
    }
}
