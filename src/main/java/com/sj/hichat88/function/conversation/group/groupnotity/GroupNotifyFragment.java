/*
 * Shows a paged list of notifications that the presenter loads, with load-more on scroll, and
 * reloads the list from the first page on every resume. The shared page counter decides whether a
 * loaded result replaces the list or is appended to it. The delete and agree actions first store
 * the tapped row in selectedPosition, so the matching presenter callback knows which entry to
 * remove or mark. The fragment is registered with EventBus from onCreate to onDestroy, and it
 * reloads when event 6002 arrives while its type is 11.
 */
package com.sj.hichat88.function.conversation.group.groupnotity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.function.conversation.group.NotifyListRcvAdapter;
import com.sj.hichat88.function.conversation.group.groupnotity.groupnotityapply.GroupNotityApplyActivity;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import contract.GroupNotifyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class GroupNotifyFragment extends MVPBaseFragment<GroupNotifyView, GroupNotifyPresenter> implements GroupNotifyView {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * Read from the "TYPE" argument in initData, defaulting to 11. Only type 11 loads in initData,
     * opens the detail screen on tap and reloads on event 6002.
     */
    private int type;

    private NotifyListRcvAdapter adapter;
    /**
     * The same list instance is handed to the adapter. It is changed in place and passed again
     * through setNotifies after each change.
     */
    private List<Notify> notifyList = new ArrayList<>();
    /**
     * Page 1 tells onNotifyListLoaded to clear the list before adding; any higher page appends.
     */
    private int page = 1;
    /**
     * Index of the row last chosen for delete or agree, read by onNotifyDeleted and
     * onApplyHandled; it is -1 until a row is chosen.
     */
    private int selectedPosition = -1;

    private void initViews(View view) {
        RecyclerView vRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(manager);
        emptyView = (LinearLayout) view.findViewById(R.id.view_empty);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh is off, so only the load-more footer is active; first-page reloads come
        // from onResume and the 6002 event.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnLoadMoreListener(layout -> loadMore(layout));

        adapter = new NotifyListRcvAdapter(getActivity(), notifyList);
        vRecyclerView.setAdapter(adapter);
        adapter.setOnNotifyItemListener(new NotifyListRcvAdapter.OnNotifyItemListener() {
            @Override
            public void onItemLongClick(int position) {
                ListSelectDialog.Builder builder = new ListSelectDialog.Builder(getActivity());
                List<String> items = new ArrayList<>();
                items.add("删除");
                builder.setItems(items);
                builder.setOnItemSelectListener(new ListSelectDialog.Builder.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int which) {
                        // The position is stored only once the dialog item is picked, just before
                        // the delete request, so the callback removes that row.
                        selectedPosition = position;
                        mPresenter.deleteNotify(notifyList.get(position).getId());
                    }
                });
                builder.create().show();
            }

            @Override
            public void onItemClick(int position) {
                // Taps do nothing for other types.
                if (type == 11) {
                    GroupNotityApplyActivity.Companion.start(getActivity(), notifyList.get(position));
                }
            }

            @Override
            public void onAgreeClick(int position) {
                selectedPosition = position;
                // Agrees with status 1 and empty text; onApplyHandled then sets status 1 on this
                // same row locally.
                mPresenter.handleApply(notifyList.get(position).getId(), 1, "");
            }

            @Override
            public void onRefuseClick(int position) {
            }
        });
    }

    private void loadMore(RefreshLayout refreshLayout) {
        // Incremented before the request, so the result arrives with page above 1 and is appended,
        // e.g. the first scroll to the end asks for page 2.
        page++;
        mPresenter.loadNotifies(2, page);
    }

    public static GroupNotifyFragment newInstance(int type) {
        GroupNotifyFragment f = new GroupNotifyFragment();
        Bundle b = new Bundle();
        // Stored under "TYPE", which initData reads back.
        b.putInt("TYPE", type);
        f.setArguments(b);
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_group_notify, null);
        initViews(view);
        return view;
    }

    @Override
    protected void initData() {
        // A missing argument gives type 11.
        this.type = getArguments().getInt("TYPE", 11);
        if (type == 11) {
            mPresenter.loadNotifies(2, page);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 6002: a request was agreed or refused on its own page; the list reloads from the first page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Other event codes, and fragments of any other type, ignore the event.
        if (event.getCode() == 6002 && type == 11) {
            page = 1;
            mPresenter.loadNotifies(2, page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, replacing the shown list.
        page = 1;
        mPresenter.loadNotifies(2, page);
    }

    @Override
    public void onNotifyListLoaded(@Nullable TPageList<Notify> result) {
        // Clearing only on page 1 makes a reload replace the list while load-more extends it.
        if (page == 1) {
            notifyList.clear();
        }
        if (result != null) {
            // Toasts once the last page is reached by load-more, e.g. page 3 with totalPage 3; a
            // result with a single page never toasts.
            if (page == result.data.totalPage && page > 1) {
                Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
            }
            for (Notify n : result.data.list) {
                // Null entries in the page are skipped.
                if (n != null) {
                    notifyList.add(n);
                }
            }
        }
        if (notifyList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            adapter.setNotifies(notifyList);
            // A page that brought entries just ends the footer's loading; an empty or missing page
            // marks the footer as having no more data.
            if (result != null && result.data != null &&
                    result.data.list != null && result.data.list.size() != 0) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        } else {
            // With nothing to show, the empty view replaces the refresh layout.
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotifyDeleted(@Nullable BaseResult result) {
        // Removes the stored row only when its index is below the list size; the adapter is
        // refreshed either way.
        if (selectedPosition < notifyList.size()) {
            notifyList.remove(selectedPosition);
        }
        adapter.setNotifies(notifyList);
    }

    @Override
    public void onApplyHandled(@Nullable BaseResult result) {
        // Updates the agreed row in place instead of reloading the list.
        notifyList.get(selectedPosition).setStatus(1);
        adapter.setNotifies(notifyList);
    }
}
