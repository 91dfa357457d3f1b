/*
 * Drives the main screen's data. Most load methods make one ApiRequests call on the io scheduler,
 * and a ResultObserver bound to mView passes usable results to the matching MainView show method,
 * or posts a toast when a lookup finds nothing. The other paths keep local storage in step with
 * the server: DeleteMsgCallback wipes local data for the accounts the server reports and
 * broadcasts EventBus events, SyncDeleteCallback removes synchronized deletions, and
 * FriendCycleCallback and the cleanup methods prune expired chat messages where cycleType lies in
 * 1..7. The only state held is mView, which each observer captures when its request starts.
 */
package com.sj.hichat88.function.main

import android.text.TextUtils
import api.ApiRequests
import app.chat.network.ResultObserver
import app.chat.util.TaskExecutor2
import json.JsonUtils
import app.util.LogUtils
import app.util.SpUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.DeleteMsgBean
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.bean.FriendInfoList
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.Subgroup
import com.sj.hichat88.bean.SynchronizeDeleteMsgBean
import com.sj.hichat88.bean.VersionBean
import com.sj.hichat88.bean.even.DelSessionMsgEvent
import com.sj.hichat88.bean.setting.AccountPrivacyInfo
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.FriendManager
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import app.event.EventMessage

class MainPresenter : BasePresenterImpl<MainView>() {
    /**
     * Copies the five privacy flags into SpUtils under fixed keys; when data is null nothing is
     * written, so the values stored earlier stay as they were.
     */
    private class AccountPrivacyCallback(view: MainView) : ResultObserver<TDataBean<AccountPrivacyInfo>>(view) {
        override fun onSucceed(value: TDataBean<AccountPrivacyInfo>) {
            val privacy = value.data
            if (privacy != null) {
                SpUtils.putInt("order_status", privacy.orderStatus)
                SpUtils.putInt("live_status", privacy.liveStatus)
                SpUtils.putInt("search_phone", privacy.searchPhone)
                SpUtils.putInt("search_lqbcode", privacy.searchSosoNo)
                SpUtils.putInt("step_status", privacy.stepStatus)
            }
        }
    }

