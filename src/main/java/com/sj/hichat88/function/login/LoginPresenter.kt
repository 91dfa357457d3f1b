/*
 * Holds the login screen's network calls: push-token registration, version check, SMS code
 * request, app-config flags and account login. Each method starts one ApiRequests call and
 * subscribes a ResultObserver bound to mView, so results come back to the view through
 * AppVersionView callbacks or as toasts. A successful login writes the phone, the "+"-prefixed
 * country code and the session sort to SpUtils and stores the user in AppSession before the view
 * is told, so those values can already be read when the view handles the result.
 */
package com.sj.hichat88.function.login

import android.text.TextUtils
import api.ApiRequests
import api.AppSession
import app.chat.network.ResultObserver
import app.util.SpUtils
import app.util.ToastUtils
import app.version.AppVersionView
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.R
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.SmsCodeBean
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.bean.VersionBean

class LoginPresenter : BasePresenterImpl<AppVersionView>() {

    fun registerPushToken(){
        val result = ApiRequests.registerPushToken()
        // The returned body is not used; LogoutObserver's onSucceed is empty, so only
        // ResultObserver's base handling runs.
        result.subscribe(LogoutObserver(mView))
    }

    /**
     * 检查版本更新
     */
    fun checkVersion(versionType: Int) {
        ApiRequests.getVersionInfo(versionType).subscribe(object : ResultObserver<TDataBean<VersionBean>>(mView) {
            override fun onSucceed(bean: TDataBean<VersionBean>?) {
                // A success with null data counts as "no update", so the toast is shown instead of
                // the version dialog.
                if (bean?.data != null) {
                    mView.showVersion(bean.data)
                } else {
                    ToastUtils.postShowToast("当前已是最新版本")
                }
            }
        })
    }

    fun sendSmsCode(areaCode: String, phone: String, type: String, platformSource: Int) {
        ApiRequests.getSmsCode(areaCode, phone, type, platformSource)
            .subscribe(object : ResultObserver<TDataBean<SmsCodeBean>>(mView) {
                override fun handleLoginExpired(value: TDataBean<SmsCodeBean>?) {
                    // The base handling runs first; the server's msg is then shown as a toast, but
                    // only when a response body is present.
                    super.handleLoginExpired(value)
                    value?.let { ToastUtils.postShowToast(it.msg) }
                }

                override fun onSucceed(value: TDataBean<SmsCodeBean>) {
                    mView.onSmsCodeSent()
                }
            })
    }

    fun loadAppConfig() {
        ApiRequests.getAppConfig().subscribe(object : ResultObserver<TDataBean<AppConfig>>(mView) {
            override fun onSucceed(value: TDataBean<AppConfig>) {
                value.data?.let {
                    // Only a value of exactly 1 enables each option; 0, any other number or a
                    // missing field hides it, and null data makes no call at all.
                    mView.showRegisterButton(it.isShowRegist == 1, it.isShowWzLogin == 1)
                }
            }
        })
    }

    fun login(phone: String, password: String, type: String, areaCode: String, platform: String) {
        ApiRequests.loginByAccount(phone, password, type, areaCode, platform)
            .subscribe(object : ResultObserver<TDataBean<UserInfo>>(mView, false) {
                override fun handleLoginExpired(value: TDataBean<UserInfo>) {
                    super.handleLoginExpired(value)
                    // The view always gets a failure here, before the toast is chosen.
                    mView.onLoginResult(false, 0)
                    // Code -65 shows a fixed string resource; any other code shows the server's
                    // error_msg.
                    if (value.code == -65){
                        ToastUtils.showResToast(R.string.erro_login_toast)
                    }else{
                        ToastUtils.postShowToast(value.error_msg)
                    }
                }

                override fun onSucceed(value: TDataBean<UserInfo>) {
                    value.data?.let {
                        // An empty mobileToken fails the login even though the request succeeded;
                        // nothing is saved in that case.
                        if (!TextUtils.isEmpty(it.mobileToken)) {
                            SpUtils.putString("phone", it.phone)
                            // Stored with a leading "+", e.g. countryCode 86 becomes "+86", the
                            // same form CountryCodeActivity saves and compares against.
                            SpUtils.putString("country_code", "+${it.countryCode}")//前缀+
                            SpUtils.putInt("conversation_sort", it.sessionSort)

                            // The user is saved before the view is notified, so a screen it opens
                            // next can already read the session.
                            AppSession.getInstance().saveUserInfo(it)

                            mView.onLoginResult(true,it.pwdStatus)
                        } else {
                            mView.onLoginResult(false,0)
                            ToastUtils.postShowToast("token获取失败")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Network or parse errors also reach the view as a failed login with pwdStatus
                    // 0.
                    mView.onLoginResult(false,0)
                }
            })
    }
}
