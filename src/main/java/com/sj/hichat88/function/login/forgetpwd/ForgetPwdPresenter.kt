/*
 * Sends login-related requests through ApiRequests and routes each reply back to the LoginView
 * held by the presenter as mView. Each method subscribes a ResultObserver built on mView.
 * onSucceed handles the normal reply, and handleLoginExpired handles replies the observer sends
 * there. Some of these overrides call super first so the base handling still runs. The password
 * login path also stores the returned phone and country code in SpUtils and the user in AppSession
 * before updating the view.
 */
package com.sj.hichat88.function.login.forgetpwd

import android.text.TextUtils

import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.SmsCodeBean
import com.sj.hichat88.bean.UserInfo

import api.ApiRequests
import api.AppSession

import app.chat.network.ResultObserver

import app.login.LoginView

import app.util.SpUtils
import app.util.ToastUtils

class ForgetPwdPresenter : BasePresenterImpl<LoginView>() {

    fun registerPushToken() {
        // The reply body is ignored on success, so nothing reaches the view from this call.
        ApiRequests.registerPushToken()
            .subscribe(EmptyResultObserver(mView))
    }

    fun sendSmsCode(countryCode: String, phoneNum: String, type: String, platformSource: Int) {
        ApiRequests.getSmsCode(countryCode, phoneNum, type, platformSource)
            .subscribe(object : ResultObserver<TDataBean<SmsCodeBean>>(mView) {
                override fun onSucceed(value: TDataBean<SmsCodeBean>) {
                    mView.onSmsCodeSent()
                }

                override fun handleLoginExpired(bean: TDataBean<SmsCodeBean>?) {
                    super.handleLoginExpired(bean)
                    bean?.let {
                        ToastUtils.postShowToast(it.msg)
                    }
                }
            })
    }

    /**
     * 密码登录
     */
    fun loginWithPassword(
        phone: String, password: String,
        areaCode: String
    ) {
        // "acc" and the empty last argument are fixed; only phone, password and areaCode come from
        // the caller.
        ApiRequests.loginByAccount(phone, password, "acc", areaCode,"")
            .subscribe(object : ResultObserver<TDataBean<UserInfo>>(mView) {
                override fun onSucceed(value: TDataBean<UserInfo>) {
                    // If data is null, nothing is stored and the loading state is left as it was.
                    value.data?.apply {
                        if (!TextUtils.isEmpty(mobileToken)) {
                            // the returned user's phone, not the login parameter
                            SpUtils.putString("phone", this.phone)
                            // countryCode here belongs to the returned user and is stored with a
                            // leading plus, so a value of 86 is saved as +86.
                            SpUtils.putString("country_code", "+$countryCode")

                            AppSession.getInstance().saveUserInfo(this)

                            // Loading is set to true only after the user has been saved to the
                            // session.
                            mView.setLoading(true)
                        } else {
                            mView.setLoading(false)
                            ToastUtils.postShowToast("token获取失败")
                        }

                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Clears loading after the base error handling so a failed request does not
                    // leave the view busy.
                    mView.setLoading(false)

                }

                override fun handleLoginExpired(value: TDataBean<UserInfo>) {
                    super.handleLoginExpired(value)
                    mView.setLoading(false)
                    // Code -65 gets a fixed message; any other code shows the server's error_msg.
                    if (value.code == -65) {
                        ToastUtils.postShowToast("登录失败,请使用王者直播账号登录")
                    } else {
                        ToastUtils.postShowToast(value.error_msg)
                    }
                }
            })
    }

    fun resetPassword(code: String, newPwd: String, phoneNum: String) {
        ApiRequests.resetPassword(code, newPwd, phoneNum)
            .subscribe(object : ResultObserver<TDataBean<String>>(mView) {
                override fun onSucceed(bean: TDataBean<String>?) {
                    mView.onPasswordReset()
                }

                override fun handleLoginExpired(bean: TDataBean<String>?) {
                    // Unlike sendSmsCode, this override does not call super, so only the toast
                    // runs.
                    ToastUtils.postShowToast(bean?.msg)
                }
            })
    }
}
