/*
 * Shows a fixed list of prebuilt page views in a ViewPager, attaching each page when the pager
 * asks for it and detaching it when released, with the page view itself used as the key the pager
 * tracks.
 */
package com.sj.hichat88.function.hb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;
    public CustomPagerAdapter(Context context,List<View> views){
        this.context=context;
        this.views=views;
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view==o;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        // Pages are not recreated; the same view instance from the list is attached each time, so
        // the list needs one view per position.
        View pageView = views.get(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

}
