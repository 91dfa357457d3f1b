/*
 * Issues the settings screen's network calls and reports to SettingView. logout reports completion
 * on success, on any error and on login-expired code -84, so the screen closes whatever happens.
 * loadAppConfig forwards config only when data is present.
 */
package com.sj.hichat88.function.setting

import api.ApiRequests
import app.chat.network.ResultObserver
import app.util.LogUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.AppConfig
import contract.SettingView

class SettingPresenter : BasePresenterImpl<SettingView>() {

    /**
     * exit
     */
    fun logout() {
        ApiRequests.logout()
            .subscribe(object : ResultObserver<TDataBean<String>>(mView) {

                // The base handling runs first; only code -84 then completes the logout, any other
                // code reports nothing here.
                override fun handleLoginExpired(bean: TDataBean<String>?) {
                    super.handleLoginExpired(bean)
                    if (bean != null && bean.code == -84) {
                        mView.onLogoutComplete(true)
                    }
                }

                override fun onSucceed(bean: TDataBean<String>?) {
                    if (bean != null) {
                        LogUtils.logVerbose("succeed${bean.error_msg}")
                    }
                    mView.onLogoutComplete(true)
                }

                // Even a network failure counts as a finished logout, so the user is never stuck
                // on the loading dialog.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView.onLogoutComplete(true)
                }
            })
    }

    fun loadAppConfig() {
        ApiRequests.getAppConfig()
            .subscribe(object : ResultObserver<TDataBean<AppConfig>>(mView) {
                override fun onSucceed(value: TDataBean<AppConfig>) {
                    // With null data the method returns quietly and showAppConfig is never called.
                    value.data ?: return
                    mView.showAppConfig(value.data!!)
                }

            })
    }
}
