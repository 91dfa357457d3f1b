/*
 * Subscribes to a BaseResult response and does nothing on success, leaving all other handling to
 * ResultObserver.
 */
package com.sj.hichat88.function.login

import app.chat.network.ResultObserver
import app.version.AppVersionView
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean

class LogoutObserver(view: AppVersionView?): ResultObserver<TDataBean<BaseResult>>(view) {
    override fun onSucceed(bean: TDataBean<BaseResult>?) {
    }
}
