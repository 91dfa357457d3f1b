/*
 * Builds the first home tab: a banner filled from the server, and a ViewPager with conversation,
 * friend and group pages tied to a TabLayout. The start page comes from the page argument. The
 * search button reads the pager's current page to decide which search screen opens. Banner taps
 * open a web page when the item has a target URL.
 */
package com.sj.hichat88.function.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.view.webview.BaseWebViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BannersBean;
import com.sj.hichat88.function.conversation.adapter.ImageAdapter;
import com.sj.hichat88.function.conversation.friends.TabFriendsFragment;
import com.sj.hichat88.function.conversation.friends.adapter.FragPagerAdapter;
import com.sj.hichat88.function.conversation.friends.addnew.AddNewFOrGActivity;
import com.sj.hichat88.function.conversation.group.TabGroupFragment;
import com.sj.hichat88.function.search.friend.FriendGroupSearchActivity;
import com.sj.hichat88.function.search.session.SessionSearchActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;

/**
 * 首页第一个 tab：banner + 会话 / 好友 / 群组
 */
public class TabMessageFragment extends LazyBaseFragment {

    private final String[] tabTitles = {"消息", "好友", "群组"};
    private Banner<BannersBean, ImageAdapter> banner;

    /**
     * @param page 首先显示的页：1 会话，2 好友，3 群组
     */
    public static TabMessageFragment newInstance(int page) {
        // The page argument counts from 1, and initView subtracts one, so page 2 opens the friends
        // page at index 1.
        TabMessageFragment fragment = new TabMessageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tab_message, null);
        banner = view.findViewById(R.id.banner);
        // The banner starts with an empty adapter; loadBanners fills it once the server answers.
        banner.setAdapter(new ImageAdapter(new ArrayList<>()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setOnBannerListener((data, position) -> openBanner(data));

        List<LazyBaseFragment> fragments = new ArrayList<>();
        fragments.add(new ConversationFragment());
        fragments.add(TabFriendsFragment.newInstance());
        fragments.add(TabGroupFragment.newInstance());
        ViewPager viewPager = view.findViewById(R.id.vp_message);
        // The limit equals the page count, 3, so the pager keeps every child page alive instead of
        // rebuilding pages when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragPagerAdapter(getChildFragmentManager(), fragments));
        TabLayout tabLayout = view.findViewById(R.id.tab_message);
        tabLayout.setupWithViewPager(viewPager);
        // Titles are set after setupWithViewPager, which builds the tabs from the adapter. The
        // loop relies on the adapter having at least as many pages as tabTitles has entries,
        // otherwise getTabAt returns null.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        // Without arguments the first page is shown; with arguments but no page key, the default 1
        // also gives index 0.
        viewPager.setCurrentItem(getArguments() == null ? 0 : getArguments().getInt("page", 1) - 1);
        // 搜索：会话页搜聊天记录，好友页(3)、群组页(2)搜好友/群
        view.findViewById(R.id.tv_message_search).setOnClickListener(v -> openSearch(viewPager.getCurrentItem()));
        view.findViewById(R.id.tv_message_add).setOnClickListener(v -> AddNewFOrGActivity.start(getActivity(), 0));
        loadBanners();
        return view;
    }

    /**
     * 消息页 banner，没有时隐藏
     */
    public void loadBanners() {
        // A failed request only prints the trace and leaves the banner as it was. A null or empty
        // list hides the banner without replacing its old data.
        ApiRequests.getBannerList(1, "").subscribe(result -> {
            List<BannersBean> list = result.getData();
            banner.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
            if (list != null && !list.isEmpty()) {
                banner.setDatas(list);
                banner.start();
            }
        }, Throwable::printStackTrace);
    }

    private void openSearch(int page) {
        if (page == 0) {
            startActivity(new Intent(getActivity(), SessionSearchActivity.class));
        } else {
            FriendGroupSearchActivity.start(getActivity(), page == 1 ? 3 : 2);
        }
    }

    private void openBanner(BannersBean bean) {
        // Items without a target URL do nothing on tap; the item name becomes the web page title.
        if (bean != null && !TextUtils.isEmpty(bean.getPointUrl())) {
            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("title", bean.getName());
            intent.putExtra("url", bean.getPointUrl());
            startActivity(intent);
        }
    }
}
