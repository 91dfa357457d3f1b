/*
 * Sends the requests for the second registration step and reports each outcome to a ProfileView:
 * push-token registration, SMS code, password login and account creation. Each method builds one
 * ApiRequests call and subscribes a ResultObserver bound to the view. The onSucceed and
 * handleLoginExpired overrides then choose the view callback or toast that follows.
 */
package com.sj.hichat88.function.login.register

import android.text.TextUtils
import api.ApiRequests
import api.AppSession
import app.chat.network.ResultObserver
import app.profile.ProfileView
import app.util.SpUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.SmsCodeBean
import com.sj.hichat88.bean.UserInfo

class RegisterSecondStepPresenter : BasePresenterImpl<ProfileView>() {

	private val view: ProfileView
		get() = mView

	fun registerPushToken() {
		ApiRequests.registerPushToken()
				.subscribe(EmptyResultObserver(mView))
	}

	/**
	 * Ignores a successful result. Other outcomes get only the ResultObserver base handling.
	 */
	class EmptyResultObserver(view: ProfileView) : ResultObserver<TDataBean<BaseResult>>(view) {
		override fun onSucceed(result: TDataBean<BaseResult>?) {

		}
	}

	fun sendSmsCode(areaCode: String, phone: String, type: String, platformSource: Int) {
		ApiRequests.getSmsCode(areaCode, phone, type, platformSource)
				.subscribe(object : ResultObserver<TDataBean<SmsCodeBean>>(mView) {
					override fun onSucceed(result: TDataBean<SmsCodeBean>) {
						view.onSmsCodeSent()
					}

					override fun handleLoginExpired(result: TDataBean<SmsCodeBean>?) {
						super.handleLoginExpired(result)
						if (result != null) {
							ToastUtils.postShowToast(result.msg)
						}
					}
				})
	}

	fun login(phone: String, password: String, areaCode: String) {
		ApiRequests.loginByAccount(phone, password, "acc", areaCode, "")
				.subscribe(object : ResultObserver<TDataBean<UserInfo>>(mView) {
					override fun handleLoginExpired(result: TDataBean<UserInfo>) {
						super.handleLoginExpired(result)
						view.setLoading(false)
						// Loading is cleared first in both branches. Code -65 gets a fixed
						// message, and any other code shows the server's error_msg.
						if (result.code == -65) {
							ToastUtils.postShowToast("登录失败,请使用星光视频账号登录")
						} else {
							ToastUtils.postShowToast(result.error_msg)
						}

					}

					override fun onSucceed(result: TDataBean<UserInfo>) {
						val bean = result.data
						if (bean != null) {
							// A login with an empty or null mobileToken counts as a failure:
							// loading stops and nothing is stored. A null result.data skips the
							// whole block silently.
							if (TextUtils.isEmpty(bean.mobileToken)) {
								view.setLoading(false)
								ToastUtils.postShowToast("token获取失败")
								return
							} else {
								SpUtils.putString("phone", bean.phone)
								// The country code is stored with a leading "+", so 86 is stored
								// as "+86". Both values are cached before the user info goes to
								// AppSession.
								SpUtils.putString("country_code", "+" + bean.countryCode)
								AppSession.getInstance().saveUserInfo(bean)
								view.setLoading(true)
							}
						}

					}

					override fun onError(e: Throwable) {
						super.onError(e)
						view.setLoading(false)
					}
				})
	}


	fun register(code: String, areaCode: String, nickname: String, password: String, phoneNum: String, platformSource: String) {
		// platformSource arrives as text and is converted here. A non-numeric value throws
		// NumberFormatException before any request is sent.
		ApiRequests.registerAccount(code, areaCode, nickname, password, phoneNum, platformSource.toInt())
				.subscribe(object : ResultObserver<TDataBean<UserInfo>>(mView) {
					override fun onSucceed(result: TDataBean<UserInfo>?) {
						// result is asserted non-null, but its data may still be null and is
						// passed to the view unchanged.
						var bean = result!!.data
						view.onRegisterSuccess(bean)
					}

					override fun handleLoginExpired(result: TDataBean<UserInfo>?) {
						super.handleLoginExpired(result)
						ToastUtils.postShowToast(result?.msg)
					}

				})

	}
}
