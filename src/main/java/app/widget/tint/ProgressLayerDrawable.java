/*
 * Builds a progress drawable from the three layers a TintConfig creates. The layers get, in order,
 * the background, secondary progress and progress ids that a ProgressBar looks up. After that, the
 * tile count and any tint lists are applied to the TileDrawable in each layer. The two progress
 * layers are ClipDrawables, so getLayerTile unwraps them: on API 23 and later through
 * ClipDrawable.getDrawable, and before that by reading the wrapped drawable from private fields
 * through reflection.
 */
package app.widget.tint;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import java.lang.reflect.Field;

public class ProgressLayerDrawable extends LayerDrawable {

	public ProgressLayerDrawable(TintConfig tintConfig) {
		super(tintConfig.createLayers());

		// The indices must match the order of createLayers: 0 is the background, 1 is the
		// secondary clip and 2 is the progress clip.
		setId(0, android.R.id.background);
		setId(1, android.R.id.secondaryProgress);
		setId(2, android.R.id.progress);

		applyTints(tintConfig);
	}

	@SuppressLint("NewApi")
	private TileDrawable getLayerTile(int layerId) {
		Drawable drawable = findDrawableByLayerId(layerId);

		if(layerId == android.R.id.background) {
			return (TileDrawable)drawable;
		} else if(layerId == android.R.id.progress || layerId == android.R.id.secondaryProgress) {
			// A progress id is expected to hold a ClipDrawable that wraps a TileDrawable.
			ClipDrawable  clipDrawable = (ClipDrawable)drawable;

			// ClipDrawable.getDrawable is available from API 23 on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return (TileDrawable)clipDrawable.getDrawable();
			} else {
				try {
					// The field that holds the clip state is named mState from API 22 and
					// mClipState before that. The TileDrawable sits in its mDrawable field.
					String drawableField = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1? "mState" : "mClipState";

					Field clipField = clipDrawable.getClass().getDeclaredField(drawableField);
					clipField.setAccessible(true);
					Object clipState = clipField.get(clipDrawable);

					Field childDrawableField = clipState.getClass().getDeclaredField("mDrawable");
					childDrawableField.setAccessible(true);
					return (TileDrawable)childDrawableField.get(clipState);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Reached for any other layer id, or when reading through reflection fails.
		throw new RuntimeException();
	}

	private void applyTints(TintConfig tintConfig) {
		TileDrawable background = getLayerTile(android.R.id.background);
		TileDrawable secondary = getLayerTile(android.R.id.secondaryProgress);
		TileDrawable progress = getLayerTile(android.R.id.progress);

		background.setTileCount(tintConfig.getTileCount());
		secondary.setTileCount(tintConfig.getTileCount());
		progress.setTileCount(tintConfig.getTileCount());

		// A null tint list leaves in place the tint that TintConfig set when it created the layer.
		if (tintConfig.getBackgroundTint() != null) background.setTintList(tintConfig.getBackgroundTint());
		if (tintConfig.getSecondaryTint() != null) secondary.setTintList(tintConfig.getSecondaryTint());
		if (tintConfig.getProgressTint() != null) progress.setTintList(tintConfig.getProgressTint());
	}

	/**
	 * Width over height of one progress tile. For example, a 24 x 16 image gives 1.5.
	 */
	public float getAspectRatio() {
		Drawable progressDrawable = getLayerTile(android.R.id.progress).getDrawable();
		return((float)progressDrawable.getIntrinsicWidth() / progressDrawable.getIntrinsicHeight());
	}

	/**
	 * Applies the same count to all three layers so the background and progress tiles line up.
	 */
	public void setTileCount(int count) {
		getLayerTile(android.R.id.background).setTileCount(count);
		getLayerTile(android.R.id.secondaryProgress).setTileCount(count);
		getLayerTile(android.R.id.progress).setTileCount(count);
	}
}
