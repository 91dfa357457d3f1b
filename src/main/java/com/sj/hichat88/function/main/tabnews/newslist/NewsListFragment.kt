/*
 * Paged list of news for one category, taken from the fragment arguments. Each request carries a
 * loadType that the presenter sends back unchanged: 1 for the first load, 3 for pull-to-refresh
 * and 2 for load-more. showNewsList uses this code to decide whether to replace or append the
 * items. It also controls when currentPage moves forward.
 */
package com.sj.hichat88.function.main.tabnews.newslist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.intent.IntentKeys
import cn.jzvd.Jzvd
import com.evnetor.baseframe.base.fragment.MVPBaseListFragment
import com.evnetor.baseframe.network.bean.TPageList
import com.evnetor.baseframe.view.webview.BaseWebViewActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sj.hichat88.bean.news.MultiItemNewsBean
import com.sj.hichat88.bean.news.NewsType
import com.sj.hichat88.function.main.tabnews.TabNewsActivity
import newslist.NewsListView

/**
 *
 *     desc   : 单个公告类型的列表
 */
class NewsListFragment : MVPBaseListFragment<NewsListView, NewsListPresenter, MultiItemNewsBean>(), NewsListView {
    /**
     * Set from the arguments in initListData before the first request. The later loads rely on it
     * being set.
     */
    lateinit var itemType: NewsType

    protected override fun initListData() {
        val bundle = arguments
        if (bundle != null) {
            itemType = bundle.get(IntentKeys.parcelableObject) as NewsType
        }
        if (isNetworkerConnectHint()) {
            showLoadingDialog()
            // loadType 1 marks the first load, which replaces the list in showNewsList.
            mPresenter.loadNewsList(
                currentPage,
                size,
                itemType.categoryId,
                1
            )
        } else {
            showDefaultView()
        }
    }

    override fun onRefreshData() {
        if (isNetworkerConnectHint()) {
            // The page is reset before the request, so a refresh always starts again from page 1.
            currentPage = 1
            showLoadingDialog()
            mPresenter.loadNewsList(
                currentPage,
                size,
                itemType.categoryId,
                3
            )
        } else {
            showDefaultView()
        }
    }

    /**
     * Unlike the other loads, this one checks no connection and shows no loading dialog. It asks
     * for whichever page the last full result moved currentPage to.
     */
    override fun loadMoreData() {
        mPresenter.loadNewsList(
            currentPage,
            size,
            itemType.categoryId,
            2
        )
    }

    /**
     * A page with fewer than 10 items counts as the last one. Example: a first load returns 10
     * items, so the list is replaced and currentPage goes from 1 to 2. Load-more then asks for
     * page 2 and gets 4 items, which are appended. The list is marked finished and currentPage
     * stays at 2.
     */
    override fun showNewsList(data: TPageList<MultiItemNewsBean>, loadType: Int) {
        when (loadType) {
            1, 3 -> {
                if (loadType == 3) {
                    swipeView.finishRefresh(200)
                    currentPage = 1
                }
                // An empty first or refreshed page clears any old items before the empty view is
                // shown.
                if (data.data.list.size == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(emptyView)
                } else if (data.data.list.size < 10) {
                    adapter.setNewInstance(data.data.list)
                    adapter.loadMoreModule.loadMoreEnd(shouldRemoveNoMoreView())
                } else {
                    adapter.setNewInstance(data.data.list)
                    adapter.loadMoreModule.loadMoreComplete() //不隐藏“数据加载完毕”文案
                    // currentPage moves forward only after a full page, which leaves more to
                    // fetch.
                    currentPage++
                }
            }

            // An empty load-more page only ends loading, and the items already shown stay.
            2 -> if (data.data.list.size == 0) {
                adapter.loadMoreModule.loadMoreEnd(shouldRemoveNoMoreView())
            } else if (data.data.list.size < 10) {
                adapter.addData(data.data.list)
                adapter.loadMoreModule.loadMoreEnd(shouldRemoveNoMoreView())
            } else {
                adapter.addData(data.data.list)
                adapter.loadMoreModule.loadMoreComplete() //不隐藏“数据加载完毕”文案
                currentPage++
            }

            else -> {}
        }
    }

    protected override fun shouldLazyLoad(): Boolean {
        return true
    }

    protected override fun setAdapter(): BaseQuickAdapter<*, *> {
        adapter = NewsMultiIListAdapter(ArrayList())
        (adapter as NewsMultiIListAdapter).setClickListener(object : NewsMultiIListAdapter.OnCategoryClickListener {
            // Clicking a category label jumps the host TabNewsActivity to that category's tab.
            // Under any other host the click does nothing.
            override fun onCategoryClick(position: Int, categoryName: String?) {
                if (getActivity() is TabNewsActivity) {
                    val activity = getActivity() as TabNewsActivity
                    activity.selectCategory(categoryName)
                }
            }
        })
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val newsBean: MultiItemNewsBean = adapter.data.get(position) as MultiItemNewsBean
            // Items without linkH5 ignore the click. Linked items open in BaseWebViewActivity with
            // the title and url extras.
            if (newsBean.linkH5 != null) {
                val LinkH5 = newsBean.linkH5!!
                val intent = Intent(activity, BaseWebViewActivity::class.java)
                intent.putExtra("title", "详情")
                intent.putExtra("url", LinkH5)
                if (activity !is Activity) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity!!.startActivity(intent)
                // Stops any video playing in the list once the detail page has been started.
                Jzvd.releaseAllVideos()
            }
        }
        return adapter
    }

    companion object {
        /**
         * A null bundle leaves the arguments unset.
         */
        fun newInstance(bundle: Bundle?): NewsListFragment {
            val fragment = NewsListFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }
}
