/*
 * Infers the keyboard from size changes: the tallest height seen is taken as the full size, and
 * any shortfall from it as the keyboard. closeKeyboard hides the input method for this view's
 * window.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * Layout that tells when the soft keyboard opens or closes: it shrinks by the keyboard's height.
 */
public class SmoothInputLayout extends LinearLayout {

    public interface OnSoftInputChangeListener {
        void onSoftInputChanged(boolean keyboardVisible, int maxScroll, int height);
    }

    private OnSoftInputChangeListener listener;
    private int fullHeight;

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftInputChangeListener(OnSoftInputChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only ever grows. E.g. a first layout of 1800 then a resize to 1100 reports a 700
        // keyboard, and a return to 1800 reports 0, hidden.
        fullHeight = Math.max(fullHeight, h);
        int keyboard = fullHeight - h;
        // Skips the first layout (old height 0), which is initial sizing rather than a keyboard
        // change.
        if (oldh != 0 && listener != null) {
            listener.onSoftInputChanged(keyboard > 0, keyboard, keyboard);
        }
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
