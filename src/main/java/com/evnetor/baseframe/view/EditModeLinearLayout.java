package com.evnetor.baseframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A message row: in edit (multi-select) mode it takes every touch itself, so the bubble inside
 * can't be clicked while rows are being selected.
 */
public class EditModeLinearLayout extends LinearLayout {
    private boolean mIsIntercept;

    public EditModeLinearLayout(Context context) {
        super(context);
    }

    public EditModeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIsIntercept(boolean isIntercept) {
        mIsIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsIntercept || super.onInterceptTouchEvent(ev);
    }
}
