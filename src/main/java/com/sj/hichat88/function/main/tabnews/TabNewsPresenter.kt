/*
 * Asks for the news categories and passes a non-null list to showNewsTypes. A null list triggers
 * no callback, so the view stays as it was.
 */
package com.sj.hichat88.function.main.tabnews

import api.ApiRequests
import app.chat.network.ResultObserver
import app.news.NewsTypeView
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.news.NewsType

class TabNewsPresenter : BasePresenterImpl<NewsTypeView>() {
    fun loadNewsTypes() {
        ApiRequests.getNewsTypes().subscribe(object : ResultObserver<TDataBean<MutableList<NewsType>>>(mView) {
            override fun onSucceed(value: TDataBean<MutableList<NewsType>>) {
                val data = value.data
                if (data != null) {
                    mView.showNewsTypes(data)
                }
            }
        })
    }
}
