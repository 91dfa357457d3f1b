/*
 * Lists comment-search results for one search type, page by page, inside a pull-to-refresh list.
 * The type comes from the fragment arguments, and the keyword comes from the hosting
 * CommentSearchActivity on every load. Refresh, load-more, search and the first lazy load all
 * drive the shared pageIndex and call loadData. Page 1 replaces the list or shows an empty view,
 * and later pages append. Load-more stays enabled while the page number is below the server's page
 * count.
 */
package com.sj.hichat88.function.main.comment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.utils.decoration.BaseItemBottomDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.comment.CommentListBean;
import com.sj.hichat88.bean.comment.SearchBean;
import com.sj.hichat88.view.ratingbar.AndRatingBar;

import api.ApiRequests;
import app.chat.network.ResultObserver;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.util.DeviceUtils;

public class SearchPageFragment extends LazyBaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private String keyword = "";
    private int type = 0;
    /**
     * 1-based page counter shared by refresh, load more, search and the initial load.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    public static SearchPageFragment newInstance(int type) {
        SearchPageFragment searchPageFragment = new SearchPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        searchPageFragment.setArguments(bundle);
        return searchPageFragment;
    }

    /**
     * The host activity must be a CommentSearchActivity. Its keyword is fetched on every call, so
     * each page uses the current search text.
     */
    void loadData(int page) {
        type = getArguments().getInt("type", 0);
        String keyword = ((CommentSearchActivity) getActivity()).getKeyword();
        // The offset is derived from the 1-based page, for example page 3 with size 15 gives
        // offset 30.
        ApiRequests.searchComments(pageSize, keyword, type, (page - 1) * pageSize)
                .subscribe(new ResultObserver<TDataBean<SearchBean>>(this) {
                    @Override
                    public void onSucceed(TDataBean<SearchBean> data) {
                        // Both indicators are stopped, because this one callback serves refresh
                        // and load-more alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (data != null && data.getData() != null) {
                            if (page == 1) {
                                // An empty first page clears the list and shows the no-data layout
                                // instead.
                                if (data.getData().getWebsiteData().getRecords().size() == 0) {
                                    adapter.setNewInstance(null);
                                    adapter.setEmptyView(R.layout.layout_nodata);
                                } else {
                                    adapter.setNewInstance(data.getData().getWebsiteData().getRecords());
                                }
                            } else {
                                // Pages after the first are appended to the existing rows.
                                adapter.addData(data.getData().getWebsiteData().getRecords());
                            }

                            // The page count arrives as a string. With pages "3", page 2 keeps
                            // load-more on and page 3 turns it off.
                            refreshLayout.setEnableLoadMore(page < Integer.parseInt(data.getData().getWebsiteData().getPages()));
                        } else {
                            // Missing data on a later page leaves the rows and the load-more state
                            // unchanged.
                            if (page == 1) {
                                adapter.setNewInstance(null);
                                adapter.setEmptyView(R.layout.layout_nodata);
                                refreshLayout.setEnableLoadMore(false);
                            }
                        }
                    }
                });
    }

    /** A new keyword from the host: the results start again from the first page. */
    void search() {
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    protected void initData() {
        super.initData();
        loadData(pageIndex);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_search_comment, null);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseItemBottomDecoration(15));
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page before requesting it, so pageIndex always names the
                // newest page asked for.
                pageIndex++;
                loadData(pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling to refresh restarts from page 1, which replaces the list on success.
                pageIndex = 1;
                loadData(pageIndex);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class CommentAdapter extends BaseQuickAdapter<CommentListBean.RecordsBean, BaseViewHolder> {

        public CommentAdapter() {
            super(R.layout.layout_side_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, CommentListBean.RecordsBean item) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(item.getLogo())
                    .into((ImageView) holder.getView(R.id.icon));

            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvAbout = (TextView) holder.getView(R.id.tv_about);
            TextView tvNote = (TextView) holder.getView(R.id.tv_note);
            TextView tvN = (TextView) holder.getView(R.id.n);
            TextView tvScore = (TextView) holder.getView(R.id.tv_score);
            AndRatingBar ratingBar = (AndRatingBar) holder.getView(R.id.simpleRatingbar);
            // The star bar shows half the average score, for example 8.6 gives 4.3 stars.
            ratingBar.setRating(item.getAvgScore() / 2f);

            // The number is rendered in red through an HTML font tag, followed by the score unit.
            tvScore.setText(Html.fromHtml("<font color='#FF0000'>" + item.getAvgScore() + "</font>分"));
            tvName.setText(item.getName());
            // The introduction is trimmed, stripped of HTML tags and trimmed again. An empty
            // result clears the text, so a recycled row does not keep old text.
            String r = item.getIntroduction().trim();
            r = DeviceUtils.stripHtmlTags(r);
            if (!TextUtils.isEmpty(r)) {
                tvAbout.setText(r.trim());
            } else {
                tvAbout.setText("");
            }
            tvN.setText(item.getCommentTotal() + "");
        }
    }
}
