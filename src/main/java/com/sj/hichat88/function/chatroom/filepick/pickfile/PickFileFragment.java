/*
 * Shows a list of local files of one type, with no paging and no pull-to-refresh, and lets the
 * user pick one file or several. newInstance packs the type and mode into the arguments.
 * initListData reads them back, shows a loader and asks the presenter to scan, and the presenter
 * calls showFiles to fill the adapter and hide the loader. Selection is kept on the LocalFile
 * objects, so clearSelection and getSelectedFiles just walk the adapter's data.
 */
package com.sj.hichat88.function.chatroom.filepick.pickfile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.intent.IntentKeys;

import com.evnetor.baseframe.base.fragment.MVPBaseListFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class PickFileFragment extends MVPBaseListFragment<PickFileView, PickFilePresenter, LocalFile>
        implements PickFileView {
    private int fileType;
    private boolean singleSelect;

    /**
     * The type and the single-select mode are kept only in the arguments until initListData copies
     * them into the fields.
     */
    public static PickFileFragment newInstance(int fileType, boolean singleSelect) {
        PickFileFragment fragment = new PickFileFragment();
        Bundle args = new Bundle();
        args.putInt(IntentKeys.fileType, fileType);
        args.putBoolean("isSingleSelect", singleSelect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears every selected flag and redraws the whole list only if at least one flag really
     * changed; an empty list is left as it is.
     */
    public void clearSelection() {
        if (adapter.getData().size() > 0) {
            List<LocalFile> data = adapter.getData();
            boolean isRefreshView = false;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelected()) {
                    data.get(i).setSelected(false);
                    isRefreshView = true;
                }
            }
            if (isRefreshView) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the selected files in list order. On an empty list it returns the adapter's own data
     * list instead of a new one.
     */
    public List<LocalFile> getSelectedFiles() {
        List<LocalFile> allFiles = adapter.getData();
        if (allFiles.size() == 0) {
            return allFiles;
        }
        List<LocalFile> selectedFiles = new ArrayList<>();
        for (int i = 0; i < allFiles.size(); i++) {
            if (allFiles.get(i).isSelected()) {
                selectedFiles.add(allFiles.get(i));
            }
        }
        return selectedFiles;
    }

    @Override
    public void showFiles(List<LocalFile> data) {
        hideLoadingView();
        adapter.setList(data);
    }

    @Override
    protected void initData() {
        initListData();
    }

    @Override
    protected void initListData() {
        // Without these keys the fragment falls back to type 1 and multi-select.
        fileType = getArguments().getInt(IntentKeys.fileType, 1);
        singleSelect = getArguments().getBoolean("isSingleSelect", false);
        showLoadingView();
        mPresenter.loadFiles(fileType);
    }

    @Override
    protected void initOtherUi(View rootView) {
        super.initOtherUi(rootView);
        swipeView.setBackgroundColor(Color.parseColor("#F4F6F8"));
    }

    @Override
    protected BaseQuickAdapter setAdapter() {
        PickFileAdapter pickAdapter = new PickFileAdapter(new ArrayList<>(), fileType);
        pickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Clearing first leaves at most one file selected. Tapping a row that is already
                // selected clears it and then toggles it back on, so in this mode a tap never
                // deselects.
                if (singleSelect) {
                    clearSelection();
                }
                pickAdapter.getData().get(position).setSelected(
                        !pickAdapter.getData().get(position).isSelected()
                );
                pickAdapter.notifyItemChanged(position);
            }
        });
        return pickAdapter;
    }

    /**
     * Paging and refresh are switched off below, so these hooks have nothing to do.
     */
    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    public void onDefaultViewClick(int viewId) {

    }

    @Override
    protected boolean shouldLazyLoad() {
        return true;
    }

    @Override
    protected boolean shoudOpenLoadMore() {
        return false;
    }

    @Override
    protected boolean shoudOpenRefresh() {
        return false;
    }


}
