package com.evnetor.baseframe.view.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	/**
	 * ViewPager不消耗横向container的触摸事件
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// A ZoomImageView answers for itself with the drag delta negated; true keeps the pager
		// from taking the horizontal drag.
		if (v instanceof ZoomImageView) {
			return ((ZoomImageView) v).canScrollBy(-dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
