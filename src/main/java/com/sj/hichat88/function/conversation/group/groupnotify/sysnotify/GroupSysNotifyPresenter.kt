/*
 * Fetches one page of system notifications through ApiRequests.getSysNotifyPage and, once
 * ResultObserver reports success, passes the possibly null page straight to the view's
 * showNotifies.
 */
package com.sj.hichat88.function.conversation.group.groupnotify.sysnotify

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TPageList
import com.sj.hichat88.bean.SysNotify
import contract.GroupSysNotifyView

class GroupSysNotifyPresenter : BasePresenterImpl<GroupSysNotifyView>() {
    fun loadSysNotifies(page: Int) {
        ApiRequests.getSysNotifyPage(page)
                .subscribe(object : ResultObserver<TPageList<SysNotify>>(mView) {
                    override fun onSucceed(t: TPageList<SysNotify>?) {
                        mView.showNotifies(t)
                    }
                })
    }
}
