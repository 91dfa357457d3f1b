/*
 * Supplies a ResultObserver tied to a LoginView whose success handler does nothing, for requests
 * whose reply body the caller never reads.
 */
package com.sj.hichat88.function.login.forgetpwd

import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean

import app.login.LoginView

import app.chat.network.ResultObserver

/**
 * Observer that ignores the successful result.
 */
class EmptyResultObserver(view: LoginView) : ResultObserver<TDataBean<BaseResult>>(view) {
    override fun onSucceed(bean: TDataBean<BaseResult>?) {

    }


}
