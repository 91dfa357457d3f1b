/*
 * Fetches one page of system notifications through ApiRequests.getSysNotifies with the given page
 * index and size. A successful result, which may be null, goes to the view's onNotifyListLoaded;
 * no other observer callback is overridden here.
 */
package com.sj.hichat88.function.conversation.notify

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.SysNotifyListBean
import contract.NotifyView

class NotifyPresenter : BasePresenterImpl<NotifyView>() {

    fun loadNotifyPage(index: Int,size:Int) {
        ApiRequests.getSysNotifies(index,size).subscribe(object : ResultObserver<TDataBean<SysNotifyListBean>>(mView) {
            override fun onSucceed(bean: TDataBean<SysNotifyListBean>?) {
                mView.onNotifyListLoaded(bean)
            }
        })
    }
}
