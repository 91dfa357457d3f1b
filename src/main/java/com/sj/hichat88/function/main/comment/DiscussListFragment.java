/*
 * Shows a paged list of discussion records that can be filtered by categories picked in a
 * three-column grid and sorted by a radio-group choice. Every load goes through loadDiscuss, which
 * reads the shared page, sortType, checkedOnly and websiteId state, turns the page number into a
 * row offset and tags each request with a token. On success it either replaces or extends the
 * list. Category taps, radio changes, pull-to-refresh and initData all restart from page 1, while
 * load-more asks for the page after the last one that loaded. Tapping a row passes its id to the
 * registered listener, and any Jzvd video players are released when the fragment pauses.
 */
package com.sj.hichat88.function.main.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.comment.CommentCategoryBean;
import com.sj.hichat88.bean.comment.CommentVoListBean;
import com.sj.hichat88.function.main.comment.adapter.DiscussAdapter;

import java.util.List;

import api.ApiRequests;
import app.chat.network.ResultObserver;
import app.util.DeviceUtils;

public class DiscussListFragment extends LazyBaseFragment implements View.OnClickListener {
    private RecyclerView categoryRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView discussRecyclerView;
    private DiscussAdapter adapter;
    private DiscussCategoryAdapter categoryAdapter;
    private RadioGroup radioGroup;

    /**
     * Filter flag sent with every list request: 1 when the "ischeck" argument is true, otherwise
     * 0.
     */
    private int checkedOnly=0;

    /**
     * Number of the last page that loaded successfully; loadDiscuss sets it only inside a
     * successful response that carries data.
     */
    private int page = 1;

    private OnDiscussIdListener idListener;
    /**
     * Sort code sent with each request; the radio buttons with ids time, hot and reputation set it
     * to 0, 1 and 2.
     */
    private int sortType = 0;

    /**
     * Raised by every list request; a response whose request is no longer the latest is ignored.
     */
    private int loadToken = 0;

    private int websiteId = 0;
    /**
     * Comma-joined ids of the selected categories, rebuilt on every category tap; it stays "" when
     * nothing is selected.
     */
    private String categoryIds = "";

    /**
     * Receiver for the id of a tapped discussion row; it is optional, and taps are ignored while
     * no listener is set.
     */
    public interface OnDiscussIdListener {
        public void onIdSelected(String id);
    }

    public void setIdListener(OnDiscussIdListener idListener) {
        this.idListener = idListener;
    }

    /**
     * Stores both values in the arguments bundle, which initData reads back later, so the fragment
     * should be created through this method.
     */
    public static DiscussListFragment newInstance(boolean isCheck,int websiteId) {

        Bundle args = new Bundle();
        args.putBoolean("ischeck",isCheck);
        args.putInt("websiteId",websiteId);
        DiscussListFragment fragment = new DiscussListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        showLoadingDialog();
        // Expects the arguments bundle set by newInstance; without it getArguments() returns null
        // and this line throws.
        if (getArguments().getBoolean("ischeck")) {
            checkedOnly = 1;
        } else {
            checkedOnly = 0;
        }
        websiteId=getArguments().getInt("websiteId");

        ApiRequests.getCommentCategories().subscribe(new ResultObserver<TDataBean<List<CommentCategoryBean.ListBean>>>(this) {
            @Override
            public void onSucceed(TDataBean<List<CommentCategoryBean.ListBean>> response) {
                // The category list is replaced in one step; categoryAdapter must already exist,
                // since initView is where it is created.
                categoryAdapter.setNewInstance(response.getData());
            }
        });
        // The first load uses page 1 and an empty category filter.
        loadDiscuss(page, "");
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_discuss_list, null);

        categoryRecyclerView = inflate.findViewById(R.id.recycler_category);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        discussRecyclerView = inflate.findViewById(R.id.discuss_recyclerview);
        radioGroup = inflate.findViewById(R.id.radio_group);
        adapter = new DiscussAdapter(getActivity());

        discussRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this view has been
             * clicked.
             *
             * Implementers can call { BaseQuickAdapter#getItemViewType(int)} to determine the view type and bring in the corresponding data
             *
             * @param adapter
             * @param view     The view within the RecyclerView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             */
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast holds because this adapter is filled only from the records list of a
                // CommentVoListBean.
                CommentVoListBean.RecordsBean bean = (CommentVoListBean.RecordsBean) adapter.getItem(position);
                if (idListener != null) {
                    idListener.onIdSelected(bean.getId());
                }

            }
        });
        discussRecyclerView.setAdapter(adapter);

        categoryAdapter = new DiscussCategoryAdapter();
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this view has been
             * clicked.
             *
             * Implementers can call { BaseQuickAdapter#getItemViewType(int)} to determine the view type and bring in the corresponding data
             *
             * @param adapter
             * @param view     The view within the RecyclerView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             */
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
               CommentCategoryBean.ListBean bean = (CommentCategoryBean.ListBean) adapter.getItem(position);
               // Taps toggle the category, so several categories can be selected at once and
               // tapping again clears one.
               bean.setSelected(!bean.isSelected());
               // The id string is rebuilt from scratch out of every selected item, in list order;
               // with items 2 and 5 selected it becomes the first id, a comma, then the second.
               categoryIds = "";
                //刷新selected
               for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                    if (categoryAdapter.getData().get(i).isSelected()) {
                        if (categoryIds == "") {
                            categoryIds = categoryAdapter.getData().get(i).getId();
                        } else{
                            categoryIds = categoryIds + "," + categoryAdapter.getData().get(i).getId();
                        }
                    }
                }
                // The whole grid is redrawn so each chip's selected background matches its new
                // state.
                categoryAdapter.notifyDataSetChanged();

                // A change of filter starts again from the first page, and that response replaces
                // the rows instead of appending to them.
                page = 1;
                loadDiscuss(page, categoryIds);
            
            }
        });
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        categoryRecyclerView.setAdapter(categoryAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested, and page is raised only once it loads, so the offset
                // points past the rows already shown.
                loadDiscuss(page + 1, categoryIds);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadDiscuss(page, categoryIds);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each recognised button resets to page 1 and reloads with the current category
                // filter; any other checked id changes nothing.
                switch (i) {
                    case R.id.time:
                        sortType = 0;
                        page = 1;
                        loadDiscuss(page, categoryIds);
                        break;
                    case R.id.hot:
                        sortType = 1;
                        page = 1;
                        loadDiscuss(page, categoryIds);
                        break;
                    case R.id.reputation:
                        sortType = 2;
                        page = 1;
                        loadDiscuss(page, categoryIds);
                        break;
                }
            }
        });
        return inflate;
    }

    /**
     * Fetches one page of 15 records for page number cur, using the current sort, filter and
     * website, then shows the result.
     */
    private void loadDiscuss(int cur, String ids) {

        int pageRow = 15;
        // Taking a fresh token here means a reply to an earlier call, such as a slow load-more
        // that finishes after a category change, cannot overwrite the newer list.
        final int token = ++loadToken;
        // The offset is (cur - 1) * 15, so page 3 asks for rows starting at 30.
        ApiRequests.getCommentVoList(pageRow, (cur - 1) * pageRow, sortType, checkedOnly, ids,websiteId).subscribe(new ResultObserver<TDataBean<CommentVoListBean>>(this) {
            @Override
            public void onSucceed(TDataBean<CommentVoListBean> response) {
                if (token != loadToken) {
                    return;
                }
                // Both indicators are stopped whichever action started the request, because a
                // single callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (response != null && response.getData() != null) {
                    page = cur;
                    // Page 1 replaces the list; a later page appends its records after the rows
                    // already shown.
                    if (cur == 1) {
                        if (response.getData().getRecords().size() == 0) {
                            // An empty first page clears the list and shows the empty layout.
                            adapter.setNewInstance(null);
                            adapter.setEmptyView(R.layout.empty_view2);
                        } else {
                            adapter.setNewInstance(response.getData().getRecords());
                        }

                    } else {
                        adapter.addData(response.getData().getRecords());
                    }
                    // The server's page count arrives as a string; with pages "3", load-more stays
                    // enabled after pages 1 and 2 and is turned off after page 3. A value that is
                    // not a number makes parseInt throw.
                    refreshLayout.setEnableLoadMore(cur < Integer.parseInt(response.getData().getPages()));
                } else {
                    // When no data comes back for a later page, the rows, the page number and the
                    // load-more state are left as they were. Only a first page without data clears
                    // the list.
                    if (cur == 1) {

                        adapter.setNewInstance(null);
                        adapter.setEmptyView(R.layout.empty_view2);
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    //评论分类 recyclerview 适配器
    private class DiscussCategoryAdapter extends BaseQuickAdapter<CommentCategoryBean.ListBean, BaseViewHolder> {
        public DiscussCategoryAdapter() {
            super(R.layout.item_discuss_category);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, CommentCategoryBean.ListBean item) {
            TextView textView = holder.getView(R.id.text1);
            textView.setText(item.getName());
            textView.setBackground(DeviceUtils.getDrawable(R.drawable.discuss_categoty_bg_selector));
            textView.setTextColor(getResources().getColorStateList(R.color.category_text_selector));
            textView.setSelected(item.isSelected());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and frees any video players created through Jzvd when the fragment leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }
}
