/*
 * Supplies a ViewPager with pages from a fragment list that the caller builds. The page count and
 * page i come straight from that list, so its order is the page order.
 */
package com.sj.hichat88.function.conversation.friends.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {

    private List<LazyBaseFragment> fragments;

    public FragPagerAdapter(FragmentManager fm, List<LazyBaseFragment> fragments) {
        super(fm);
        // Keeps the caller's list reference, so later changes to that list change what getCount
        // and getItem report.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
