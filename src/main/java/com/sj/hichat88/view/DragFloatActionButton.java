/*
 * Text view the user drags inside its parent, clamped to the parent's bounds. Only vertical
 * movement applies unless setFullDrag(true) is called, which also allows horizontal movement and,
 * after a drag, slides the view to the nearer side edge. Once a touch has moved more than 2 px it
 * counts as a drag and consumes the gesture; a tap goes to normal TextView handling.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class DragFloatActionButton extends AppCompatTextView {

    /**
     * Raw screen position of the previous event; each move applies the delta from it.
     */
    private int lastX;
    private int lastY;
    /**
     * Parent size captured on ACTION_DOWN, used for clamping.
     */
    private int parentWidth;
    private int parentHeight;
    private ViewGroup parentView;
    private boolean fullDrag;
    /**
     * Reset on each ACTION_DOWN; while it is true, events skip super, so no click fires.
     */
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 实现贴近边缘动画
     */
    private void animateToEdge() {

        // Compares the raw screen x with half the parent's width: with a parent 1080 wide, a
        // release at 500 slides to 0 and one at 700 slides to 1080 minus the button's width.
        int moveX = (parentView.getMeasuredWidth() / 2);
        if (lastX <= moveX) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .x(0)
                    .start();
        } else {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .x(parentView.getMeasuredWidth() - this.getWidth())
                    .start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int countX = (int) event.getRawX(), countY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging=false;
                setAlpha(1f);
                setPressed(true);
                // Stops ancestors from intercepting, so a scrolling parent cannot take the move
                // events.
                getParent().requestDisallowInterceptTouchEvent(true);
                this.lastX = countX;
                this.lastY = countY;
                if (getParent() != null) {
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }

                break;
            case MotionEvent.ACTION_MOVE: {
                setAlpha(1f);
                int deliverX = fullDrag ? countX - this.lastX : 0, deliverY = countY - lastY;
                // A delta of (2, 2) is 2.83, truncated to 2, so it is not yet a drag; (3, 0) is.
                int length = (int) Math.sqrt(deliverX * deliverX + deliverY * deliverY);
                if (length > 2 && !dragging) {
                    dragging = true;
                }
                // Current position plus delta, clamped on each axis to between 0 and the parent
                // size minus the view's own size.
                float translationX = getX() + deliverX;
                float translationY = getY() + deliverY;
                if (translationX < 0) {
                    translationX = 0;
                } else if (translationX > parentWidth - this.getWidth()) {
                    translationX = parentWidth - this.getWidth();
                }
                if (translationY < 0) {
                    translationY = 0;
                } else if (translationY + getHeight() > parentHeight) {
                    translationY = parentHeight - getHeight();
                }
                setX(translationX);
                setY(translationY);
                this.lastX = countX;
                this.lastY = countY;
                break;
            }
            case MotionEvent.ACTION_UP:
                // Only a drag ends unpressed and, in full drag mode, snaps to an edge.
                if (dragging){
                    setPressed(false);
                    if (fullDrag)
                        animateToEdge();
                }
                break;
        }

        if (dragging || super.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    public void setFullDrag(boolean enable) {
        this.fullDrag = enable;
    }
}
