/*
 * Sends the accept decision for a join application through ApiRequests.editMessage. Once
 * ResultObserver reports success, it passes the result, which may be null, to the view's
 * onApplySubmitted.
 */
package com.sj.hichat88.function.conversation.group.groupnotity.groupnotityapply

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import groupapplyview.GroupNotityApplyView

class GroupNotityApplyPresenter : BasePresenterImpl<GroupNotityApplyView>() {

    /**
     * Shares editMessage with GroupNotifyPresenter.handleApply. The apply screen calls
     * it with status 1 and an empty subgroupId.
     */
    fun submitApply(id: String, applyStatus: Int, subgroupId: String) {
        ApiRequests.editMessage(id, applyStatus, subgroupId)
                .subscribe(object : ResultObserver<BaseResult>(mView) {
                    override fun onSucceed(t: BaseResult?) {
                        mView.onApplySubmitted(t)
                    }
                })
    }
}
