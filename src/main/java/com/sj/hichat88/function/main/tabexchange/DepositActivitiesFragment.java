/*
 * Shows one paged list of tasks for a single category inside a MonthFragment tab, fetched for the
 * month the parent currently reports. Every fetch goes through loadTasks, which reads the month
 * from the parent and requests the current page. It then replaces or appends the shared task list
 * that the adapter draws. Tapping an item either shows an expiry dialog or claims the reward. A
 * successful claim shows a result popup, reloads the MonthFragment summaries and reloads page one.
 * The parent drives resets through resetList and reload, and onResume reloads when the parent's
 * month differs from the month last loaded.
 */
package com.sj.hichat88.function.main.tabexchange;

import api.ApiRequests;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.chat.network.ResultObserver;

import popup.CustomPopupWindow;

public class DepositActivitiesFragment extends LazyBaseFragment {


    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout emptyView;

    private DepositActivitiesAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Shared with the adapter by reference, so every change here must be followed by a notify
     * call.
     */
    private List<TaskBean> tasks = new ArrayList<>();

    /**
     * One-based page index; load-more increments it before requesting, and a failed request steps
     * it back.
     */
    private int page = 1;
    private int pageSize = 10;
    private PopupWindow popupWindow = null;
    /**
     * Category sent with each request. It is read from the arguments, where MonthFragment passes
     * the tab index plus one.
     */
    private int taskClassify = 1;
    /**
     * Month last requested; onResume compares it with the parent's month to detect a period
     * switch.
     */
    private String selectedMonth;


    /**
     * 刷新月份页面的汇总数据
     */
    private void refreshSiblingMonth() {

        // Asks every MonthFragment held by the parent's manager to reload its summary figures (this
        // fragment's own manager holds only the tab pages).
        FragmentManager fragmentManager = requireParentFragment().getParentFragmentManager();
        List<Fragment> allFragments = fragmentManager.getFragments();

        for (Fragment fragment : allFragments) {
            if (fragment != null && fragment instanceof MonthFragment) {
                ((MonthFragment) fragment).loadExchangeInfo();
            }
        }
    }

