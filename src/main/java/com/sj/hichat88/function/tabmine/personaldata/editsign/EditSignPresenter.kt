/*
 * Sends a profile update in which only the signature changes. Every other argument to
 * ApiRequests.updateUserProfile is copied from the session's current user info, so the rest of the
 * profile is sent back as it is stored locally.
 */
package com.sj.hichat88.function.tabmine.personaldata.editsign

import api.AppSession
import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import app.storage.ClearCacheView

class EditSignPresenter : BasePresenterImpl<ClearCacheView>() {

    fun updateSign(sign: String) {
        ApiRequests.updateUserProfile(AppSession.getInstance().userInfo.audioCues,
                AppSession.getInstance().userInfo.gender,
                AppSession.getInstance().userInfo.id,
                sign,
                AppSession.getInstance().userInfo.username,
                AppSession.getInstance().userInfo.vibratesCues,
                AppSession.getInstance().userInfo.sosoNo,
                AppSession.getInstance().userInfo.birthday)
                .subscribe(object :ResultObserver<BaseResult>(mView){

                    override fun onSucceed(result: BaseResult?) {
                       // The session is not touched here. The view's onSaveSuccess writes the sign
                       // locally, so the local copy changes only after the server reports success.
                       mView.onSaveSuccess()
                    }
                })
    }
}
