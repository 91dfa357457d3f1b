/*
 * Presenter for the add-friend screen that chains two calls. saveMessage sends the request, and
 * when it succeeds the view's reloadFriendInfo runs, which calls back into loadFriendInfo here. A
 * successful fetch and a login expiry both end in onFriendInfoLoaded, where null means there is no
 * usable friend.
 */
package com.sj.hichat88.function.conversation.friends.sendaddfriend

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.FriendInfoList
import contract.SendAddFriendView

class SendAddFriendPresenter : BasePresenterImpl<SendAddFriendView?>() {
    /**
     * Sends the request through saveMessage. On success the view is told to reload the friend
     * instead of closing directly.
     */
    fun sendAddFriendRequest(from: String,
                             classificationId: String,
                             type: String, isSystem: String,
                             source: String, sourceGroupId: String, remark: String, groupId: String) {
        ApiRequests.saveMessage(from, classificationId, type, isSystem, source, sourceGroupId, remark, groupId)
                .subscribe(object : ResultObserver<BaseResult>(mView) {
                    override fun onSucceed(result: BaseResult?) {
                        mView!!.reloadFriendInfo()
                    }
                })
    }

    fun loadFriendInfo(friendId: String) {
        // Unlike the friend-detail presenter, this passes an empty second argument.
        ApiRequests.getFriendInfoList(friendId, "")
                .subscribe(object : ResultObserver<TDataBean<FriendInfoList?>>(mView) {
                    override fun onSucceed(value: TDataBean<FriendInfoList?>) {
                        // No data, no list or an empty list all report null. Otherwise only the
                        // first entry is passed on.
                        if (value.data == null || value.data?.friendVOList == null || value.data?.friendVOList!!.size <= 0) {
                            mView!!.onFriendInfoLoaded(null)
                        } else {
                            mView!!.onFriendInfoLoaded(value.data!!.friendVOList!![0])
                        }
                    }

                    override fun handleLoginExpired(bean: TDataBean<FriendInfoList?>?) {
                        super.handleLoginExpired(bean)
                        // Login expiry also reports null after the base handling, so the
                        // add-friend screen still closes.
                        mView!!.onFriendInfoLoaded(null)
                    }
                })
    }
}
