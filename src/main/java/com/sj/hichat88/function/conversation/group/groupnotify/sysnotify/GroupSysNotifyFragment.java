/*
 * Shows group system notifications as a list that grows page by page through the presenter.
 * initData asks for page 1, and each load-more pull bumps pageNum and asks for the next page. The
 * presenter answers through showNotifies, which adds the page to the list and switches between the
 * list and the empty view. It also tells the refresh footer whether more data may follow.
 * Pull-to-refresh is turned off, so the list only grows until the fragment is recreated.
 */
package com.sj.hichat88.function.conversation.group.groupnotify.sysnotify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.SysNotify;
import com.sj.hichat88.function.conversation.group.adapter.NotifySysListRcvAdapter;

import contract.GroupSysNotifyView;

import java.util.ArrayList;
import java.util.List;

public class GroupSysNotifyFragment extends MVPBaseFragment<
        GroupSysNotifyView
        , GroupSysNotifyPresenter> implements GroupSysNotifyView {

    private SmartRefreshLayout refreshLayout;
    private NotifySysListRcvAdapter adapter;
    private List<SysNotify> notifies = new ArrayList<>();
    /**
     * 1-based number of the page last requested; showNotifies reads it to decide whether to clear
     * the list.
     */
    private int pageNum = 1;
    private LinearLayout emptyView;
    private int selectedPosition = -1;


    private void initRecyclerView(View view) {
        RecyclerView rcvNotifies = view.findViewById(R.id.rcv_notifies);
        rcvNotifies.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Only load-more is enabled, with the classic footer showing its progress.
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });

        adapter = new NotifySysListRcvAdapter(getActivity(), notifies);
        rcvNotifies.setAdapter(adapter);

        adapter.setOnItemLongClickListener(new NotifySysListRcvAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {

            }
        });
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request, so showNotifies sees the number of the page being
        // delivered.
        pageNum++;
        mPresenter.loadSysNotifies(pageNum);
    }

    /**
     * defaultIndex is stored under the "TYPE" argument key.
     */
    public static GroupSysNotifyFragment newInstance(int defaultIndex) {
        GroupSysNotifyFragment fragment = new GroupSysNotifyFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", defaultIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showNotifies(@Nullable TPageList<SysNotify> notifyTPageList) {
        // Page 1 replaces the list; later pages are appended to it.
        if (pageNum == 1) {
            notifies.clear();
        }
        if (notifyTPageList != null) {
            // Reaching the last page, for example pageNum 3 with totalPage 3, shows the all-loaded
            // toast. A single-page result (page 1 of 1) shows no toast.
            if (pageNum == notifyTPageList.data.totalPage && pageNum > 1) {
                Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
            }
            for (SysNotify notify : notifyTPageList.data.list) {
                // Null entries in a page are skipped.
                if (notify != null) {
                    notifies.add(notify);
                }
            }
        }
        // The empty view shows only when no notice has been kept from any page loaded so far.
        if (notifies.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            adapter.setData(notifies);
            // A page with items ends the footer's loading normally. A null or empty page, such as
            // a request for page 4 when only 3 exist, marks the footer as having no more data.
            if (notifyTPageList != null && notifyTPageList.data != null && notifyTPageList.data.list != null && notifyTPageList.data.list.size() != 0) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Loads the first page, since pageNum starts at 1.
        mPresenter.loadSysNotifies(pageNum);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_notify_group, null);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
