/*
 * Lays out a single RecyclerView, created in code, in a horizontal row; every constructor runs
 * init to build it.
 */
package com.sj.hichat88.function.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.function.chatroom.adapter.TopManagerListAdapter;

/**
 * 群成员管理
 */
public class GroupManagerView extends LinearLayout {
    private RecyclerView managerList;
    private TopManagerListAdapter adapter;
    private Context context;

    public GroupManagerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        managerList = new RecyclerView(this.context);
        addView(managerList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Detaches the adapter and layout manager from the list and removes it from this view; since
     * this runs on every detach, the view shows no list afterwards.
     */
    public void clear() {
        managerList.setAdapter(null);
        managerList.setLayoutManager(null);
        adapter = null;
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        clear();
        super.onDetachedFromWindow();
    }

    public GroupManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
