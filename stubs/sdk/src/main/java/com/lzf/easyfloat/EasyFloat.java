// Stand-in for EasyFloat 2.0 (princekin-f, not served): a system floating window holding a layout,
// kept by tag; shown only with the overlay permission. Touches go to the callbacks; with drag
// enabled the window follows the finger.
package com.lzf.easyfloat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    /** The tag a window gets when none is set. */
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, View> SHOWN = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /**
     * Removes the view at once; EasyFloat's dismiss first runs the exit animation and reports
     * dismiss to the callbacks, and neither happens here.
     */
    public static void dismiss(String tag) {
        View view = SHOWN.remove(tag == null ? DEFAULT_TAG : tag);
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    public static void dismiss() {
        for (String tag : new ArrayList<>(SHOWN.keySet())) {
            dismiss(tag);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        /**
         * Stored but never read: every window here is a system overlay that needs the permission,
         * whereas EasyFloat shows CURRENT_ACTIVITY windows inside the activity without it.
         */
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        /**
         * Only handed to the enter animator; EasyFloat also uses it to move a dragged window to a
         * screen edge, which this stub never does.
         */
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private String tag = DEFAULT_TAG;
        private int gravity = Gravity.START | Gravity.TOP;
        private int offsetX;
        private int offsetY;
        private boolean dragEnable = true;
        private boolean widthMatch;
        private boolean heightMatch;
        private OnFloatAnimator animator;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            return setLayout(layoutId, null);
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        /** Activities the window stays away from; the stand-in shows it everywhere. */
        @SafeVarargs
        public final Builder setFilter(Class<? extends Activity>... classes) {
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void show() {
            // Without the permission this fails straight away, whereas EasyFloat asks for the
            // permission and shows the window once it is granted.
            if (!PermissionUtils.checkPermission(context) || SHOWN.containsKey(tag)) {
                if (callbacks != null) callbacks.createdResult(false, "no permission or tag in use", null);
                return;
            }
            final View view = LayoutInflater.from(context).inflate(layoutId, null);
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = gravity;
            lp.x = offsetX;
            lp.y = offsetY;
            if (invokeView != null) invokeView.invoke(view);
            view.setOnTouchListener(new View.OnTouchListener() {
                float lastX;
                float lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (callbacks != null) callbacks.touchEvent(v, event);
                    if (!dragEnable) return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            lp.x += (int) (event.getRawX() - lastX);
                            lp.y += (int) (event.getRawY() - lastY);
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            windowManager.updateViewLayout(v, lp);
                            if (callbacks != null) callbacks.drag(v, event);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (callbacks != null) callbacks.dragEnd(v);
                            break;
                    }
                    return false;
                }
            });
            windowManager.addView(view, lp);
            SHOWN.put(tag, view);
            if (animator != null) {
                android.animation.Animator enter = animator.enterAnim(view, lp, windowManager, sidePattern);
                if (enter != null) enter.start();
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
                callbacks.show(view);
            }
        }
    }
}
