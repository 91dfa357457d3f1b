/*
 * Shows a two-page tab pager (friend list, then friend groups) under a pull-to-refresh layout, and
 * keeps the friend subgroup data current through TabFriendsPresenter. A pull-to-refresh or any of
 * the listed event codes calls loadSubgroups. The presenter answers through showSubgroups, which
 * moves the signed-in user to the front of one group, copies the list into the subgroups field and
 * saves it through RxHelper. On completion it posts events 2004 and 2003 and ends the refresh
 * spinner. EventBus registration lasts from onCreate to onDestroy.
 */
package com.sj.hichat88.function.conversation.friends;

import api.AppSession;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.util.BaseObserver;
import app.util.RxHelper;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.chatroom.PageStyle;
import com.sj.hichat88.function.conversation.friends.adapter.FragPagerAdapter;
import com.sj.hichat88.function.conversation.friends.friendgroup.FriendGroupFragment;
import com.sj.hichat88.function.conversation.friends.friendlist.FriendListFragment;
import com.sj.hichat88.function.conversation.friends.friendnew.NewFriendActivity;
import com.sj.hichat88.function.manage.db.SubgroupHelper;

import contract.FriendGroupView;

import app.event.EventMessage;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

@PageStyle(isFullScreen = true, tag = "com.sj.hichat88.function.conversation.friends.TabFriendsFragment", title = "好友")
public class TabFriendsFragment extends MVPBaseFragment<FriendGroupView, TabFriendsPresenter> implements FriendGroupView {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The array length sets how many custom tabs setupViewPager builds, and index i labels page i.
     */
    private final String[] tabTitles = {"默认", "分组"};
    /**
     * Holds the latest list given to showSubgroups; it is cleared and refilled on each call and
     * read by storeSubgroups.
     */
    private final List<Subgroup> subgroups = new ArrayList<>();
    /**
     * FragPagerAdapter reads this same list for page count and items, so the order of adds sets
     * the page order.
     */
    private final List<LazyBaseFragment> fragments = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    /**
     * Bound as the refresh listener. finishRefresh(5000) schedules the spinner to stop after 5000
     * ms even if no response arrives; a successful load stops it sooner through showSubgroups.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        mPresenter.loadSubgroups();
        refreshLayout.finishRefresh(5000);
    }

    /**
     * Used as the source for RxHelper.subscribe in showSubgroups, so it saves whatever the
     * subgroups field holds at that moment.
     */
    private void storeSubgroups(ObservableEmitter e) {
        SubgroupHelper.saveSubgroups(subgroups, 0);
    }

    public static TabFriendsFragment newInstance() {
        // Arguments are an empty Bundle; the fragment reads no arguments.
        TabFriendsFragment fragment = new TabFriendsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public View createTabView(int position) {
        // Inflated with a null parent; position must be a valid index into tabTitles.
        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_tab, null);
        final TextView tabTitle = view.findViewById(R.id.textView);
        tabTitle.setText(tabTitles[position]);
        return view;
    }

    /**
     * Runs once per view. Fragments is cleared first, so each call leaves exactly two pages.
     */
    protected void setupViewPager() {
        fragments.clear();
        fragments.add(FriendListFragment.newInstance());
        fragments.add(FriendGroupFragment.newInstance());

        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // autoRefresh false links paging and tab selection without rebuilding tabs on adapter
        // changes; removeAllTabs then drops the tabs built from the adapter so the loop can add
        // tabs with custom views.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.removeAllTabs();

        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
            // getTabAt(i) returns the tab just added, because every tab was removed before the
            // loop.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(this.createTabView(i));
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.actfrag_friends, null);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this::refreshData);
        view.findViewById(R.id.tv_new_friend).setOnClickListener(v -> startActivity(new Intent(getActivity(), NewFriendActivity.class)));
        // Must follow the findViewById calls, because setupViewPager uses tabLayout and viewPager.
        setupViewPager();
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Each listed code reloads the subgroups, and other codes are ignored. TabFriendsPresenter
        // posts 2002 after a delete or rename, so those changes also return here.
        switch (event.getCode()) {
            case 2001:
            case 2002:
            case 2005:
            case 3000:
            case 7000:
            case 5004:
            case 5005:
                mPresenter.loadSubgroups();
                break;
        }
    }

    @Override
    public void showSubgroups(List<Subgroup> list) {
        // Needs a signed-in session, and the id is compared with each friend id below.
        final String userId = AppSession.getInstance().getUserInfo().getId();

        // Cleared first so that repeated loads replace the list instead of appending to it.
        subgroups.clear();

        // 将自己从分组中找出，移动到开头
        findSelf:
        for (Subgroup subgroup : list) {
            if (subgroup == null) continue;
            // 跳过类型为 2 和 4 的分组
            if (subgroup.getIsDefault() == 2 || subgroup.getIsDefault() == 4) continue;
            // Index 0 is skipped because the user is already first there. break findSelf ends the
            // whole search, so only the first qualifying group holding the user is reordered.
            for (int i = 0; i < subgroup.getFriendVOList().size(); i++) {
                if (i == 0) continue;
                if (subgroup.getFriendVOList().get(i).getFriendId().equals(userId)) {
                    // The swap happens in place in the received list. Example: friend ids [a, b,
                    // me, c] become [me, b, a, c], so the former first friend moves to the user's
                    // old slot.
                    Collections.swap(subgroup.getFriendVOList(), 0, i);
                    break findSelf;
                }
            }
        }
        // The reordering above was done on the received objects, so the copied list already holds
        // the new order.
        subgroups.addAll(list);

        // 2004 and 2003 are posted only from onComplete, after storeSubgroups has saved the
        // list.
        RxHelper.subscribe(this::storeSubgroups, new BaseObserver<Object>() {
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new EventMessage(2004));
                EventBus.getDefault().post(new EventMessage(2003));
                // Stops the spinner as soon as the save completes, without waiting for the 5000 ms
                // fallback set in refreshData.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onSubgroupDeleted(String classificationId) {
    }
}
