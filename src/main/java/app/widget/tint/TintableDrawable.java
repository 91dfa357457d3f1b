/*
 * Base for drawables that draw their own content, and for alpha, an explicit color filter and
 * tinting. A tint list and mode are turned into a PorterDuff filter for the current state, and
 * that filter is rebuilt when the tint, the mode or the state changes. draw moves the canvas to
 * the bounds origin and hands the width and height to the subclass. An explicitly set color filter
 * takes precedence over the tint filter.
 */
package app.widget.tint;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class TintableDrawable extends Drawable {
    /**
     * Package-private so subclasses can read it directly when drawing.
     */
    int alpha = 0xFF;
    private ColorFilter colorFilter;
    private ConstantState constantState;
    private PorterDuffColorFilter tintColorFilter;
    private PorterDuff.Mode tintMode;
    private ColorStateList tintList;

    {
        // The instance initializer runs before any constructor body, so every instance starts with
        // SRC_IN and its own constant state.
        tintMode = PorterDuff.Mode.SRC_IN;
        constantState = new TintConstantState();
    }

    TintableDrawable() {
    }

    /**
     * Returns true whenever a tint list and mode are present, and otherwise only when a previous
     * filter was just removed. Callers use this to decide whether to invalidate.
     */
    private boolean updateTintFilter() {
        if(tintList != null && tintMode != null) {
            // Uses the color for the current state, or transparent if the list gives none.
            int color = tintList.getColorForState(getState(), Color.TRANSPARENT);
            tintColorFilter = new PorterDuffColorFilter(color, tintMode);
            return true;
        } else {
            boolean result = tintColorFilter != null;
            tintColorFilter = null;
            return result;
        }
    }

    protected ColorFilter getTintColorFilter() {
        return colorFilter == null? tintColorFilter : colorFilter;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds with zero width or height draw nothing.
        if(bounds.width() != 0 && bounds.height() != 0) {
            // Saved and restored so the translation and any scaling by the subclass do not leak to
            // later drawing.
            int count = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            onDrawContent(canvas, bounds.width(), bounds.height());
            canvas.restoreToCount(count);
        }
    }

    protected abstract void onDrawContent(Canvas canvas, int width, int height);

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the content.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Reported stateful only when the tint list varies by state, so state changes then rebuild
        // the filter through onStateChange.
        return tintList != null && tintList.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateTintFilter();
    }

    @Override
    public void setAlpha(int alpha) {
        if(this.alpha != alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setTint(@ColorInt int tint) {
        // A single color becomes a list that has one color for every state.
        setTintList(ColorStateList.valueOf(tint));
    }

    @Override
    public void setTintList(@Nullable ColorStateList tintList) {
        this.tintList = tintList;
        if(updateTintFilter()) {
            invalidateSelf();
        }
    }

    @Override
    public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        if(updateTintFilter()) {
            invalidateSelf();
        }
    }

    private class TintConstantState extends ConstantState {
        @Override
        public int getChangingConfigurations() {
            // Reports no configuration changes.
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Returns this same instance, so every drawable made from this state shares its tint
            // and alpha.
            return TintableDrawable.this;
        }
    }
}
