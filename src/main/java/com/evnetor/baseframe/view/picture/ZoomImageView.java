/*
 * Shows a drawable scaled to fit and centred in the view, lets a pinch zoom it between 1x and 4x,
 * and lets a one-finger drag pan it while zoomed. One Matrix holds the whole transform. fit()
 * resets it whenever the drawable or the view size changes. The scale listener and the drag in
 * onTouchEvent add scale and translation to it, and keepInside() then corrects it so the picture
 * stays centred or fills the view edge to edge. canScrollBy lets a caller ask whether hidden
 * picture remains on one side.
 */
package com.evnetor.baseframe.view.picture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture fitted to the view that can be pinched up to 4x and dragged while zoomed.
 */
public class ZoomImageView extends AppCompatImageView {
    /**
     * Holds the fit, the zoom and the pan in one transform; shown() maps through it, so each
     * change is followed by setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused by every shown() call, so the next call overwrites the previous result.
     */
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom on top of the fitted size: fit() sets it to 1 and onScale keeps it within 1..4.
     */
    private float scale = 1f;
    /**
     * The tracked pointer's position at the last event; ACTION_MOVE turns the difference into a
     * pan distance.
     */
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total to 1..4 and turns it back into a step. At scale 3.5 a
                // gesture factor of 1.5 would give 5.25, which is clamped to 4, so the step is 4 /
                // 3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // Scales about the fingers' focus point so the spot under them stays in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Returns early when there is no picture, the view has no width yet, or the drawable has
        // no intrinsic size. onSizeChanged calls fit again once a width exists.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        scale = 1f;
        // CENTER scales uniformly until the whole picture fits, then centres it.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** The picture's bounds on screen, or an empty rect without a picture. */
    private RectF shown() {
        Drawable d = getDrawable();
        rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Moves the picture back so no gap opens at an edge it covers. */
    private void keepInside() {
        RectF r = shown();
        // If the picture is narrower than the view, it is centred. If wider, only a gap is closed:
        // with a view 1000 wide and a picture spanning 50..1200, dx is min(0,-50) + max(0,-200) =
        // -50, so the picture moves flush left.
        float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX() : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY() : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** As canScrollHorizontally: negative asks whether the hidden left part can come in. */
    public boolean canScrollBy(int dx) {
        RectF r = shown();
        // At the fitted size the whole picture is visible, so there is nothing to scroll to.
        if (scale <= 1f) return false;
        // The 1px slack stops rounding from reporting room when an edge is already flush.
        return dx < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current for the pan check below.
        scaleDetector.onTouchEvent(event);
        // Pans only while zoomed and no pinch is running, so a pinch's moves do not also drag the
        // picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInside();
        }
        // When the first pointer lifts it is still index 0 in this event, so index 1 becomes the
        // tracked pointer; this avoids a jump on the next move.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        // Claims the gesture while zoomed or multi-touch so later events keep arriving here.
        return super.onTouchEvent(event) || scale > 1f || event.getPointerCount() > 1;
    }
}
