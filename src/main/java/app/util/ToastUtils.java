/*
 * Every public form except showToastNow ends in postShowToast, which hands the work to
 * DeviceUtils.runOnMainThread. The private showToastNow makes the Toast with DeviceUtils' context
 * and silently drops null or empty text.
 */
package app.util;

import android.widget.Toast;

/**
 * Toasts from any thread: the post* forms hop to the main thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void postShowToast(String msg) {
        postShowToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void postShowToastWithDuration(String msg, int duration) {
        DeviceUtils.runOnMainThread(() -> showToastNow(msg, duration));
    }

    public static void showResToast(int resId) {
        // The resource string is looked up on the calling thread, before the hop to the main
        // thread.
        postShowToast(DeviceUtils.getString(resId));
    }

    public static void showToast(String msg) {
        postShowToast(msg);
    }

    public static void show(String msg) {
        postShowToast(msg);
    }

    /**
     * Makes the toast on the calling thread without posting it first.
     */
    public static void showToastNow(String msg) {
        showToastNow(msg, Toast.LENGTH_SHORT);
    }

    private static void showToastNow(String msg, int duration) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        Toast.makeText(DeviceUtils.getContext(), msg, duration).show();
    }
}
