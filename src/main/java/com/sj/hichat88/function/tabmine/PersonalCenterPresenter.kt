/*
 * Loads version info, app config and user info for the personal center screen, and reports back to
 * the view through its callbacks. Each request runs on its own through a ResultObserver bound to
 * mView, and none of them returns a value. Config and user results are first written into the
 * AppSession user and saved, and then that same object is passed to updateUserInfo.
 */
package com.sj.hichat88.function.tabmine

import api.AppSession
import api.ApiRequests
import app.chat.network.ResultObserver
import app.util.NetworkUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.bean.VersionBean
import contract.PersonalCenterView

class PersonalCenterPresenter : BasePresenterImpl<PersonalCenterView>() {
    fun loadVersion(nowVersion: Int) {
        ApiRequests.getVersionInfo(nowVersion)
            .subscribe(object : ResultObserver<TDataBean<VersionBean>>(mView) {
                override fun onSucceed(bean: TDataBean<VersionBean>?) {
                    // A null response or null data is taken to mean no newer version exists.
                    // Otherwise the view compares version codes itself in onVersionLoaded.
                    if (bean == null || bean.data == null) {
                        ToastUtils.postShowToast("当前已是最新版本")
                    } else {
                        mView.onVersionLoaded(bean.data)
                    }
                }
            })
    }

    fun loadAppConfig() {
        ApiRequests.getAppConfig().subscribe(object : ResultObserver<TDataBean<AppConfig>>(mView) {
            override fun onSucceed(data: TDataBean<AppConfig>) {
                if (data.data == null) return
                // Only flags "1" and "8" are handled, each syncing a single field
                // (isShowExchangeWz or isShowExchangeHt). Other flags ignore the config.
                when (AppSession.getInstance().userInfo.sourceFlag) {
                    "1" -> {
                        if (AppSession.getInstance().userInfo.isShowExchangeWz != data.data.isShowExchangeWz) {
                            // apply changes the session's own user object in place before it is
                            // saved. The view is redrawn only when the value changed, e.g. stored
                            // 0 and server 1 leads to a save and redraw, while equal values do
                            // nothing.
                            val userInfo = AppSession.getInstance().userInfo.apply {
                                isShowExchangeWz = data.data.isShowExchangeWz
                            }
                            AppSession.getInstance().saveUserInfo(userInfo)
                            mView.updateUserInfo(userInfo)
                        }
                    }
                    "8" -> {
                        if (AppSession.getInstance().userInfo.isShowExchangeHt != data.data.isShowExchangeHt) {
                            val userInfo = AppSession.getInstance().userInfo.apply {
                                isShowExchangeHt = data.data.isShowExchangeHt
                            }
                            AppSession.getInstance().saveUserInfo(userInfo)
                            mView.updateUserInfo(userInfo)
                        }
                    }
                }

            }
        })
    }

    fun loadUserInfo() {
        // Returns silently when nobody is logged in, or when no network is available.
        if (!AppSession.getInstance().isLogin) return
        if (NetworkUtils.isNetworkAvailable()) {
            ApiRequests.getUserInfo().subscribe(object : ResultObserver<TDataBean<UserInfo>>(mView) {
                override fun onSucceed(data: TDataBean<UserInfo>) {
                    if (data.data != null) {
                        val userInfo = AppSession.getInstance().userInfo
                        // Server data is merged into the stored user through updatePartInfo rather
                        // than replacing it, so fields that updatePartInfo leaves alone keep their
                        // cached values.
                        userInfo.updatePartInfo(data.data)
                        AppSession.getInstance().saveUserInfo(userInfo)
                        mView.updateUserInfo(userInfo)
                    }
                }
            })
        }
    }
}
