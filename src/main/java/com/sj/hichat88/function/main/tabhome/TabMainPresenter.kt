/*
 * Loads the home tab's banner list and its quick-conversation list through ApiRequests, and passes
 * each successful response to the attached ConversationView. The two loads are independent, so
 * they can be called in any order.
 */
package com.sj.hichat88.function.main.tabhome

import api.ApiRequests
import app.chat.network.ResultObserver
import app.conversation.ConversationView
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.QuickConversationBean

class TabMainPresenter : BasePresenterImpl<ConversationView>() {
    fun loadBanners(bannerType: Int) {
        ApiRequests.getBannerList(bannerType, "").subscribe(object : ResultObserver<TDataBean<List<BannersBean>>>(mView) {
            override fun onSucceed(value: TDataBean<List<BannersBean>>?) {
                // The requested bannerType goes back with the data, so one view method can take
                // results for different banner types.
                mView.showBanners(value!!.data, bannerType)
            }
        })
    }

    fun loadQuickConversations() {
        ApiRequests.getQuickConversations("").subscribe(object : ResultObserver<TDataBean<List<QuickConversationBean>>>(mView) {
            override fun onSucceed(value: TDataBean<List<QuickConversationBean>>?) {
                mView.showQuickConversations(value!!.data)
            }
        })
    }
}
