/*
 * Lets the user pick favourite stickers in a four-column grid and then delete them or pass them to
 * moveExpression. The activity acts as the EditEmotionView: it asks EditEmotionPresenter to load,
 * delete or move, and the presenter answers through showEmotions, onDeleteSuccess or
 * onMoveSuccess. Selection lives in EditEmotionAdapter, and the bottom bar and right title text
 * appear only while something is selected. Each successful change clears the selection, reloads
 * the list and posts an EventMessage on EventBus.
 */
package com.sj.hichat88.function.chatroom.emotion.editemotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evnetor.baseframe.base.MVPBaseListActivity;
import com.evnetor.baseframe.utils.decoration.BaseDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.event.EventMessage;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class EditEmotionActivity extends MVPBaseListActivity<EditEmotionView, EditEmotionPresenter, LocalFile> implements EditEmotionView, View.OnClickListener {
    TextView confirmButton;
    TextView deleteButton;
    LinearLayout bottomBar;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires when
     * starting an activity from such a context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EditEmotionActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showEmotions(List<LocalFile> list) {
        adapter.setList(list);
        // The title shows the count, so 12 items give 收藏表情(12); a null or empty list gives the
        // plain title.
        if (list != null && list.size() > 0) {
            getTitleBar().setTitle("收藏表情" + "(" + list.size() + ")");
        } else {
            getTitleBar().setTitle("收藏表情");
        }
    }

    @Override
    protected void initListData() {
        // Shows a loading dialog before asking the presenter. This also runs after each delete or
        // move to refresh the grid.
        showLoadingDialog();
        mPresenter.loadEmotions();
    }

    @Override
    protected void initOtherUi() {
        super.initOtherUi();
        confirmButton = findViewById(R.id.confirmButton);
        deleteButton = findViewById(R.id.deleteButton);
        bottomBar = findViewById(R.id.bottomBar);
        confirmButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The bottom bar is routed to onClick, which has no case for it, so a tap there does
        // nothing.
        bottomBar.setOnClickListener(this);
        getTitleBar().setTitle("收藏表情");
        DeviceUtils.setStatusBarDarkFont(this, true);
        // The back icon is replaced by a 关闭 text that finishes the activity. The right text, shown
        // only while items are selected, clears the selection.
        getTitleBar().setBackIcon(0).setLeftText("关闭")
                .setLeftTextColor(DeviceUtils.getColor(R.color.black))
                .setTitleColor(DeviceUtils.getColor(R.color.black))
                .setRightTextColor(DeviceUtils.getColor(R.color.black))
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getEmotionAdapter().clearSelection();
                        updateBottomBar();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                // Both buttons act only when at least one item is selected, and they send the ids
                // in the order they were tapped; only the move shows a loading dialog.
                if (getEmotionAdapter().hasSelection()) {
                    showLoadingDialog();
                    mPresenter.moveEmotions(getEmotionAdapter().getSelectedIds());
                } else {
                    ToastUtils.postShowToast("请先选中表情");
                }
                break;
            case R.id.deleteButton:
                if (getEmotionAdapter().hasSelection()) {
                    mPresenter.deleteEmotions(getEmotionAdapter().getSelectedIds());
                } else {
                    ToastUtils.postShowToast("请先选中表情");
                }
                break;
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Selection is keyed by position, so it is cleared before the list reloads; otherwise
        // cells that now hold other items would show as selected.
        getEmotionAdapter().clearSelection();
        initListData();
        EventBus.getDefault().post(new EventMessage(10014));
    }

    @Override
    protected BaseQuickAdapter setAdapter() {
        // Starts empty and is filled by showEmotions. A tap toggles the cell keyed by its
        // position, with the item's id as a string, and then updates the bottom bar.
        adapter = new EditEmotionAdapter(new ArrayList<LocalFile>());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ((EditEmotionAdapter) EditEmotionActivity.this.adapter).toggleSelection(position, String.valueOf(EditEmotionActivity.this.adapter.getItem(position).getId()));
                updateBottomBar();
            }
        });
        return adapter;
    }

    @Override
    protected boolean isOpenRefresh() {
        return false;
    }

    @Override
    protected boolean isOpenLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void setLayoutManage() {
        // Four columns with a BaseDecoration of 5.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recycleView.addItemDecoration(new BaseDecoration(5));
    }

    @Override
    protected int getLayoutResouse() {
        return R.layout.activity_edit_emotion;
    }

    @Override
    public void onMoveSuccess() {
        // Same selection clearing, reload and event as onDeleteSuccess.
        getEmotionAdapter().clearSelection();
        initListData();
        EventBus.getDefault().post(new EventMessage(10014));
    }

    /**
     * The bar is shown and the right text set to 完成 only while at least one item is selected;
     * otherwise the bar is hidden and the text emptied.
     */
    public void updateBottomBar() {
        if (getEmotionAdapter().hasSelection()) {
            bottomBar.setVisibility(View.VISIBLE);
            getTitleBar().setRightText("完成");
        } else {
            bottomBar.setVisibility(View.GONE);
            getTitleBar().setRightText("");
        }
    }

    public EditEmotionAdapter getEmotionAdapter() {
        return (EditEmotionAdapter) adapter;
    }
}
