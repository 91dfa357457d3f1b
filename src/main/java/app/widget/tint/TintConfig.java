/*
 * Holds a rating-bar style setup and builds the three layers that ProgressLayerDrawable stacks.
 * The background is a tile drawable. The secondary and progress layers are tile drawables inside
 * left-anchored horizontal ClipDrawables. Unless noTint is set, the background and progress take
 * their colors from the theme attributes colorControlHighlight and colorControlActivated. The
 * secondary layer is always tinted transparent. The three tint lists are not used here; they are
 * kept for ProgressLayerDrawable to apply over those colors.
 */
package app.widget.tint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.content.res.AppCompatResources;

import com.taobao.sophix.R;

public class TintConfig {
    private Context context;
    private int tileCount;
    private int backgroundResId;
    private int progressResId;
    private boolean noTint;
    private ColorStateList backgroundTint;
    private ColorStateList secondaryTint;
    private ColorStateList progressTint;

    public TintConfig(Context context, int tileCount, int backgroundResId, int progressResId, ColorStateList backgroundTint, ColorStateList secondaryTint, ColorStateList progressTint, boolean noTint) {
        this.context = context;
        this.tileCount = tileCount;
        this.backgroundResId = backgroundResId;
        this.progressResId = progressResId;
        this.noTint = noTint;
        this.backgroundTint = backgroundTint;
        this.secondaryTint = secondaryTint;
        this.progressTint = progressTint;
    }

    @SuppressLint("RtlHardcoded")
    private Drawable createProgressDrawable(int resource, int attr, boolean noTint) {
        // -1 tells createTintedDrawable to leave the drawable untinted.
        Drawable drawable = createTintedDrawable(resource, noTint ? -1 : resolveThemeColor(attr));
        // The clip keeps the left part of the tile, and its level sets how much is shown.
        return new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    @SuppressLint("RtlHardcoded")
    private Drawable createSecondaryDrawable(int resource, int color) {
        // The color is always applied, so with Color.TRANSPARENT the secondary layer draws
        // invisibly until a secondary tint list replaces it.
        Drawable drawable = createTintedDrawable(resource, color);
        return new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    private Drawable createBackgroundDrawable(int resource, int attr, boolean noTint) {
        return createTintedDrawable(resource, noTint ? -1 : resolveThemeColor(attr));
    }

    private Drawable createTintedDrawable(int resource, int tint) {
        Drawable drawable = new TileDrawable(AppCompatResources.getDrawable(context, resource));

        // Mutates before tinting so the tint stays on this copy.
        drawable.mutate();
        if(tint != -1) {
            drawable.setTint(tint);
        }

        return drawable;
    }

    private int resolveThemeColor(int attrResource) {
        // Resolves the attribute against this context's theme. An attribute that is not set gives
        // transparent.
        TypedArray a = context.obtainStyledAttributes(new int[] { attrResource });

        try {
            return a.getColor(0, Color.TRANSPARENT);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the color throws.
            a.recycle();
        }
    }

    public ColorStateList getBackgroundTint() {
        return backgroundTint;
    }

    public Drawable[] createLayers() {
        // The order is background, secondary, progress, which is the order ProgressLayerDrawable
        // gives ids to by index.
        return new Drawable[] { createBackgroundDrawable(backgroundResId, R.attr.colorControlHighlight, noTint), createSecondaryDrawable(progressResId, Color.TRANSPARENT), createProgressDrawable(progressResId, R.attr.colorControlActivated, noTint), };
    }

    public ColorStateList getSecondaryTint() {
        return secondaryTint;
    }

    public ColorStateList getProgressTint() {
        return progressTint;
    }

    public int getTileCount() {
        return tileCount;
    }
}
