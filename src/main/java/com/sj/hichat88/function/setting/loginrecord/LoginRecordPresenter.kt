/*
 * Fetches the login records in one request and hands the result's data list straight to
 * LoginRecordView, with ResultObserver given mView for its base handling.
 */
package com.sj.hichat88.function.setting.loginrecord

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TPageDataBean
import com.sj.hichat88.bean.setting.LoginRecordInfo

class LoginRecordPresenter : BasePresenterImpl<LoginRecordView>() {

    fun loadLoginRecords() {
        ApiRequests.getLoginRecords()
                .subscribe(object : ResultObserver<TPageDataBean<LoginRecordInfo>>(mView) {
                    override fun onSucceed(value: TPageDataBean<LoginRecordInfo>) {
                        value.data
                        mView.showLoginRecords(value.data)
                    }
                })
    }
}
