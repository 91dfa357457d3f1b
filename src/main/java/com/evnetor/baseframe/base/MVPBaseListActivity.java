/*
 * Base activity for a paged list screen. onCreate sets the layout, builds the recycler view and
 * the pull-to-refresh layout, then loads the first page if the network is up, or shows the default
 * view if it is not. Subclasses supply the adapter and the three loaders (initListData,
 * onRefreshData, loadMoreData). Each response comes back through getDataBack with its request
 * type, which fills or appends the list, ends the refresh or load-more state, and moves
 * currentPage on. Boolean hooks let subclasses switch off pull-to-refresh or load more, and
 * overridable methods change the layout manager, decorations or load-more view.
 */
package com.evnetor.baseframe.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.R;
import com.evnetor.baseframe.network.bean.TPageDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.DeviceUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * M is the row item type that the adapter holds and that getDataBack receives in its page bean.
 */
public abstract  class MVPBaseListActivity<V extends BaseView, T extends BasePresenterImpl<V> , M>  extends MVPBaseActivity<V, T> {



    public RecyclerView recycleView;

    public SmartRefreshLayout swipeView;


    public View headView;


    public BaseQuickAdapter<M, BaseViewHolder> adapter;

    /**
     * Starts at 1 and grows by one only when a response shows that more items remain, so after
     * page 1 of a longer list it holds 2.
     */
    public int currentPage = 1;//用于保存当前的页数
    public static final int HTTP_INIT_LIST = 1; //第一次进来咯数据
    public static final int HTTP_LOAD_MORE_LIST = 2;  //加载更多数据，只添加网络返回的数据
    public static final int HTTP_REFRESH_LIST = 3;  //刷新数据，currentPage 会重新置为 1

    /**
     * The end-of-list checks in getDataBack assume that every page holds exactly this many items.
     */
    public int size = 10;  //这里先写死，假如以后需要改动的，则可以重新设置


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because its findViewById calls look in this
        // layout.
        setContentView(getLayoutResouse());//设置布局
        initView();
        initData();


    }

    protected int getLayoutResouse() {
        return R.layout.fragment_base_list;
    }


    protected void initData() {

        // The first load runs only when isNetworkerConnectHint returns true; onDefaultViewClick
        // retries it later.
        if (isNetworkerConnectHint()) { //有网络
            initListData();
        } else {//无网络显示网络错误页面
            showDefaultView();
        }

    }

    protected void initOtherUi() {
        if (getTitleBar() != null) {
            getTitleBar().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }


    protected abstract void initListData();


    protected void initView() {
        recycleView = findViewById(R.id.recycleview);
        swipeView = (SmartRefreshLayout) findViewById(R.id.swipe_header);
        initRecyclerView();
        initSwipeView();
        initOtherUi();
    }

    public void initSwipeView() {
        if (isOpenRefresh()) {
            swipeView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (isNetworkerConnectHint()) { //有网络
                        onRefreshData();
                    } else {//无网络时结束刷新
                        // With no network the header is closed and marked as failed, so it does
                        // not keep spinning.
                        swipeView.finishRefresh(false);
                    }

                }
            });
        } else {
            // Disabling the layout turns off the pull gesture altogether.
            swipeView.setEnabled(false);
        }

    }

    public void initRecyclerView() {

        // The adapter field is set first, because the later steps and getDataBack all read it.
        adapter = setAdapter();
        recycleView.setAdapter(adapter);
        setLayoutManage();
        setLoadMoreListener();
        addItemDecoration();
        setCusTomLoadMore();

    }


    /**
     * 下拉刷新时调用
     */
    protected abstract void onRefreshData();


    /**
     * Example with size 10 and total 25: the init call shows 10 items and moves currentPage to 2;
     * the first load-more call compares 25 with 20, adds the items and moves to 3; the next
     * compares 25 with 30 and ends load more.
     */
    public void getDataBack(TPageDataBean<M> data, int type) {

        switch (type) {
            case HTTP_INIT_LIST:
                // A total of zero clears any old rows and shows a newly inflated empty view.
                if (data.getTotal() == 0) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(getEmptyView());
                } else if (data.getTotal() <= size * currentPage) {
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreEnd(shouldRemoveNoMoreView());//加载了一页，总数小于当前页*size，显示没有更多数据
                } else {
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    currentPage++;
                }
                break;
            case HTTP_LOAD_MORE_LIST:
                // Returned items are appended, not replaced; currentPage stays put once the end is
                // reached.
                if (data.getTotal() <= size * currentPage) {//加载了一页，总数小于当前页*size，显示没有更多数据
                    adapter.addData(data.getData());
                    adapter.getLoadMoreModule().loadMoreEnd(shouldRemoveNoMoreView());
                } else {
                    adapter.addData(data.getData());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    currentPage++;
                }
                break;

            case HTTP_REFRESH_LIST:
                // The header closes after a 200 ms delay. The page is reset to 1 before the
                // comparison, so the response is judged as a new first page.
                swipeView.finishRefresh(200);
                currentPage = 1;
                if (data.getTotal() == 0) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(getEmptyView());
                } else if (data.getTotal() <= size * currentPage) {
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreEnd(shouldRemoveNoMoreView());//加载了一页，总数小于当前页*size，显示没有更多数据
                } else {
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    currentPage++;
                }
                break;

        }


    }


    protected abstract void loadMoreData();

    protected boolean isOpenRefresh() {
        return true;
    }

    protected boolean isOpenLoadMore() {
        return true;
    }

    protected boolean isSetEmptyView() {
        return true;
    }




    protected void setRefreshEnabled(boolean isEnable) {
        swipeView.setEnabled(isEnable);
    }


    /**
     * The raw adapter returned here becomes the typed adapter field, so its item type must be M.
     */
    protected abstract BaseQuickAdapter setAdapter();


    protected void setEmptyView() {
        if (isSetEmptyView()) {
            adapter.setEmptyView(R.layout.layout_no_data);
        }
    }

    protected void setLoadMoreListener() {
        if (isOpenLoadMore()) {
            adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreData();
                }
            });

        }

    }


    protected void addItemDecoration() {
    }


    protected void setCusTomLoadMore() {
    }


    /**
     * This value is passed to loadMoreEnd; false keeps the no-more-data footer shown.
     */
    protected boolean shouldRemoveNoMoreView() {
        return false;
    }


    protected void setLayoutManage() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
    }

    public View getEmptyView() {
        // A new view is inflated on every call.
        View contentView = DeviceUtils.inflate(R.layout.layout_no_data);

        return contentView;
    }


    @Override
    public void hideRefreshView() {
        // Guards the case where the swipe view has not been found yet.
        if (swipeView != null) {
            swipeView.finishRefresh();
        }

    }


    @Override
    public void onDefaultViewClick(int id) {
        // Without a network the default view stays on screen and nothing is loaded.
        if (isNetworkerConnectHint()) { //有网络
            hideDefaultView();
            initListData();
        }
    }
}
