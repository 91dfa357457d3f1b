/*
 * Shows a ranking list fetched from the reward ranking API in a vertical RecyclerView, with pull
 * to refresh and a back button. Each successful load replaces the whole list, and the adapter
 * shares the list so notifyDataSetChanged redraws it. The page number starts at 1 and nothing
 * shown here changes it.
 */
package com.sj.hichat88.function.hb;

import api.ApiRequests;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.RewardRankingBean;
import com.sj.hichat88.function.hb.adapter.RewardRankingAdapter;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.chat.network.ResultObserver;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RewardRankingActivity extends BaseActivity {
    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private RewardRankingAdapter adapter;
    private LinearLayoutManager layoutManager;
    private final List<RewardRankingBean> rankingList = new ArrayList<>();
    /**
     * Sent with every request, and it stays 1 because this activity has no load-more path.
     */
    private int page = 1;

    private void loadRanking() {
        showLoadingDialog();
        // A loading dialog is shown before each request, and the result observer is built with
        // this activity.
        ApiRequests.getRewardRanking(page).subscribe(new ResultObserver<TPageList<RewardRankingBean>>(RewardRankingActivity.this) {
            @Override
            public void onSucceed(TPageList<RewardRankingBean> data) {
                refreshLayout.finishRefresh();
                // The list is cleared and then filled from the response, so a refresh replaces the
                // data rather than adding to it. The response's data and list are assumed to be
                // non-null.
                rankingList.clear();
                rankingList.addAll(data.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built-in title bar is turned off because this layout brings its own back button.
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_reward_ranking);

        initView();
        loadRanking();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.smart_refresh_layout);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new RewardRankingAdapter(RewardRankingActivity.this, rankingList);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Refresh calls the same load as onCreate, always for page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRanking();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen, so the reward list activity that opened it shows again.
                finish();
            }
        });
    }
}
