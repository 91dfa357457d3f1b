/*
 * Embeds the same two notification tabs as GroupNotifyActivity inside a fragment. initView
 * inflates the activity_notify layout, colors the tab strip and adds dividers to it. It then
 * builds the pages through initTabs and resets the stored "group_red_point_count" value to 0. The
 * pages carry types 11 and 12, and their custom tabs show the two titles in the same order.
 */
package com.sj.hichat88.function.conversation.group.groupnotify;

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
import com.sj.hichat88.function.conversation.group.groupnotify.sysnotify.GroupSysNotifyFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.SpUtils;

@SuppressWarnings("rawtypes")
public class GroupNotifyFragment extends LazyBaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private final String[] tabTitles = new String[]{"加群申请", "群聊通知"};

    private final int firstTabType = 11;
    private final int secondTabType = 12;

    private final List<LazyBaseFragment> fragments = new ArrayList<>();

    /**
     * No arguments are set; the page types come from the fields below.
     */
    public static GroupNotifyFragment newInstance() {
        return new GroupNotifyFragment();
    }

    public View getTabView(int position) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.view_notify, null);
        TextView tvTabName = tabView.findViewById(R.id.tab_name);
        tvTabName.setText(tabTitles[position]);
        return tabView;
    }

    /**
     * 初始化tab栏
     */
    protected void initTabs() {
        // Join-request page from the groupnotity package, created with type 11.
        fragments.add(com.sj.hichat88.function.conversation.group.groupnotity.GroupNotifyFragment.newInstance(firstTabType));

        // 取系统通知
        fragments.add(GroupSysNotifyFragment.newInstance(secondTabType));
        // The pages are nested inside this fragment, so they go through the child fragment manager
        // rather than the activity's.
        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, false);
        // Removes the tabs setupWithViewPager built from the adapter; the loop below adds
        // custom-view tabs in the same page order.
        tabLayout.removeAllTabs();

        // 设置Tab
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            View tabView = getTabView(i);
            tab.setCustomView(tabView);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_notify, null);
        tabLayout = view.findViewById(R.id.friends_tab_layout);
        // Sets the strip background here, which the activity version does not do.
        tabLayout.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.ui_f8f8f8));
        viewPager = view.findViewById(R.id.friends_view_pager);

        LinearLayout containerLayout = (LinearLayout) tabLayout.getChildAt(0);
        containerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        containerLayout.setDividerDrawable(ContextCompat.getDrawable(requireContext(),
                R.drawable.layout_divider_line_s));
        containerLayout.setDividerPadding(60);
        // Runs only after tabLayout and viewPager are found, since initTabs uses both.
        initTabs();
        // Zeroes the stored count each time this view is built.
        SpUtils.putInt("group_red_point_count",0);
        return view;
    }
}
