/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself,
 * so isViewFromObject compares by identity.
 */
package com.sj.hichat88.function.chatroom.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmotionViewPageAdapter extends PagerAdapter {

    private List<View> views;

    public EmotionViewPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Removing first lets a view that is still in the container be added again, because
        // addView rejects a child that already has a parent.
        container.removeView(views.get(position));
        container.addView(views.get(position));
        return views.get(position);
    }
}
