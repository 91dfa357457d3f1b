/*
 * Slides a floating window vertically on and off the screen for EasyFloat by animating the y field
 * of its WindowManager.LayoutParams. getTargetY picks the off-screen y, enterAnim animates from
 * there to the current y, and exitAnim animates from the current y back out. On each frame an
 * update helper writes the animated Int into the shared params object and pushes it with
 * updateViewLayout.
 */
package app.chat.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatAnimator

class WindowSlideAnimator : OnFloatAnimator {
    private fun updateYFromAnimation(
        windowParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        control: View,
        animation: ValueAnimator
    ) {
        // The cast holds because both animators come from ofInt, and the window moves only once
        // updateViewLayout is called with the changed params.
        windowParams.y = animation.animatedValue as Int
        windowManager.updateViewLayout(control, windowParams)
    }

    /**
     * Identical to updateYFromAnimation; enterAnim uses this copy and exitAnim uses the other.
     */
    private fun updateYFromAnimationAlt(
        windowParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        control: View,
        animation: ValueAnimator
    ) {
        windowParams.y = animation.animatedValue as Int
        windowManager.updateViewLayout(control, windowParams)
    }

    // Off-screen position: above the top edge or below the bottom edge, whichever side is closer
    private fun getTargetY(
        control: View,
        windowParams: WindowManager.LayoutParams,
        windowManager: WindowManager
    ): Int {
        val displayRect = Rect()
        windowManager.defaultDisplay.getRectSize(displayRect)
        // Space above is y, and space below is the display bottom minus the window's bottom edge.
        // With display bottom 2000, control.bottom 300 and y 400, 400 < 1300, so -300 is returned;
        // with y 1500, 1500 < 200 is false, so 2000 is returned.
        return if (windowParams.y < displayRect.bottom - (control.bottom + windowParams.y)) {
            -control.bottom
        } else {
            displayRect.bottom
        }
    }

    override fun enterAnim(
        control: View,
        windowParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator {
        // Starts off-screen and ends at the current y, where the window sits. No duration is set,
        // so ValueAnimator's default applies.
        val valueAnimator =
            ValueAnimator.ofInt(getTargetY(control, windowParams, windowManager), windowParams.y)
        valueAnimator.addUpdateListener {
            updateYFromAnimationAlt(
                windowParams,
                windowManager,
                control,
                it
            )
        }
        return valueAnimator
    }

    override fun exitAnim(
        control: View,
        windowParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator {
        // Runs in reverse, from the y read when the animator is created to off-screen.
        val valueAnimator =
            ValueAnimator.ofInt(windowParams.y, getTargetY(control, windowParams, windowManager))
        valueAnimator.setDuration(500L)
        valueAnimator.addUpdateListener {
            updateYFromAnimation(
                windowParams,
                windowManager,
                control,
                it
            )
        }
        return valueAnimator
    }
}
