/*
 * Wraps the friend-detail API calls in a presenter whose view is a HomeView, and each method sends
 * one ApiRequests call and routes its result to a view callback. A successful full settings update
 * and a successful friend load both chain into loadAppConfig, so the view gets the app config
 * after either one. On login expiry the base observer handles it first, and then a toast is shown.
 * No method keeps state between calls.
 */
package com.sj.hichat88.function.conversation.friends.friendinfo

import android.text.TextUtils
import api.ApiRequests
import app.chat.network.ResultObserver
import app.home.HomeView
import app.util.ToastUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.FriendInfoList

class FriendInfoPresenter : BasePresenterImpl<HomeView>() {

    fun setFriendSettings(friendNote: String,
                          topMark: String,
                          shieldMark: String,
                          classificationId: String,
                          blackMark: String,
                          delFriendFlag: String, id: Long, type: String) {
        // All six settings go out in one request with the id. The caller's type is not sent; it is
        // only passed back to the view on success.
        ApiRequests.updateFriendSettings(friendNote, topMark, shieldMark, classificationId, blackMark, delFriendFlag,
                id)
                .subscribe(object : ResultObserver<TDataBean<BaseResult>>(mView) {
                    override fun onSucceed(result: TDataBean<BaseResult>?) {
                        mView.onFriendSettingsUpdated(type)
                        loadAppConfig()
                    }

                    override fun handleLoginExpired(bean: TDataBean<BaseResult>?) {
                        super.handleLoginExpired(bean)
                        // Runs after the base handling and shows a fixed failure message, not the
                        // server's msg.
                        ToastUtils.postShowToast("设置失败")
                    }
                })
    }

    fun loadFriendInfo(friendId: String) {
        ApiRequests.getFriendInfoList(friendId, "1")
                .subscribe(object : ResultObserver<TDataBean<FriendInfoList>>(mView) {
                    override fun onSucceed(value: TDataBean<FriendInfoList>) {
                        // No body, no list or an empty list all count as failure, and the server's
                        // msg is toasted instead. Only the first list entry is ever shown.
                        if (value.data == null || value.data.friendVOList == null || value.data.friendVOList.size <= 0) {
                            ToastUtils.postShowToast(value.msg)
                        } else {
                            mView.showFriendInfo(value.data.friendVOList[0])
                            loadAppConfig()
                        }
                    }

                    override fun handleLoginExpired(bean: TDataBean<FriendInfoList>?) {
                        super.handleLoginExpired(bean)
                        ToastUtils.postShowToast(bean!!.msg)
                    }
                })
    }

    fun loadAppConfig() {
        // A result with no data is dropped silently, so the view keeps whatever config it showed
        // before.
        ApiRequests.getAppConfig().subscribe(object : ResultObserver<TDataBean<AppConfig>>(mView) {
            override fun onSucceed(value: TDataBean<AppConfig>) {
                if (value.data != null) {
                    mView.showAppConfig(value.data)
                }
            }
        })
    }


    fun updateFriendMarks(friendNote: String, topMark: String, shieldMark: String, friendId: Long, type: String) {
        ApiRequests.updateFriendRemark(friendNote, topMark, shieldMark, friendId)
                .subscribe(object : ResultObserver<TDataBean<BaseResult>>(mView) {
                    override fun onSucceed(result: TDataBean<BaseResult>?) {
                        // The branch order decides which field is reported. With topMark "1" and
                        // shieldMark "1" the view hears "topMark". Only when both are empty does
                        // it hear "friendNote", even if friendNote is also empty.
                        when {
                            !TextUtils.isEmpty(topMark) -> mView.onFriendMarksUpdated("topMark")
                            !TextUtils.isEmpty(shieldMark) -> mView.onFriendMarksUpdated("shieldMark")
                            else -> mView.onFriendMarksUpdated("friendNote")
                        }
                    }

                    override fun handleLoginExpired(bean: TDataBean<BaseResult>?) {
                        super.handleLoginExpired(bean)
                        ToastUtils.postShowToast("设置失败")
                    }
                })
    }
}
