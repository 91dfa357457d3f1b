/*
 * Draws a wrapped drawable repeated across the width, scaled evenly so its height fills the
 * bounds. A negative tile count repeats the drawable until the width is covered. Otherwise it
 * draws exactly that many copies, each centered in an equal slot. Alpha and the tint filter from
 * TintableDrawable are applied to the wrapped drawable before each draw.
 */
package app.widget.tint;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TileDrawable extends TintableDrawable {
    private Drawable drawable;
    private int tileCount = -1;

    public TileDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    protected void onDrawContent(Canvas canvas, int width, int height) {
        float yScale;

        drawable.setAlpha(alpha);

        ColorFilter colorFilter = getTintColorFilter();

        if(colorFilter != null) {
            // Only set when a filter exists, so with no filter the wrapped drawable keeps whatever
            // filter it already had.
            drawable.setColorFilter(colorFilter);
        }

        int drawableHeight = drawable.getIntrinsicHeight();

        // Scales so the wrapped drawable's height fills the bounds. For example, 40px bounds and a
        // 20px tall drawable give yScale 2, and a 200px width becomes 100 units.
        yScale = height / (float)drawableHeight;
        canvas.scale(yScale, yScale);

        float newWidth = width / yScale;

        if(tileCount < 0) {
            int drawableWidth = drawable.getIntrinsicWidth();

            // Tiles start at 0 and step by the drawable width. A 20-wide tile over 100 units draws
            // at 0, 20, 40, 60 and 80, and a last tile may reach past the edge.
            for(int i = 0; i < newWidth; i += drawableWidth) {
                drawable.setBounds(i, 0, i + drawableWidth, drawableHeight);
                drawable.draw(canvas);
            }
        } else {
            // "center" is the slot width. With 4 tiles over 100 units, slots are 25 wide with
            // centers at 12.5, 37.5 and so on. A 20-wide tile in the first slot gets bounds
            // round(2.5)=3 to round(22.5)=23.
            float center = newWidth / (float)tileCount;

            for(int i = 0; i < tileCount; i++) {
                int drawableWidth = drawable.getIntrinsicWidth();
                float x = center * (i + 0.5f);
                float y = drawableWidth / 2f;

                drawable.setBounds(Math.round(x - y), 0, Math.round(x + y), drawableHeight);
                drawable.draw(canvas);
            }
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setTileCount(int tileCount) {
        this.tileCount = tileCount;
        invalidateSelf();
    }

    @NonNull
    @Override
    public Drawable mutate() {
        // Mutates the wrapped drawable so tint and alpha changes do not reach other drawables
        // loaded from the same resource. It returns this wrapper, not the inner drawable.
        drawable = drawable.mutate();
        return this;
    }
}