    /**
     * Requires the parent fragment to be a MonthFragment, because the month is read from it here
     * and the cast fails otherwise.
     */
    private void loadTasks() {

        selectedMonth = ((MonthFragment) requireParentFragment()).getSelectedMonth();
        showLoadingDialog();
        ApiRequests.getTaskPage(selectedMonth, page, pageSize, this.taskClassify).subscribe(new ResultObserver<TPageList<TaskBean>>(this) {
            @Override
            public void onSucceed(TPageList<TaskBean> t) {

                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // A missing or empty response hides the list and shows the empty view, whatever
                // page was requested.
                if (t == null || t.data == null || t.data.list == null || t.data.list.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {

                    if(t.data.list.size() > 0){
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }

                    // Page 1 replaces the list and later pages append to it. With totalPage 3,
                    // pages 1 and 2 leave load-more on, while page 3 turns it off and marks no
                    // more data.
                    if (page == 1) {
                        tasks.clear();
                    }
                    tasks.addAll(t.data.list);
                    if (page < t.data.totalPage) {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setNoMoreData(true);
                    }
                }

                // Runs on every success, including the empty case, so the adapter always matches
                // the current list.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Passing false ends both indicators as failed. Stepping the page back lets the
                // next load-more retry the same page instead of skipping it.
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishRefresh(false);
                if (page > 1) {
                    page--;
                }
            }
        });

    }



    /**
     * The arguments survive fragment recreation and are read back in initView under the same keys.
     */
    public static DepositActivitiesFragment newInstance(int taskClassify, String selectMonth) {
        DepositActivitiesFragment fragment = new DepositActivitiesFragment();
        Bundle args = new Bundle();
        args.putInt("taskClassify", taskClassify);
        args.putString("selectMonth", selectMonth);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 领取奖励
     */
    private void receiveReward(String id, int rewardType, TaskBean task) {

        // Claims against the month last loaded, so the claim targets the period the list was shown
        // for.
        ApiRequests.applyActivity(selectedMonth, id).subscribe(new ResultObserver<TDataBean>(this) {
            @Override
            public void onSucceed(TDataBean t) {
                // The reward type is passed as the dialog mode, so types 1 to 3 take the success
                // branch rather than the expiry one. The month summaries and page 1 are then
                // reloaded to pick up the received state.
                showRewardDialog(rewardType, task, R.layout.layout_reward_success1);
                refreshSiblingMonth();
                page = 1;
                loadTasks();
            }

            @Override
            public void handleLoginExpired(TDataBean data) {
                super.handleLoginExpired(data);
                // After the base handling, the server's message is shown in a toast.
                ToastUtils.postShowToast(data.getMsg());
            }
        });
    }

    /**
     * Mode 0 only wires the close button of the expiry layout. Any other mode fills the success
     * layout's title, content and two tips from the task's reward type and amount. The popup is
     * kept in a field so the close handler dismisses the popup currently shown.
     */
    private void showRewardDialog(int mode, TaskBean task, int layoutId) {

        popupWindow = new CustomPopupWindow.Builder(getContext())
                .setAnimationStyle(R.style.Dialog_animator)
                .setView(layoutId)
                .setBackgroundAlpha(0.6f)
                .setViewCreatedListener(new CustomPopupWindow.ViewCreatedListener() {
                    @Override
                    public void onViewCreated(View view, int layoutResId) {

                        if (mode == 0) {
                            View ivClose = view.findViewById(R.id.iv_dialog_close);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null) {
                                        popupWindow.dismiss();
                                    }
                                }
                            });
                        } else {

                            TextView tvTitle = view.findViewById(R.id.tv_title);
                            TextView tvContent = view.findViewById(R.id.tv_content);
                            TextView tvFootTip1 = view.findViewById(R.id.tv_foot_tip1);
                            TextView tvFootTip2 = view.findViewById(R.id.tv_foot_tip2);


                            if(task.getRewardType() == 1){
                                tvTitle.setText("恭喜你获得礼金奖励");
                                tvContent.setText(task.getRewardAmount()+"元");
                                tvFootTip1.setText("1-3个工作日后礼金会派发到 您的游戏账户上");
                                tvFootTip2.setText("可在兑换中心-本月礼金中查看记录");
                            } else if(task.getRewardType() == 2){
                                tvTitle.setText("恭喜你获得");
                                tvContent.setText("大转盘抽奖券X"+task.getRewardAmount()+"张");
                                tvFootTip1.setText("抽奖券自领取时间起，7天内有效请尽快使用哦!");
                                tvFootTip2.setText("可在兑换中心-本月抽奖券 中查看记录");
                            } else if(task.getRewardType() == 3){
                                tvTitle.setText("恭喜你获得");
                                tvContent.setText(task.getRewardAmount()+"钻石");
                                tvFootTip1.setText("已派发到你的王者账户上");
                                tvFootTip2.setText("可在兑换中心-本月钻石 中查看记录");
                            }

                            View ivClose = view.findViewById(R.id.iv_close_img);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null) {
                                        popupWindow.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }).create();

        // Shown centred over the fragment's root view.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }


    @Override
    protected void initData() {
        super.initData();
        // The first load always starts from page 1.
        page = 1;
        loadTasks();
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {

        View rootView = layoutInflater.inflate(R.layout.deposit_activities_fragment, null);

        taskClassify = requireArguments().getInt("taskClassify");
        selectedMonth = requireArguments().getString("selectMonth");
        //下拉刷新控件
        refreshLayout = rootView.findViewById(R.id.sk_refresh_list);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.id_layout_empty);
        // Pull-to-refresh is off for this list, and load-more stays off until a response reports
        // more pages than the current one.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadTasks();


            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {


                // Refreshing reloads the month summaries as well as page 1 of this list.
                refreshSiblingMonth();
                page = 1;
                loadTasks();
            }
        });

        adapter = new DepositActivitiesAdapter(getActivity(), tasks);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnTaskClickListener(new DepositActivitiesAdapter.OnTaskClickListener() {
            @Override
            public void onItemClick(int position) {

                // Expired tasks open the expiry dialog and completed tasks are claimed; a tap on
                // any other task does nothing.
                if (tasks.get(position).getIsExpire() == 1) {
                    showRewardDialog(0, tasks.get(position), R.layout.layout_reward_false_expire_dialog);
                } else if(tasks.get(position).getIsComplete() == 1){
                    receiveReward(tasks.get(position).getId(), tasks.get(position).getRewardType(), tasks.get(position));
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the parent's month differs from the one last loaded, as happens for
        // tabs that were not visible when switchPeriod ran. TextUtils.equals also treats two nulls
        // as equal.
        if(!TextUtils.equals(selectedMonth, ((MonthFragment) requireParentFragment()).getSelectedMonth())){
            page = 1;
            loadTasks();
        }
    }

    public void resetList() {

        // Clears the list without fetching. The adapter is null until initView has run, so the
        // check lets tabs that have not built their views be reset too.
        page = 1;
        if(tasks != null){
            tasks.clear();
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches page 1 again; the list is replaced when the response arrives.
     */
    public void reload() {
        page = 1;
        loadTasks();
    }
}
