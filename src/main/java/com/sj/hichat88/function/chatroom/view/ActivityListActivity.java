/*
 * Lists the activity links for a group in a RecyclerView. groupId and cooperativeType come from
 * the intent, and the list is fetched once during onCreate. Tapping a link that has an H5 URL
 * opens ActivityLinksWebViewActivity with the link's name as title and the group id added to the
 * URL.
 */
package com.sj.hichat88.function.chatroom.view;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ActivityLinks;
import com.sj.hichat88.function.chatroom.adapter.TopActivityLinksVerticalAdapter;

import java.util.List;

public class ActivityListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TopActivityLinksVerticalAdapter adapter;
    private long groupId;

    private void initData() {
         // Missing extras default to groupId 0 and cooperativeType -1.
         groupId = getIntent().getLongExtra("groupId",0L);
         int cooperativeType = getIntent().getIntExtra("cooperativeType",-1);
        ApiRequests.getActivityLinks(groupId,cooperativeType).subscribe(new ResultObserver<TDataBean<List<ActivityLinks>>>(ActivityListActivity.this) {
            @Override
            public void onSucceed(TDataBean<List<ActivityLinks>> baseObjectData) {
                // A null or empty result shows the empty layout instead of rows.
                if(baseObjectData.getData() != null && baseObjectData.getData().size() > 0){
                    adapter.setList(baseObjectData.getData());
                }else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links_activity);
        this.getTitleBar().setTitle("活动");
        this.recyclerView = findViewById(R.id.rv_links);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TopActivityLinksVerticalAdapter();
         // The adapter is created before initData, because the request callback writes into it.
         adapter.setOnItemClickListener(this::openActivityDetail);
        recyclerView.setAdapter(adapter);
        initData();

    }

    private void openActivityDetail(BaseQuickAdapter adapter, View view, int position) {
        ActivityLinks item = (ActivityLinks) adapter.getItem(position);
        if (item != null && !TextUtils.isEmpty(item.getH5url())) {
            String href = item.getH5url();
            Intent intent = new Intent(this, ActivityLinksWebViewActivity.class);
            intent.putExtra("title", item.getActivityname());
            intent.putExtra("url", href+ "&groupId="+groupId);
            startActivity(intent);
        }
    }
}
