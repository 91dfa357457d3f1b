package com.sj.hichat88.function.tabmine.personaldata.editsign

import api.AppSession
import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import sign.EditSignView

class EditSignPresenter : BasePresenterImpl<EditSignView>() {

    /**
     * sign replaces the stored one. The other profile fields are resent from the session
     * unchanged.
     */
    fun updateSign(sign: String) {
        ApiRequests.updateUserProfile(AppSession.getSession().userInfo.audioCues,
                AppSession.getSession().userInfo.gender,
                AppSession.getSession().userInfo.id,
                sign,
                AppSession.getSession().userInfo.username,
                AppSession.getSession().userInfo.vibratesCues,
                AppSession.getSession().userInfo.sosoNo,
                AppSession.getSession().userInfo.birthday)
                .subscribe(object :ResultObserver<BaseResult>(mView){

                    override fun onSucceed(result: BaseResult?) {
                       // onClearCache is this view's save-success callback.
                       mView.onClearCache()
                    }
                })
    }
}
