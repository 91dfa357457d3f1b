/*
 * Hosts the group-chat tab: a pull-to-refresh layout above two tab pages, plus an entry to the
 * group notification screen. A refresh asks TabGroupPresenter to load subgroups, and the presenter
 * answers through showSubgroups. showSubgroups saves the list with SubgroupHelper, then broadcasts
 * an EventMessage and ends the refresh. The fragment stays registered on EventBus from onCreate to
 * onDestroy, so certain socket group events start the same reload without a pull gesture.
 */
package com.sj.hichat88.function.conversation.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import contract.TabGroupView;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.chatroom.PageStyle;
import com.sj.hichat88.function.conversation.friends.adapter.FragPagerAdapter;
import com.sj.hichat88.function.conversation.group.group.GroupFragment;
import com.sj.hichat88.function.conversation.group.grouplist.GroupListFragment;
import com.sj.hichat88.function.conversation.group.groupnotify.GroupNotifyActivity;
import com.sj.hichat88.function.manage.db.SubgroupHelper;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.BaseObserver;
import app.util.RxHelper;
import app.event.EventMessage;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

@PageStyle(isFullScreen = true, title = "群聊", tag = "com.sj.hichat88.function.conversation.group.TabGroupFragment")
public class TabGroupFragment extends MVPBaseFragment<TabGroupView, TabGroupPresenter>
        implements TabGroupView {

    /**
     * Titles match the fragments list by index: 0 is GroupListFragment and 1 is GroupFragment, as
     * built in setupTabs.
     */
    private final String[] tabTitles = {"默认", "分组"};
    private final List<LazyBaseFragment> fragments = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void initData() {

    }

    @Override
    public void showSubgroups(final List<Subgroup> subgroups) {
        // The broadcast and the end of the spinner sit in the observer's onComplete, after the
        // storing step. This fragment is itself subscribed to EventMessage, so the posted message
        // also reaches its own onEventMainThread and is executed there.
        RxHelper.subscribe(emitter -> storeSubgroups(subgroups, emitter), new BaseObserver<Object>() {
            @Override
            public void onComplete() {
                // 2010: event code sent once the subgroups are stored
                EventBus.getDefault().post(new EventMessage(2010));
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * The emitter parameter lets this method fit the callback that RxHelper.subscribe expects;
     * only the list is used.
     */
    private static void storeSubgroups(List subgroups, ObservableEmitter emitter) {
        SubgroupHelper.saveSubgroups(subgroups, 1);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tab_group_layout, null);

        refreshLayout = view.findViewById(R.id.fg_tab_group_refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> refreshSubgroups(layout));
        view.findViewById(R.id.tv_group_notify).setOnClickListener(v -> startActivity(new Intent(getActivity(), GroupNotifyActivity.class)));

        setupTabs(view);
        return view;
    }

    private void refreshSubgroups(RefreshLayout layout) {
        mPresenter.loadSubgroups();
        // finishRefresh(5000) closes the spinner after five seconds at the latest, even if
        // showSubgroups never runs. A successful load closes it sooner through showSubgroups.
        layout.finishRefresh(5000);
    }

    private void setupTabs(View view) {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragment_group_tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_group_viewpager);

        // Cleared first because initView can run again when the view is recreated. Without this, a
        // second pair of pages would be appended.
        fragments.clear();
        fragments.add(GroupListFragment.newInstance());
        fragments.add(GroupFragment.newInstance());

        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // With autoRefresh false the adapter will not rebuild the tabs later. The tabs made from
        // the adapter are then removed and replaced by one custom-view tab per title, in the same
        // order as fragments.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = createTabView(i);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
    }

    private View createTabView(int position) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item_layout, null);
        TextView tabTitleView = (TextView) customView.findViewById(R.id.tab_item_title);
        tabTitleView.setText(tabTitles[position]);
        return customView;
    }

    public static TabGroupFragment newInstance() {
        TabGroupFragment fragment = new TabGroupFragment();
        Bundle bundle = new Bundle();
        // Attaches an empty argument bundle.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so both subscribers below stay active for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Runs the action the message carries, including the message posted from showSubgroups.
        msg.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven event) {
        // subgroup related socket events reload the subgroup list
        switch (event.getEvenName()){
            // Any other code is ignored.
            case 10008:
            case 10010:
            case 10011:
            case 10012:
            case 10013:
                mPresenter.loadSubgroups();
                break;
        }
    }
}
