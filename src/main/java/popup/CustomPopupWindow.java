/*
 * A PopupWindow built through its Builder that can lower the opacity of its activity's window
 * while shown. Builder.create inflates the layout, sizes the window to its content, and copies the
 * alpha into the window, along with the activity when the context is an Activity. The overridden
 * show methods apply that alpha to the activity window, and dismiss sets it back to 1. The
 * optional listener gets the inflated view before create returns, so callers wire up its views
 * there.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用 PopupWindow：Builder 设置布局、动画、背景变暗和布局创建回调
 */
public class CustomPopupWindow extends PopupWindow {

    /**
     * Applied to the activity window when the popup is shown; 1 leaves the window unchanged.
     */
    private float backgroundAlpha = 1f;
    private Activity activity;

    private CustomPopupWindow(Context context) {
        super(context);
    }

    public interface ViewCreatedListener {
        void onViewCreated(View view, int layoutResId);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(backgroundAlpha);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setWindowAlpha(backgroundAlpha);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the window to full opacity even if it had another alpha before the popup showed.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // When the popup was built from a non-Activity context, the window alpha is never touched.
        if (activity == null) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * -1 means keep PopupWindow's default animation.
         */
        private int animationStyle = -1;
        private float backgroundAlpha = 1f;
        private ViewCreatedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * 显示时窗口的透明度，0~1
         */
        public Builder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public Builder setViewCreatedListener(ViewCreatedListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomPopupWindow create() {
            CustomPopupWindow popupWindow = new CustomPopupWindow(context);
            // With a null root, the layout's own root layout params are dropped; leaving
            // layoutResId at 0 makes the inflate fail.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            // Outside touch, focus and a background together let a tap outside or the back key
            // dismiss the popup.
            popupWindow.setFocusable(true);
            if (animationStyle != -1) popupWindow.setAnimationStyle(animationStyle);
            popupWindow.backgroundAlpha = backgroundAlpha;
            if (context instanceof Activity) popupWindow.activity = (Activity) context;
            if (listener != null) listener.onViewCreated(view, layoutResId);
            return popupWindow;
        }
    }
}
