/*
 * Horizontal list of cooperativeVOS items for a group, inflated into this RelativeLayout. bindData
 * stores the group id and items and hides the view for source flag "8". Otherwise it passes the
 * list to updateList, which sets up the layout manager and adapter on first use and then swaps in
 * the data. Tapping an item opens ActivityListActivity with the group id and the item's type.
 */
package com.sj.hichat88.view;

import api.AppSession;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.cooperativeVOS;
import com.sj.hichat88.function.chatroom.adapter.TopActivityLinksAdapter;
import com.sj.hichat88.function.chatroom.view.ActivityListActivity;

import java.util.List;

/**
 * 优惠
 */
public class DiscountView extends RelativeLayout {
    private long                            groupId;
    private Context                         context;
    private View                            rootView;
    private RecyclerView                    recyclerView;
    private LinearLayout                    container;
    private TopActivityLinksAdapter         adapter;
    private List<cooperativeVOS> items;
    public DiscountView(Context context) {
        super(context);
        initView(context);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // This view is the root, so the layout's views become its children.
        rootView = View.inflate(context, R.layout.layout_activity_links,this);
        container = rootView.findViewById(R.id.ll_container);
        recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    private void updateList(List<cooperativeVOS> list){
        // A null or empty list, or a view that has already been released, hides the whole view.
        if (null==list||list.size()==0||recyclerView==null) {
            setVisibility(GONE);
            return;
        }
        container.setVisibility(VISIBLE);
        // The layout manager and adapter are made once; later calls only replace the data.
        if (recyclerView.getLayoutManager()==null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        if (recyclerView.getAdapter()==null){
            adapter = new TopActivityLinksAdapter();
            adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter,view,position));
            recyclerView.setAdapter(adapter);
        }
        adapter.setNewInstance(list);
    }

    /**
     * Uses the groupId from the latest bindData; a null item starts nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        cooperativeVOS item = (cooperativeVOS) adapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent(context, ActivityListActivity.class);
            intent.putExtra("groupId",groupId);
            intent.putExtra("cooperativeType",item.getType());
            context.startActivity(intent);
        }
    }

    /**
     * Drops the adapter and RecyclerView wiring, so a later updateList only hides the view.
     * items.clear() empties the list object passed to bindData, which the caller still holds.
     */
    public void release(){
        adapter = null;
        rootView = null;
        if (null!=items){
            items.clear();
            items = null;
        }
        if (null!=recyclerView){
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
            recyclerView = null;
        }
    }

    /**
     * Keeps the list by reference. Reads the user info from AppSession, so a user must be set;
     * source flag "8" hides the view, though groupId and items are still stored.
     */
    public void bindData(long groupId,List<cooperativeVOS> items){
        this.items = items;
        this.groupId = groupId;
        String sourceFlag = AppSession.getInstance().getUserInfo().getSourceFlag();
        if (!TextUtils.isEmpty(sourceFlag)&&sourceFlag.equals("8")){
            setVisibility(GONE);
            return;
        }
        updateList(this.items);
    }
}
