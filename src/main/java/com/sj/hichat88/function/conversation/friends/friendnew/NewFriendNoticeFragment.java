/*
 * Hosts two NewFriendFragment tabs in a ViewPager, the first with type 1 and the second with type
 * 0, each titled from tabTitles at the same index. initView finds the views, adds dividers between
 * the tabs, builds the tabs and clears the stored group red-point count.
 */
package com.sj.hichat88.function.conversation.friends.friendnew;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.friends.adapter.FragPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.SpUtils;

public class NewFriendNoticeFragment extends LazyBaseFragment {
    public final int outgoingType = 1;

    public final int incomingType = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Titles pair with pages by index, so their order must follow the order setupTabs adds the
     * fragments.
     */
    private final String[] tabTitles = new String[]{"主动申请", "被动申请"};

    private final List<LazyBaseFragment> fragments = new ArrayList<>();

    public static NewFriendNoticeFragment newInstance() {
        return new NewFriendNoticeFragment();
    }

    public View createTabView(int position) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_tab, null);
        TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);
        tabText.setText(tabTitles[position]);
        return tabView;
    }

    /**
     * setupWithViewPager links tab selection to the pager. Its default tabs are then removed and
     * replaced with custom views, so tab i shows tabTitles[i] and selects fragments.get(i).
     */
    protected void setupTabs() {
        fragments.add(NewFriendFragment.newInstance(outgoingType));
        fragments.add(NewFriendFragment.newInstance(incomingType));
        FragPagerAdapter pagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            View view = createTabView(i);
            tab.setCustomView(view);
        }
    }

    @Override
    protected View initView(final LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tabs, null);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        viewPager = view.findViewById(R.id.view_pager);
        // The tab strip is taken as the TabLayout's first child, which must be a LinearLayout for
        // the cast and the divider settings to work.
        LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setDividerDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.layout_divider_horizontal));
        layout.setDividerPadding(60);
        setupTabs();
        SpUtils.putInt("group_red_point_count", 0);
        return view;
    }
}
