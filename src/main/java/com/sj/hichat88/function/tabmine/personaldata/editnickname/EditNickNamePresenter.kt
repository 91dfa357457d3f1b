/*
 * Sends a profile update in which only the username is replaced. audioCues, gender, id, sign,
 * vibratesCues, sosoNo and birthday are all copied from the session's user info. Success goes back
 * to the view through onSaveSuccess, and a login-expired result also shows the server's message.
 */
package com.sj.hichat88.function.tabmine.personaldata.editnickname

import android.text.TextUtils
import api.AppSession
import api.ApiRequests
import app.chat.network.ResultObserver
import app.util.ToastUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import app.logout.LogoutView

class EditNickNamePresenter : BasePresenterImpl<LogoutView>() {

    fun updateUsername(name: String) {
        // The argument order follows updateUserProfile's parameters, and the new name takes the
        // fifth position, where the other presenters pass the stored username.
        ApiRequests.updateUserProfile(AppSession.getInstance().userInfo.audioCues,
                AppSession.getInstance().userInfo.gender,
                AppSession.getInstance().userInfo.id,
                AppSession.getInstance().userInfo.sign,
                name,
                AppSession.getInstance().userInfo.vibratesCues,
                AppSession.getInstance().userInfo.sosoNo,
                AppSession.getInstance().userInfo.birthday)
                .subscribe(object : ResultObserver<BaseResult>(mView) {

                    override fun onSucceed(result: BaseResult?) {
                        // The local session is left for the view to update, so it changes only
                        // after the server accepts the name.
                        mView.onSaveSuccess()
                    }

                    // The inherited login-expired handling runs first. The server's msg is then
                    // shown as a toast only if it is non-null and non-empty.
                    override fun handleLoginExpired(result: BaseResult?) {
                        super.handleLoginExpired(result)
                        if (!TextUtils.isEmpty(result?.msg)) {
                            ToastUtils.postShowToast(result?.msg)
                        }
                    }
                })
    }

}
