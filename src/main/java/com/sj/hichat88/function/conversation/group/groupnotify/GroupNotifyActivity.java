/*
 * Hosts two notification tabs in a ViewPager. The first is the join-request page from the
 * groupnotity package, created with type 11. The second is GroupSysNotifyFragment, created with
 * type 12. onCreate sets the layout, and initView styles the tab strip. initTabs then wires the
 * pager and replaces the default tabs with custom views that show the titles.
 */
package com.sj.hichat88.function.conversation.group.groupnotify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.friends.adapter.FragPagerAdapter;
import com.sj.hichat88.function.conversation.group.groupnotify.sysnotify.GroupSysNotifyFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupNotifyActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Type values passed to the two pages' factories, in tab order.
     */
    private final int firstTabType = 11;
    private final int secondTabType = 12;

    private final String[] tabTitles = new String[]{"加群申请", "群聊通知"};
    private final List<LazyBaseFragment> fragments = new ArrayList<>();

    private void initView() {
        getTitleBar().setTitle("消息通知");
        tabLayout = findViewById(R.id.friends_tab_layout);
        viewPager = findViewById(R.id.friends_view_pager);

        // The TabLayout's first child is the strip that holds the tab views. Dividers are drawn
        // between the tabs, inset by 60 pixels at the top and bottom.
        LinearLayout containerLayout = (LinearLayout) tabLayout.getChildAt(0);
        containerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        containerLayout.setDividerDrawable(ContextCompat.getDrawable(GroupNotifyActivity.this,
                R.drawable.layout_divider_line_s));
        containerLayout.setDividerPadding(60);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(true);
        setContentView(R.layout.activity_notify);
        // initView must come first, because initTabs uses the tabLayout and viewPager it looks up.
        initView();
        initTabs();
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
        fragments.add(com.sj.hichat88.function.conversation.group.groupnotity.GroupNotifyFragment.newInstance(firstTabType));

        // 取系统通知
        fragments.add(GroupSysNotifyFragment.newInstance(secondTabType));
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Passing false stops the TabLayout from rebuilding its tabs when the adapter changes, so
        // the custom tabs added below stay in place.
        tabLayout.setupWithViewPager(viewPager, false);
        // Clears the tabs that setupWithViewPager created from the adapter, so the loop can add
        // custom-view tabs in their place.
        tabLayout.removeAllTabs();

        // 设置Tab
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            View tabView = getTabView(i);
            tab.setCustomView(tabView);
        }
    }
}
