/*
 * Sends a profile update in which only sosoNo changes: every other argument to
 * ApiRequests.updateUserProfile is copied from the session's current user info, so the server
 * receives the whole profile back with that one field replaced.
 */
package com.sj.hichat88.function.tabmine.personaldata.editSoSo

import api.AppSession
import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import soso.EditSoSoGView

class EditSoSoPresenter : BasePresenterImpl<EditSoSoGView>() {

    fun updateSosoNo(sosoNo: String) {
        ApiRequests.updateUserProfile(AppSession.getInstance().userInfo.audioCues,
                AppSession.getInstance().userInfo.gender,
                AppSession.getInstance().userInfo.id,
                AppSession.getInstance().userInfo.sign,
                AppSession.getInstance().userInfo.username,
                AppSession.getInstance().userInfo.vibratesCues,
                sosoNo,
                AppSession.getInstance().userInfo.birthday)
                .subscribe(object : ResultObserver<BaseResult>(mView) {
                    // The session is not modified here. The view's onSaveSuccess stores the new
                    // value locally, so the local profile changes only after the server succeeds.
                    override fun onSucceed(result: BaseResult?) {
                        mView.onSaveSuccess()
                    }
                })
    }

}
