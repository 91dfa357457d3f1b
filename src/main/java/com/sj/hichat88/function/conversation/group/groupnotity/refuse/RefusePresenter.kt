package com.sj.hichat88.function.conversation.group.groupnotity.refuse

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import refuseview.RefuseView

class RefusePresenter : BasePresenterImpl<RefuseView>() {

    fun submitRefuse(
        id: String,
        applyStatus: Int,
        subgroupId: String,
        refuseReason: String, refuseSign: String
    ) {
        // The refusal goes through the five-argument editMessage, so the reason and sign are sent
        // along with the status.
        ApiRequests.editMessage(id, applyStatus, subgroupId, refuseReason, refuseSign)
            .subscribe(object : ResultObserver<BaseResult>(mView) {
                override fun onSucceed(t: BaseResult?) {
                    mView.onRefuseSubmitted(t)
                }
            })
    }
}
