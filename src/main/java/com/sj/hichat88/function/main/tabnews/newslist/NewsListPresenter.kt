/*
 * Fetches one page of news for a category and hands it to the view along with the caller's
 * loadType, which it passes through unchanged. The view decides from that code whether to replace
 * or append. The presenter keeps no paging state of its own.
 */
package com.sj.hichat88.function.main.tabnews.newslist

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TPageList
import com.sj.hichat88.bean.news.MultiItemNewsBean
import newslist.NewsListView

class NewsListPresenter : BasePresenterImpl<NewsListView>() {
    fun loadNewsList(pageInd: Int, pageSize: Int, categoryId: Int, loadType: Int) {
        ApiRequests.getNewsPageByCategory(
            pageInd,
            pageSize,
            categoryId
        )
            .subscribe(object : ResultObserver<TPageList<MultiItemNewsBean>>(mView) {
                override fun onSucceed(value: TPageList<MultiItemNewsBean>) {
                    mView.showNewsList(value, loadType)
                }
            })
    }
}
