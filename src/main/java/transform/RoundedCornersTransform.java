/*
 * A Glide BitmapTransformation that rounds a bitmap's corners by a fixed pixel radius through
 * TransformationUtils.roundedCorners, and ignores the requested output size. equals and hashCode
 * depend only on the radius, and the disk-cache key is the ID followed by the radius. Glide can
 * then reuse results across instances with the same radius and keep different radii apart. Two
 * transforms of radius 8 share cached bitmaps, while radius 8 and radius 12 do not.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 变换：图片四角按 radius 像素切圆角
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "transform.RoundedCornersTransform";
    private final int radius;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: same radius, same hash. The constant ID part only offsets the
        // value.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are the UTF-8 text of ID with the radius appended, for example ID followed
        // by "8". Changing either part makes earlier disk-cache entries unreachable.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
