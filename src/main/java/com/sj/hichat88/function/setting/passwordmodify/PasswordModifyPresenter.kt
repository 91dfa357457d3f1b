/*
 * Calls the change-password API and reports the outcome to the view through showResult.
 */
package com.sj.hichat88.function.setting.passwordmodify

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import passwordview.PasswordModifyView

class PasswordModifyPresenter: BasePresenterImpl<PasswordModifyView>() {

    fun changePassword(newPassword: String, phone: String, oldPassword: String) {
        ApiRequests.changePassword(newPassword, phone, oldPassword)
                .subscribe(object : ResultObserver<TDataBean<String>>(mView) {
                    // A non-null body routed here becomes a failure carrying its msg text; a null
                    // one leaves the view without any result.
                    override fun handleLoginExpired(t: TDataBean<String>?) {
                        if (t != null) {
                            mView.showResult(false, t.msg.toString())
                        }
                    }

                    override fun onSucceed(value: TDataBean<String>) {
                        // Success carries an empty message, since showResult does not use the text
                        // on success.
                        mView.showResult(true, "")
                    }
                })
    }
}
