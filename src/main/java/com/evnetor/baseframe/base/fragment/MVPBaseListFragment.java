/*
 * Base list fragment that inflates a layout holding a RecyclerView and a SmartRefreshLayout, wires
 * a subclass-supplied BaseQuickAdapter with load-more and pull-to-refresh, and turns paged
 * responses into list updates. Subclasses supply the adapter and the three fetch methods, and
 * their results come back through getDataBack with a type constant. getDataBack compares the
 * server total against currentPage and size to decide whether another page exists. Without a
 * network the initial load shows the placeholder view, and clicking it retries.
 */
package com.evnetor.baseframe.base.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.R;
import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.TPageDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 基础列表用fragment
 */
public abstract class MVPBaseListFragment<V extends BaseView, T extends BasePresenterImpl<V>,M> extends MVPBaseFragment<V,T> {

    public RecyclerView recycleView;
    public SmartRefreshLayout swipeView;
    public BaseQuickAdapter<M, BaseViewHolder> adapter;
    public View headView;
    /**
     * Request kinds passed to getDataBack; any other value leaves the list unchanged.
     */
    public static final int HTTP_INIT_LIST = 1;
    public static final int HTTP_LOAD_MORE_LIST = 2;
    public static final int HTTP_REFRESH_LIST = 3;
    /**
     * Pages counted as loaded, starting at 1; getDataBack advances it while more pages remain and
     * a refresh resets it.
     */
    public int currentPage = 1;
    /**
     * Page size used to compare the items loaded so far with the server total.
     */
    public int size = 10;

    protected int getLayoutResouse() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initData() {
        // With lazy loading this runs from prepareFetchData, otherwise from onCreateView.
        if (isNetworkerConnectHint()){
            initListData();
        }else {
            showDefaultView();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; LazyBaseFragment adds it to its FrameLayout with MATCH_PARENT
        // params.
        View rootView = inflater.inflate(getLayoutResouse(), null);
        recycleView = rootView.findViewById(R.id.recycleview);
        swipeView = rootView.findViewById(R.id.swipe_header);
        // The view lookups must come first, since these calls dereference recycleView and
        // swipeView.
        initRecyclerView();
        initSwipeView();
        initOtherUi(rootView);
        return rootView;
    }

    @Override
    public void hideRefreshView() {
        if (swipeView != null) {
            swipeView.finishRefresh();
        }
    }

    protected void initOtherUi(View rootView) {

    }

    protected abstract void initListData();

    /**
     * 初始化recyclerview
     */
    public void initRecyclerView() {
        // The adapter must exist before setLoadMoreListener, which reaches its load-more module.
        adapter = setAdapter();
        recycleView.setAdapter(adapter);
        setLayoutManage();
        setLoadMoreListener();
        addItemDecoration();
        setCusTomLoadMore();
    }

    protected void setCusTomLoadMore(){

    }

    /**
     * 自定义设置空页面
     */
    protected void setEmptyView(){
        if (shoudSetEmptyView()) {
            adapter.setEmptyView(R.layout.layout_no_data);
        }
    }

    /**
     * 是否显示空页面
     */
    protected boolean shoudSetEmptyView(){
        return true;
    }

    /**
     * 初始化刷新控件
     */
    public void initSwipeView() {
        if (shoudOpenRefresh()) {
            swipeView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (isNetworkerConnectHint()){
                        onRefreshData();
                    }else {
                        // Without a network the spinner is closed as failed and no refresh is
                        // requested.
                        swipeView.finishRefresh(false);
                    }
                }
            });
        } else {
            swipeView.setEnabled(false);
        }
    }

    protected void addItemDecoration() {
    }

    protected abstract BaseQuickAdapter setAdapter();

    /**
     * 设置列表item展示方式 linearlayout recyclewview grid
     */
    protected void setLayoutManage() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recycleView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 设置下拉 刷新
     */
    protected void setRefreshEnabled(boolean enable){
        swipeView.setEnabled(enable);
    }

    /**
     * 设置上拉加载
     */
    protected void setLoadMoreListener() {
        if (shoudOpenLoadMore()) {
            // loadMoreData then runs when the adapter reaches the end of the list.
            adapter.getLoadMoreModule().setOnLoadMoreListener(new com.chad.library.adapter.base.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreData();
                }
            });
        }
    }

    @Override
    public void onDefaultViewClick(int type) {
        // Retries only with a network; otherwise the placeholder stays.
        if (isNetworkerConnectHint()){
            hideDefaultView();
            initListData();
        }
    }

    /**
     * 是否开启上拉加载
     */
    protected boolean shoudOpenLoadMore() {
        return true;
    }

    /**
     * 是否开启刷新
     */
    protected boolean shoudOpenRefresh() {
        return true;
    }

    /**
     * 获取数据回调到这
     */
    public void getDataBack(TPageDataBean<M> data, int type) {
        // The total is compared with size * currentPage, the items covered by the pages loaded
        // including this one. With size 10 and total 25: the initial load sees 25 > 10 and moves
        // to page 2, the first load more sees 25 > 20 and moves to 3, the next sees 25 <= 30 and
        // ends load-more.
        switch (type) {
            case HTTP_INIT_LIST://加载初始数据
                if (data.getTotal() == 0) {//没有数据
                    // An empty result clears the list in place and installs a fresh empty view
                    // from getEmptyView.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(getEmptyView());
                } else if (data.getTotal() <= size * currentPage) {//只有一页数据
                    adapter.setList(data.getData());
                    // shouldRemoveNoMoreView decides whether the end-of-list footer is hidden.
                    adapter.getLoadMoreModule().loadMoreEnd(shouldRemoveNoMoreView());
                } else {//有下一页
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    currentPage++;
                }
                break;
            case HTTP_LOAD_MORE_LIST://加载更多数据
                if (data.getTotal() <= size * currentPage) {//已无更多数据
                    adapter.addData(data.getData());
                    adapter.getLoadMoreModule().loadMoreEnd(shouldRemoveNoMoreView());
                } else {//有下一页
                    adapter.addData(data.getData());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    currentPage++;
                }
                break;
            case HTTP_REFRESH_LIST://刷新数据
                // Closes the pull-to-refresh animation after a 200 ms delay.
                swipeView.finishRefresh(200);
                // Reset before the comparisons so a refresh is judged like a first page.
                currentPage = 1;
                if (data.getTotal() == 0) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(getEmptyView());
                } else if (data.getTotal() <= size * currentPage) {
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreEnd(shouldRemoveNoMoreView());
                } else {
                    adapter.setList(data.getData());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    currentPage++;
                }
                break;
        }
    }

    /**
     * 加载更多完成后是否移除View
     */
    protected boolean shouldRemoveNoMoreView() {
        return false;
    }


    /**
     * 加载更多数据
     */
    protected abstract void loadMoreData();

    /**
     * 刷新数据
     */
    protected abstract void onRefreshData();


}