    /**
     * Sends currentCode to the server and calls showVersion only when a version payload comes
     * back; a null body or null data leaves the view untouched.
     */
    fun checkVersion(currentCode: Int) {
        ApiRequests.getVersionInfo(currentCode).subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<VersionBean>>(mView) {
            override fun onSucceed(value: TDataBean<VersionBean>?) {
                if (value != null && value.data != null) {
                    mView.showVersion(value.data)
                }
            }
        })
    }

    /**
     * This and the group count loader pass the server's count on unchanged; a missing count means
     * the show method is not called at all.
     */
    fun loadNewFriendCount() {
        ApiRequests.countFriendRead().subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<Int>>(mView) {
            override fun onSucceed(value: TDataBean<Int>?) {
                if (value != null && value.data != null) {
                    mView.showNewFriendCount(value.data)
                }
            }
        })
    }

    fun loadNewGroupCount() {
        ApiRequests.countGroupRead().subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<Int>>(mView) {
            override fun onSucceed(value: TDataBean<Int>?) {
                if (value != null && value.data != null) {
                    mView.showNewGroupCount(value.data)
                }
            }
        })
    }

    /**
     * Hands the local friend scan to TaskExecutor2 rather than running it inline in the caller;
     * the group variant below works the same way with deleteExpiredGroupMsgs.
     */
    fun scheduleFriendCycleCleanup() {
        TaskExecutor2.getInstance().execute { deleteExpiredFriendMsgs() }
    }

    fun scheduleGroupCycleCleanup() {
        TaskExecutor2.getInstance().execute { deleteExpiredGroupMsgs() }
    }

    /**
     * Unlike the other loaders this chain has no subscribeOn, so the request runs on whatever
     * scheduler the Observable from ApiRequests already uses.
     */
    fun loadAccountPrivacy() {
        ApiRequests.getAccountPrivacyInfo().subscribe(AccountPrivacyCallback(mView))
    }

    /**
     * showBanners is skipped for null or empty data, so the view is only called with at least one
     * banner.
     */
    fun loadBanners() {
        ApiRequests.getBannerList(4, "").subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<List<BannersBean>>>(mView) {
            override fun onSucceed(value: TDataBean<List<BannersBean>>) {
                if (value.data != null && value.data!!.size > 0) {
                    mView.showBanners(value.data!!)
                }
            }
        })
    }

    fun loadDeleteMsgs() {
        ApiRequests.getDeleteMsgs()
            .subscribeOn(Schedulers.io())
            .subscribe(DeleteMsgCallback(mView))
    }

    fun loadFriendInfo(friendId: String, source: String) {
        ApiRequests.getFriendInfoList(friendId, source).subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<FriendInfoList>>(mView) {
            // On login expiry the base handling runs first, then showFriendInfo(null) tells the
            // view that the lookup ended without a friend.
            override fun handleLoginExpired(data: TDataBean<FriendInfoList>?) {
                super.handleLoginExpired(data)
                mView.showFriendInfo(null)
            }

            // Only the first entry of friendVOList is shown; an empty or missing list posts a
            // toast saying the friend does not exist instead of calling the view.
            override fun onSucceed(value: TDataBean<FriendInfoList>) {
                val info = value.data?.friendVOList
                if (info != null && info.size > 0) {
                    mView.showFriendInfo(info[0])
                } else {
                    ToastUtils.postShowToast("该好友不存在")
                }
            }
        })
    }

    fun loadSubgroups() {
        ApiRequests.listGroupPage().subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<List<Subgroup>>>(mView) {
            override fun onSucceed(value: TDataBean<List<Subgroup>>) {
                mView.showSubgroups(value.data)
            }
        })
    }

    /**
     * observeOn(io) makes FriendCycleCallback.onSucceed run on an io thread, and its database
     * deletions run there too.
     */
    fun loadFriendList() {
        ApiRequests.getTempFriendList()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(FriendCycleCallback(mView))
    }

    fun loadSubgroupList() {
        ApiRequests.listFriendPage().subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<List<Subgroup>>>(mView) {
            override fun onSucceed(value: TDataBean<List<Subgroup>>) {
                mView.showSubgroupList(value.data)
            }
        })
    }

    fun loadGroupInfo(groupNum: String?, groupName: String?, qrCode: String?) {
        ApiRequests.getGroupInfoWithQrCode(0, groupNum, groupName, qrCode).subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<TDataBean<List<GroupInfo>>>(mView) {
            // On login expiry the server's message is toasted when a body exists; the view gets no
            // call in this case.
            override fun handleLoginExpired(data: TDataBean<List<GroupInfo>>?) {
                super.handleLoginExpired(data)
                data?.let {
                    ToastUtils.postShowToast(it.getMsg())
                }
            }

            // Only the first GroupInfo is shown, and a null first element is skipped without any
            // message; a null or empty list posts a not-found toast.
            override fun onSucceed(value: TDataBean<List<GroupInfo>>?) {
                if (value == null || value.data == null || value.data!!.size <= 0) {
                    ToastUtils.postShowToast("该群聊不存在")
                } else {
                    value.data?.let {
                        it[0]?.let { info ->
                            mView.showGroupInfo(info)
                        }
                    }
                }
            }
        })
    }

    fun syncDeleteMsgs() {
        ApiRequests.getSynchronizeDeleteMsgs()
            .subscribeOn(Schedulers.io())
            .subscribe(SyncDeleteCallback(mView))
    }

    /**
     * For every account the server lists, this removes its private room, the messages it sent, its
     * friend record and its group-member rows, then posts EventMessage(5004) for that private
     * conversation. Example: an entry with groupIds "12,34" also posts two DelSessionMsgEvent
     * objects (name 63), one for group 12 and one for group 34.
     */
    private class DeleteMsgCallback(view: MainView) : ResultObserver<TDataBean<List<DeleteMsgBean>>>(view) {
        override fun onSucceed(value: TDataBean<List<DeleteMsgBean>>) {
            val deleteMsgs = value.data
            if (deleteMsgs != null) {
                val size = deleteMsgs.size
                for (i in 0 until size) {
                    val msg = deleteMsgs[i]
                    val accountId = deleteMsgs[i].accountId
                    ChatRoomDbUtils.deleteRoomById(accountId, "private")
                    ChatMessageStore.deleteMessagesBySender(accountId.toInt())
                    FriendManager.deleteFriend(accountId.toString())
                    GroupMemberHelper.deleteByAccountId(accountId.toInt())
                    val deleteFriendEvent = EventMessage<Any>(5004)
                    deleteFriendEvent.setConversationId(accountId.toInt())
                    deleteFriendEvent.setConversationType("private")
                    EventBus.getDefault().post(deleteFriendEvent)
                    if (!TextUtils.isEmpty(deleteMsgs[i].groupIds)) {
                        val groupIdStr = msg.groupIds
                        // Splitting on commas gives one id per group; each segment must parse as
                        // an Int, or toInt() throws.
                        val groupIds = groupIdStr.split(",").toTypedArray()
                        for (id in groupIds) {
                            val event = DelSessionMsgEvent()
                            event.setEvenName(63)
                            event.setConversationId(id.toInt())
                            event.setConversationType("group")
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            }
        }
    }

    /**
     * Prunes expired private messages only for server friends that also appear in FriendManager's
     * pending list, matched through List.contains and so through FriendInfo's equals; it returns
     * early when either list is null or empty.
     */
    private class FriendCycleCallback(view: MainView) :
        ResultObserver<TDataBean<List<FriendInfo>>>(view) {
        override fun onSucceed(data: TDataBean<List<FriendInfo>>) {
            if (data.data == null || data.data!!.isEmpty()) return
            val pending = FriendManager.getPendingFriends()
            if (pending == null || pending.size <= 0) return
            val matched = data.data!!.filter { pending.contains(it) }
            if (matched.isNotEmpty()) {
                for (friend in matched) {
                    // cycleType is passed on unchanged only when it lies in 1..7; for example 3 is
                    // passed through, while 0 or 8 deletes nothing.
                    if (friend.cycleType > 0 && friend.cycleType <= 7) {
                        val chatId = friend.friendId
                        ChatMessageStore.deleteExpiredMessages(
                            chatId.toInt(), "private",
                            friend.cycleType
                        )
                    }
                }
            }
        }
    }

    private class SyncDeleteCallback(view: MainView) :
        ResultObserver<TDataBean<List<SynchronizeDeleteMsgBean>>>(view) {
        /**
         * Logs the payload and the current thread, then passes the deletion to TaskExecutor2 so
         * the store work runs there instead of inside the observer callback; null data does
         * nothing.
         */
        override fun onSucceed(data: TDataBean<List<SynchronizeDeleteMsgBean>>) {
            LogUtils.d("同步删除：" + JsonUtils.toJson(data) + ",当前线程:" + Thread.currentThread().name)
            val deleteMsgs = data.data
            if (deleteMsgs != null) {
                TaskExecutor2.getInstance().execute { deleteLocalMsgs(deleteMsgs) }
            }
        }

        companion object {
            /**
             * Any exception from the store is caught and recorded through Apploader.logTiming, so
             * a failed deletion is logged rather than thrown out of the executor task.
             */
            private fun deleteLocalMsgs(items: List<SynchronizeDeleteMsgBean>) {
                try {
                    ChatMessageStore.deleteSynchronizedMessages(items)
                } catch (e: Exception) {
                    Apploader.logTiming(
                        "同步删除本地处理", "本地处理报错",
                        e.toString()
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Walks all local friends, keeps those with delMsgStatus 1, and deletes expired private
         * messages by friendId for each one whose cycleType is in 1..7; a null or empty friend
         * list ends the method at once.
         */
        private fun deleteExpiredFriendMsgs() {
            val friends = FriendManager.getFriends()
            if (friends == null || friends.size <= 0) return
            val active = friends.filter { isFriendDelEnabled(it) }
            if (active.size <= 0) return
            for (friend in active) {
                if (friend.cycleType <= 0 || friend.cycleType > 7)
                    continue
                val chatId = friend.friendId
                ChatMessageStore.deleteExpiredMessages(
                    chatId.toInt(), "private",
                    friend.cycleType
                )
            }
        }

        /**
         * Uses the same rule for groups, delMsgStatus 1 and cycleType in 1..7, and deletes expired
         * "group" messages keyed by GroupInfo.id.
         */
        private fun deleteExpiredGroupMsgs() {
            val groups = GroupManager.getGroups()
            if (groups == null || groups.size <= 0) return
            val active = groups.filter { isGroupDelEnabled(it) }
            if (active.size <= 0) return
            for (group in active) {
                if (group.cycleType <= 0 || group.cycleType > 7)
                    continue
                val chatId = group.id
                ChatMessageStore.deleteExpiredMessages(
                    chatId.toInt(), "group",
                    group.cycleType
                )
            }
        }

        /**
         * Auto-deletion counts as enabled only when delMsgStatus is exactly 1; every other value
         * leaves the friend out of the scheduled cleanup.
         */
        private fun isFriendDelEnabled(friend: FriendInfo): Boolean =
            friend.delMsgStatus == 1

        private fun isGroupDelEnabled(group: GroupInfo): Boolean =
            group.delMsgStatus == 1
    }
}
