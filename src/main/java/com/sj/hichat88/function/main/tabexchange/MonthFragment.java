/*
 * Shows one month's reward summary above three tabbed task lists and switches the whole screen
 * between the current month and the previous one. The summary figures come from one server call in
 * loadExchangeInfo and are drawn by updateExchangeInfo. Each tab hosts a DepositActivitiesFragment
 * built up front with its category number, and those children read the month back through
 * getSelectedMonth whenever they load. switchPeriod changes the month, clears every tab, reloads
 * the summary and reloads only the visible tab; the other tabs catch up in their own onResume.
 * Taps on the summary blocks open a web page, a history screen or a description popup.
 */
package com.sj.hichat88.function.main.tabexchange;

import api.AppSession;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import popup.CustomPopupWindow;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ExchangeInfo;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.LogUtils;

import app.chat.util.DateUtils;

import app.chat.network.AppConfig2;

import api.ApiRequests;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.chat.network.ResultObserver;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MonthFragment extends LazyBaseFragment implements View.OnClickListener{

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private FragmentStateAdapter pagerAdapter;

    /**
     * The number of titles sets both the number of child lists and the pager's item count; index i
     * maps to category i + 1.
     */
    private String[] tabTitles = {"存款活动", "参与活动", "月任务 "};
    /**
     * Built in initView and handed to the pager as fixed instances, so this fragment can reach the
     * children directly to reset and reload them.
     */
    private List<DepositActivitiesFragment> fragments = null;
    private View rootView;
    private TextView headerText, monthAmountText, ruleText, monthFlowText,
            monthDiamondText, activityNumsText, monthLuckDrawText;
    /**
     * Year-month key that is sent to the server and read by the child lists; it starts at the
     * current month.
     */
    private String selectedMonth = DateUtils.formatDate(new Date(), "yyyy-MM");
    /**
     * Texts shown by the two info icons; each keeps its last non-empty value from the server.
     */
    private String nowMonthDesc = "";
    private String monthDataDesc = "";
    private PopupWindow popupWindow = null;
    private ImageView nowMonthDescIcon, monthDataDescIcon;

    /**
     * 本月/上月切换使用
     */
    private int periodType = 1;


    /**
     * Creates one child per tab title, with categories 1, 2 and 3 and the current month.
     */
    private void initFragments() {

        fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            DepositActivitiesFragment fragment = DepositActivitiesFragment.newInstance(i + 1, selectedMonth);
            fragments.add(fragment);
        }

    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitles[position]);
    }

    public static MonthFragment newInstance() {

        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private SmartRefreshLayout refreshLayout;

    /**
     * The popup is kept in a field so both the OK button and onDestroyView can dismiss it.
     */
    private void showDescDialog(String desc){
        popupWindow = new CustomPopupWindow.Builder(getContext())
                .setAnimationStyle(R.style.Dialog_animator)
                .setView(R.layout.layout_month_desc_dialog)
                .setBackgroundAlpha(0.6f)
                .setViewCreatedListener(new CustomPopupWindow.ViewCreatedListener() {
                    @Override
                    public void onViewCreated(View view, int layoutResId) {

                        TextView tvTitle = view.findViewById(R.id.tv_foot_tip1);
                        tvTitle.setText(desc);

                        View imageView = view.findViewById(R.id.iv_ok);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(popupWindow != null){
                                    popupWindow.dismiss();
                                }
                            }
                        });

                    }
                }).create();

        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * 切换本月数据/上月数据
     */
    public void switchPeriod(int type) {

        // Type 1 selects the current month and any other value selects the previous one. Calendar
        // rolls the year back when the current month is the first of the year.
        if(type == 1){
            this.selectedMonth = DateUtils.formatDate(new Date(), "yyyy-MM");
        } else {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, -1);
            Date prevMonth = calendar.getTime();

            this.selectedMonth = DateUtils.formatDate(prevMonth, "yyyy-MM");
        }


        // 清空所有内容
        for(int i = 0;i < fragments.size(); i++){
            // Every tab is emptied first, including tabs whose views don't exist yet, so no list
            // from the old month appears when they are shown.
            DepositActivitiesFragment item = fragments.get(i);
            item.resetList();
        }

        // Kept for the history screens opened from the summary blocks.
        this.periodType = type;

        getSelectedMonth();
        loadExchangeInfo();

        // Only the visible tab fetches now; the other tabs reload in onResume because their last
        // month no longer matches.
        DepositActivitiesFragment topFragment = fragments.get(viewPager.getCurrentItem());
        topFragment.reload();
    }

    public void loadExchangeInfo(){
        // Called by switchPeriod, by the refresh gesture and by child lists after a claim; the
        // returned data goes straight to updateExchangeInfo.
        ApiRequests.getExchangeInfo(this.selectedMonth).subscribe(new ResultObserver<TDataBean<ExchangeInfo>>(this) {
            @Override
            public void onSucceed(TDataBean<ExchangeInfo> t) {
                updateExchangeInfo(t.getData());
            }

        });
    }

    /**
     * Child lists call this on every load, and logging is its only side effect.
     */
    public String getSelectedMonth() {

        LogUtils.logVerbose("month"+this.selectedMonth);
        return this.selectedMonth;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected View initView(LayoutInflater inflater) {

        rootView = inflater.inflate(R.layout.month_deposit_fragment, null);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewPager);
        refreshLayout = rootView.findViewById(R.id.view_wrapper);

        headerText = rootView.findViewById(R.id.header_month_text);
        monthAmountText = rootView.findViewById(R.id.count_amount);
        ruleText = rootView.findViewById(R.id.check_rules);
        monthFlowText = rootView.findViewById(R.id.count_flows);
        activityNumsText = rootView.findViewById(R.id.count_confirm);
        monthDiamondText = rootView.findViewById(R.id.month_diamond);
        monthLuckDrawText = rootView.findViewById(R.id.month_luck_draw);

        nowMonthDescIcon = rootView.findViewById(R.id.iv_nav_tip);
        monthDataDescIcon = rootView.findViewById(R.id.iv_info_tip);

        nowMonthDescIcon.setOnClickListener(this);
        monthDataDescIcon.setOnClickListener(this);

        rootView.findViewById(R.id.ll_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.ll_diamond).setOnClickListener(this);
        rootView.findViewById(R.id.ll_luck_draw).setOnClickListener(this);

        initFragments();

        // Pages are managed through this fragment's child manager but follow the activity's
        // lifecycle. Item ids come from the base getItemId, which returns the position, so
        // containsItem accepts exactly 0 up to the count minus one.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager(), requireActivity().getLifecycle()) {
            @Override
            public boolean containsItem(long itemId) {
                return itemId >= 0 && itemId < getItemCount();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the prebuilt instance, not a new one, so the fragments list and the
                // pager's children are the same objects.
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return tabTitles.length;
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }


        };

        viewPager.setAdapter(pagerAdapter);

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {

            configureTab(tab, position);

        }).attach();


        // The spinner closes at once, without waiting for either request to finish.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                loadExchangeInfo();
                DepositActivitiesFragment topFragment = fragments.get(viewPager.getCurrentItem());
                topFragment.reload();

                MonthFragment.this.refreshLayout.finishRefresh();
            }
        });



        return rootView;
    }


    /**
     * 渲染全局数据
     */
    public void updateExchangeInfo(ExchangeInfo info) {


        // A missing or empty description hides its icon but keeps its space, and the previous text
        // stays stored.
        if(info.getNowMonthAmountDesc() == null || info.getNowMonthAmountDesc().equals("")){
            nowMonthDescIcon.setVisibility(View.INVISIBLE);
        } else {
            nowMonthDescIcon.setVisibility(View.VISIBLE);
            this.nowMonthDesc = info.getNowMonthAmountDesc();
        }

        if(info.getMonthDataDesc() == null || info.getMonthDataDesc().equals("")){
            monthDataDescIcon.setVisibility(View.INVISIBLE);
        } else {
            monthDataDescIcon.setVisibility(View.VISIBLE);
            this.monthDataDesc = info.getMonthDataDesc();
        }


        monthAmountText.setText("" + info.getMonthAmount());

        // This badge is looked up in the hosting activity's layout, not in this fragment's view;
        // it shows when the previous month has a reward.
        TextView overlapProfit = getActivity().findViewById(R.id.profit_id_t_tag);
        if(info.getPrevMonthIsHasReward() == 1){
            overlapProfit.setVisibility(View.VISIBLE);
        } else {
            overlapProfit.setVisibility(View.GONE);
        }

        monthFlowText.setText("" + info.getMonthFlow());
        monthDiamondText.setText("" + info.getMonthDiamond());
        activityNumsText.setText("" + info.getActivityNums());
        monthLuckDrawText.setText("" + info.getMonthLuckDraw());

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ll_confirm:
                Intent intent = new Intent(getContext(), ActivityLinksWebViewActivity.class);
                // The configured URL pattern is filled with the user's mobile token and then the
                // selected month, and the page opens without a title bar.
                intent.putExtra("url", String.format(
                        AppConfig2.pwaUrl.concat(AppConfig2.participationNumPath),
                        AppSession.getInstance().getUserInfo().getMobileToken(),
                        selectedMonth) );
                intent.putExtra("needTitleBar", false);
                intent.putExtra("backFinish", true);
                startActivity(intent);
                break;
            case R.id.ll_diamond:
                // Values 3 and 2 choose the diamond and lottery histories, and periodType tells
                // that screen which month was chosen.
                CashGiftAndLuckDrawActivity.start(requireActivity(), 3, periodType);
                break;

            case R.id.ll_luck_draw:
                //幸运抽奖券
                CashGiftAndLuckDrawActivity.start(requireActivity(), 2, periodType);

                break;
            case R.id.iv_nav_tip:
                showDescDialog(nowMonthDesc);
                break;
            case R.id.iv_info_tip:
                showDescDialog(monthDataDesc);
                break;

        }


    }

    @Override
    public void onDestroyView() {

        // Empties the child list and dismisses any open description popup before the view goes
        // away; the next initView builds new children.
        fragments.clear();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroyView();
    }

}
