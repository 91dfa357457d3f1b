package app.geometry;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.transform.ViewTransform;

public class RectTransforms {

    /**
     * Every transform method reuses this one static Matrix, so calls must not run concurrently.
     */
    private static final Matrix scratchMatrix = new Matrix();

    /**
     * 使两个RectF的中心重合
     */
    public static void alignCenters(RectF src, RectF dst) {
        dst.offset(src.centerX() - dst.centerX(), src.centerY() - dst.centerY());
    }

    public static ViewTransform computeCoverTransform(RectF src, RectF tar) {
        ViewTransform matrix = new ViewTransform(0f, 0f, 1f, 0f);

        // ~ Return an identity if the two RectF are the same
        if (src.equals(tar)) {
            return matrix;
        }

        // The larger ratio makes the scaled target cover src on both axes: src 200x100 and tar
        // 100x100 give max(2, 1) = 2, so 200x200.
        matrix.scale = Math.max(src.width() / tar.width(), src.height() / tar.height());

        // Apply the scale to the target RectF
        RectF scaled = new RectF();
        // Scaling about tar's own center keeps that center fixed, so the translation below is just
        // the center gap.
        scratchMatrix.setScale(matrix.scale, matrix.scale, tar.centerX(), tar.centerY());
        scratchMatrix.mapRect(scaled, tar);

        // Compensate the translation
        matrix.translateX += src.centerX() - scaled.centerX();
        matrix.translateY += src.centerY() - scaled.centerY();

        return matrix;
    }

    /**
     * Compute a matrix to display a rect in the view with a bounded rect. So that either
     * the height/ width of the displayed rect will equal to the corresponding dimension of
     * the bounded rect or the boundary of the bounded rect will be able to cover all the
     * edges of the displayed rect.
     * 以容器小于图片来处理
     *
     * @param displayRect 显示的大小
     * @param boundingRect 图片实际大小
     * @param dx 在dx,dy位置为中心缩放
     * @param dy 在dx,dy位置为中心缩放
     * @return Matrix to transform the {@code boundingRect}
     */
    public static ViewTransform computeBoundedTransform(RectF displayRect, RectF boundingRect, float dx, float dy) {
        ViewTransform matrix = new ViewTransform(0f, 0f, 1f, 0f);

        // ~ Return an identity matrix if the boundingRect already inside the displayRect
        if (boundingRect.contains(displayRect)) {
            return matrix;
        }

        // ~ Upscale the boundingRect so either of its dimension will equal to the corresponding
        //   dimension of displayRect
        if (boundingRect.width() < displayRect.width()
                || boundingRect.height() < displayRect.height()) {
            // The larger ratio lifts both dimensions to at least the display's: bounding 50x100 in
            // display 100x100 gives 2, so 100x200. When both already reach it, scale stays 1.
            matrix.scale = Math.max(displayRect.width() / boundingRect.width(),
                    displayRect.height() / boundingRect.height());
        }

        //缩放后的图片
        // ~ Apply the scale to boundingRect
        RectF scaled = new RectF();
        // The translations below are measured on this rect, so they match only a scale applied
        // about the same pivot (dx, dy).
        scratchMatrix.setScale(matrix.scale, matrix.scale, dx, dy);
        scratchMatrix.mapRect(scaled, boundingRect);

        // ~ Compensate translation on x-axis
        if (scaled.left > displayRect.left) {
            matrix.translateX += displayRect.left - scaled.left;
        } else if (scaled.right < displayRect.right) {
            matrix.translateX += displayRect.right - scaled.right;
        }

        // ~ Compensate translation on y-axis
        if (scaled.top > displayRect.top) {
            matrix.translateY += displayRect.top - scaled.top;
        } else if (scaled.bottom < displayRect.bottom) {
            matrix.translateY += displayRect.bottom - scaled.bottom;
        }

        return matrix;
    }

    /**
     * Apply a margin to the bounding rectangle of {@code src} all around, then fit {@code tar} into
     * the resultant rectangle. The {@code tar} will either fit the width or height
     *
     * @param bound  bounding rectangle
     * @param src    source rectangle
     * @param margin margins around the bounding rectangle
     */
    public static void fitWithMargin(RectF bound, RectF src, float margin) {
        fitWithMargins(bound, src, margin, margin, margin, margin);
    }

    /**
     * @param bound  bounding rectangle
     * @param src    source rectangle
     * @param left   margin at left border
     * @param top    margin at top border
     * @param right  margin at right border
     * @param bottom margin at bottom border
     */
    public static void fitWithMargins(RectF bound, RectF src, float left,
                                      float top, float right, float bottom) {
        // src is left untouched when either rect is empty, which also avoids dividing by a zero
        // src size.
        if (bound.isEmpty() || src.isEmpty()) {
            return;
        }

        // If any dimension of the rect that applies the margins is smaller than zero.
        // We will ignore the corresponding margins. In other words, setting it to zero.
        if (bound.width() < left + right) {
            left = right = 0;
        }
        if (bound.height() < top + bottom) {
            top = bottom = 0;
        }
        float width = bound.width() - left - right;
        float height = bound.height() - top - bottom;
        // Example: bound 100x100 with margins of 10 leaves 80x80; src 40x20 gives min(2, 4) = 2,
        // so src becomes 80x40.
        float factor = Math.min(width / src.width(), height / src.height());
        src.set(0f, 0f, src.width() * factor, src.height() * factor);
        // Centers src on bound, shifted by half the margin difference: left 20 and right 0 move it
        // 10 to the right.
        src.offset(bound.centerX() + (left - right) / 2 - src.centerX(),
                bound.centerY() + (top - bottom) / 2 - src.centerY());
    }

