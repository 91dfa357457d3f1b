/*
 * Shows a paged list of reward entries that can be refreshed and extended by loading more. Tapping
 * an entry opens a gift dialog, and sending from it calls the reward API. On success the call
 * updates the stored diamond balance in the session, shows a result popup and posts an event on
 * the event bus. The activity tracks the page number itself: refresh resets it to 1 and load more
 * increments it. Each page load picks the reward type from the session user's source flag before
 * it requests data. The title bar's right button opens the ranking screen.
 */
package com.sj.hichat88.function.hb;

import api.ApiRequests;
import api.AppSession;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.CustomPopupWindow;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.DiamondBean;
import com.sj.hichat88.bean.RewardBean;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.hb.adapter.RewardLvAdapter;
import com.sj.hichat88.view.dialog.RewardGiftDialog;

import java.util.ArrayList;
import java.util.List;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.chat.network.ResultObserver;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class RewardActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RewardLvAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Shared with the adapter, so changes to it followed by notifyDataSetChanged update the list
     * on screen.
     */
    private final List<RewardBean> rewardList = new ArrayList<>();

    /**
     * Starts at 1 and is overwritten only for source flags "8", "1" and "9", so any other flag
     * keeps the last value.
     */
    private int rewardType = 1;

    /**
     * Replaced on every item tap, and the reward callbacks dismiss whichever dialog was opened
     * last.
     */
    private RewardGiftDialog rewardDialog;

    /**
     * Called by the gift dialog with the anchor, gift and quantity chosen there.
     */
    private void sendReward(int anchorId, int giftId, int giftQuantity) {
        //调用打赏接口
        ApiRequests.rewardAnchorGift(anchorId, giftId, giftQuantity).subscribe(new ResultObserver<TDataBean<DiamondBean>>(RewardActivity.this) {
            @Override
            public void onSucceed(TDataBean<DiamondBean> result) {
                rewardDialog.dismiss();
                UserInfo userInfo = AppSession.getInstance().getUserInfo();
                // The session user is updated in memory with the returned diamond count and then
                // saved, so other screens reading the session see the new balance.
                userInfo.setDiamonds(result.getData().getDiamond());
                AppSession.getInstance().saveUserInfo(userInfo);
                //打赏成功
                showRewardPopup();
                // Posts an EventMessage with code 4 so event bus subscribers elsewhere can react
                // to the finished reward.
                EventBus.getDefault().post(new EventMessage(4));
            }

            @Override
            public void handleLoginExpired(TDataBean<DiamondBean> result) {
                // Runs the base observer's handling first, then closes the dialog and shows the
                // server message when there is one.
                super.handleLoginExpired(result);
                rewardDialog.dismiss();
                if (result != null && result.getMsg() != null)
                    ToastUtils.postShowToast(result.getMsg());
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // The gift dialog is not dismissed here, so the user can try again from it.
                ToastUtils.postShowToast("打赏失败，请重试");
            }
        });
    }

    /**
     * Source flag "8" maps to type 2, "1" maps to type 1 and "9" maps to type 3. The session user
     * is assumed to be present.
     */
    private void loadRewardPage(int page) {
        if ("8".equals(AppSession.getInstance().getUserInfo().getSourceFlag())) {
            rewardType = 2;
        } else if ("1".equals(AppSession.getInstance().getUserInfo().getSourceFlag())) {
            rewardType = 1;
        } else if ("9".equals(AppSession.getInstance().getUserInfo().getSourceFlag())) {
            rewardType = 3;
        }
        fetchRewards(page, rewardType);
    }

    private void fetchRewards(int page, int rewardType) {
        showLoadingDialog();
        // distinct() drops any repeated emission of an equal result from the request stream before
        // it reaches the observer.
        ApiRequests.getRewardPage(page, rewardType).distinct().subscribe(new ResultObserver<TPageList<RewardBean>>(RewardActivity.this) {
            @Override
            public void onSucceed(TPageList<RewardBean> data) {
                // The refresh spinner is stopped whether or not the page has data.
                refreshLayout.finishRefresh();
                if (data.data != null && data.data.list != null && data.data.list.size() > 0) {
                    // Only the first page clears the list, and later pages add to it.
                    if (page == 1) {
                        rewardList.clear();
                    }

                    // Example: page 2 of 3 keeps load more enabled, while page 3 of 3 turns it
                    // off.
                    refreshLayout.setEnableLoadMore(page < data.data.totalPage);
                    rewardList.addAll(data.data.list);
                    adapter.notifyDataSetChanged();

                    if (page >= data.data.totalPage)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    else
                        refreshLayout.finishLoadMore();

                } else {
                    // A missing or empty list, on any page, hides the whole refresh layout and
                    // shows the livNull view instead.
                    refreshLayout.setVisibility(View.GONE);
                    findViewById(R.id.livNull).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    ArrayList<String> stringList = new ArrayList<>();

    /**
     * Kept in a field so the popup's own cancel button can dismiss it.
     */
    private PopupWindow popupWindow = null;

    private void showRewardPopup() {
        popupWindow = new CustomPopupWindow.Builder(this).setAnimationStyle(R.style.AlxGiftPopupDownAnim)
                .setView(R.layout.sonic_reward_popup)
                .setBackgroundAlpha(0.6f)
                .setViewCreatedListener(new CustomPopupWindow.ViewCreatedListener() {
                    @Override
                    public void onViewCreated(View view, int layoutResId) {
                        view.findViewById(R.id.tv_canXi).setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The popup is assigned when create() returns, so the cancel click
                                // checks for null first.
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        });

                    }
                }).create();

        // Centred on the decor view so the popup covers the whole window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The page number of the latest request, changed by the refresh and load-more callbacks.
     */
    private int page1 = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(true);
        setContentView(R.layout.activity_reward);

        initView();
        // The first load uses page 1, which clears the list before filling it.
        loadRewardPage(page1);
    }

    private void initView() {
        getTitleBar().setTitle(R.string.sonic_reward).setTitleColor(DeviceUtils.getColor(R.color.white))
                .setRightText("排行榜")
                .setOnRightClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RewardActivity.this, RewardRankingActivity.class);
                        startActivity(intent);
                    }
                });

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new RewardLvAdapter(this, rewardList);

        adapter.setOnItemClickListener(new RewardLvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The dialog receives the RewardBean at the tapped position in the shared list.
                rewardDialog = new RewardGiftDialog(RewardActivity.this, rewardList.get(position));
                // The method reference fits because sendReward takes anchor id, gift id and
                // quantity.
                rewardDialog.setOnGiftSendListener(RewardActivity.this::sendReward);
                rewardDialog.show();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number goes up before the request, so a failed load still leaves the
                // counter moved forward.
                page1++;
                loadRewardPage(page1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes fetchRewards clear the list before adding the fresh data.
                page1 = 1;
                loadRewardPage(page1);
            }
        });
    }
}
