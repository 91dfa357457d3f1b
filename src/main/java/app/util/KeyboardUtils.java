/*
 * Shows, hides and toggles the soft keyboard through an InputMethodManager fetched from
 * DeviceUtils' context on every call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard show and hide.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    private static InputMethodManager imm() {
        return (InputMethodManager) DeviceUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A null view is ignored; otherwise the keyboard is hidden from whatever window the view is
     * attached to, found through its window token.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // The field is made focusable first because requestFocus fails on a view that cannot take
        // focus, and showSoftInput only opens for the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleKeyboard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        imm().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
