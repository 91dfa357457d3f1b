/*
 * A ViewPager whose touch paging is gated by swipeEnabled, which starts true, and whose
 * one-argument setCurrentItem jumps to the page without the smooth-scroll animation.
 */
package com.sj.hichat88.function.conversation.friends.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AddViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public AddViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swipeEnabled is false both touch methods return false, so drags never page and
        // touches go to child views.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    public AddViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