    /**
     * 图片大于容器的时候就尽量以可视区域最大，以容器小于图片来处理
     */
    public static ViewTransform computeInsideTransform(RectF viewRect, RectF imageRect, float focusX, float focusY) {
        ViewTransform matrix = new ViewTransform(0f, 0f, 1f, 0f);

        // ~ Return an identity matrix if the image already inside the viewRect
        if (imageRect.contains(viewRect)) {
            return matrix;
        }

        // ~ Scale up if the image is smaller than the viewRect
        if (imageRect.width() < viewRect.width() && imageRect.height() < viewRect.height()) {
            matrix.scale = Math.min(viewRect.width() / imageRect.width(),
                    viewRect.height() / imageRect.height());
        }

        RectF scaled = new RectF();
        //scaled为播放后的图片大小，修正缩放后的位置，以中心对齐处理
        scratchMatrix.setScale(matrix.scale, matrix.scale, focusX, focusY);
        scratchMatrix.mapRect(scaled, imageRect);

        // An axis narrower than the view is centered; otherwise the exposed edge is pinned to the
        // view edge.
        if (scaled.width() < viewRect.width()) {
            matrix.translateX += viewRect.centerX() - scaled.centerX();
        } else if (scaled.left > viewRect.left) {
            matrix.translateX += viewRect.left - scaled.left;
        } else if (scaled.right < viewRect.right) {
            matrix.translateX += viewRect.right- scaled.right;
        }

        if (scaled.height() < viewRect.height()) {
            matrix.translateY += viewRect.centerY() - scaled.centerY();
        } else if (scaled.top > viewRect.top) {
            matrix.translateY += viewRect.top - scaled.top;
        } else if (scaled.bottom < viewRect.bottom) {
            matrix.translateY += viewRect.bottom - scaled.bottom;
        }

        return matrix;
    }

    /**
     * 这里都以容器正好完全包裹图片来处理
     * 图片大于容器的时候就尽量以可视区域最大，以容器小于图片来处理
     */
    public static ViewTransform computeFitTransform(RectF viewRect, RectF imageRect, boolean strategy) {
        ViewTransform matrix = new ViewTransform(0f, 0f, 1f, 0f);

        // ~ Return an identity matrix if the image already inside the viewRect
        if (imageRect.contains(viewRect) && !strategy) {
            return matrix;
        }

        // ~ Scale up if the image is smaller than the viewRect, or always when strategy is set
        if (strategy || (imageRect.width() < viewRect.width() && imageRect.height() < viewRect.height())) {
            //因为viewerRect的宽或高是大于 imageRect，
            //如果是strategy的话 缩放的系数比较小的肯定是viewerRect的宽或高，放大后肯定是viewerRect的宽或高是与容器大小一样
            matrix.scale = Math.min(viewRect.width() / imageRect.width(),
                    viewRect.height() / imageRect.height());
        }

        RectF scaled = new RectF();
        //伸缩后图片尽量以可视区域最大
        //scaled为播放后的图片大小，修正缩放后的位置，以中心对齐处理
        scratchMatrix.setScale(matrix.scale, matrix.scale, imageRect.centerX(), imageRect.centerY());
        scratchMatrix.mapRect(scaled, imageRect);

        if (scaled.width() < viewRect.width()) {
            matrix.translateX += viewRect.centerX() - scaled.centerX();
        } else if (scaled.left > viewRect.left) {
            matrix.translateX += viewRect.left - scaled.left;
        } else if (scaled.right < viewRect.right) {
            matrix.translateX += viewRect.right - scaled.right;
        }

        if (scaled.height() < viewRect.height()) {
            matrix.translateY += viewRect.centerY() - scaled.centerY();
        } else if (scaled.top > viewRect.top) {
            matrix.translateY += viewRect.top - scaled.top;
        } else if (scaled.bottom < viewRect.bottom) {
            matrix.translateY += viewRect.bottom - scaled.bottom;
        }
        return matrix;
    }

    /**
     * Smallest power of two at or above n: 5 gives 4 from the loop, then 8; 8 stays 8. n of 0 or
     * below returns 2, and n above 2^30 overflows to Integer.MIN_VALUE.
     */
    public static int nextPowerOfTwo(int n) {
        int tor = 1;

        for (int rest = n; rest > 1; rest >>= 1) {
            tor <<= 1;
        }

        if (tor != n) {
            tor <<= 1;
        }

        return tor;
    }

}
