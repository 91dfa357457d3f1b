/*
 * Sends three group-notification requests to ApiRequests: loading a page of the list, answering a
 * join application, and deleting one entry. Each success goes to its own GroupNotifyView callback
 * with the result, which may be null. Each observer gets mView, and only onSucceed is overridden.
 */
package com.sj.hichat88.function.conversation.group.groupnotity

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TPageList
import com.sj.hichat88.bean.Notify
import contract.GroupNotifyView

class GroupNotifyPresenter : BasePresenterImpl<GroupNotifyView>() {

    /**
     * Type and page are forwarded as given, and isMe is always -1. A null page reaches the view
     * as null.
     */
    fun loadNotifies(type: Int, page: Int) {
        ApiRequests.getNotifyPage(type, page, -1)
                .subscribe(object : ResultObserver<TPageList<Notify>>(mView) {
                    override fun onSucceed(t: TPageList<Notify>?) {
                        mView.onNotifyListLoaded(t)
                    }
                })
    }

    /**
     * applyStatus and subgroupId are passed on unchanged. GroupNotityApplyPresenter.submitApply
     * makes the same editMessage call.
     */
    fun handleApply(id: String, applyStatus: Int, subgroupId: String) {
        ApiRequests.editMessage(id, applyStatus, subgroupId)
                .subscribe(object : ResultObserver<BaseResult>(mView) {
                    override fun onSucceed(t: BaseResult?) {
                        mView.onApplyHandled(t)
                    }
                })
    }

    /**
     * id is nullable here and is forwarded as it is.
     */
    fun deleteNotify(id: String?) {
        ApiRequests.deleteMessage(id)
                .subscribe(object : ResultObserver<BaseResult>(mView) {
                    override fun onSucceed(t: BaseResult?) {
                        mView.onNotifyDeleted(t)
                    }
                })
    }
}
