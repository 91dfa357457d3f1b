/*
 * Presenter for a chat room screen. Most public methods start one server request through
 * ApiRequests, or a zip download through RetrofitClient, and subscribe a private observer. That
 * observer keeps the request's arguments, updates local stores such as ChatMessageStore,
 * GroupManager and GroupMemberHelper, and then calls back into the ChatRoomView held in mView.
 * Observers reach the view and other methods through the presenter reference they are given, so
 * one reply can start the next request, as when a friend request reloads friend info or a pin
 * reloads the top list. Message history reaches the screen indirectly: it is cached first, then a
 * LoadDBMessageEven is posted on EventBus so the view reloads from the database. Sharing and
 * saving media build Intents and start a chooser or SaveFileIntentService from mView.activity.
 */
package com.sj.hichat88.function.chatroom

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import api.ApiRequests
import api.AppSession
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.base.ext.parseErrorString
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.bumptech.glide.Glide
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.FriendInfoList
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.HGroupMember
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.bean.even.LoadDBMessageEven
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.bean.msg.TopMessage
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.chatroom.view.ChatSendHelper
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.FriendManager
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import com.sj.hichat88.function.manage.db.SubgroupHelper
import com.sj.hichat88.view.ConfirmDialog
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.util2.FileUtils
import app.chat.network.ResultObserver
import app.chat.network.RetrofitClient
import app.chat.util.ChatImportUtils
import app.chat.util.TaskExecutor2
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.ToastUtils
import java.io.File

class ChatRoomPresenter : BasePresenterImpl<ChatRoomView>() {

    /**
     * Sends a friend request for the user id in from, filed under the subgroup returned by
     * SubgroupHelper.getDefaultSubgroup(0), or an empty subgroup id when that returns null. from
     * must parse as an Int, because FriendRequestObserver passes friendId.toInt() to
     * loadFriendInfo on success.
     */
    fun sendAddFriendRequest(from: String, type: String, isSystem: String, source: String, sourceGroupId: String, remark: String, groupId: String) {
        val subgroup = SubgroupHelper.getDefaultSubgroup(0)
        ApiRequests.saveMessage(from, subgroup?.id ?: "", type, isSystem, source, sourceGroupId, remark, groupId)
                .subscribe(FriendRequestObserver(this, from, mView))
    }

    /**
     * Handles the reply to sendAddFriendRequest. On success it reloads the requested user's info,
     * so showFriendList can reflect the new state.
     */
    private class FriendRequestObserver(val presenter: ChatRoomPresenter, val friendId: String, view: ChatRoomView) : ResultObserver<BaseResult>(view, true) {
        override fun handleLoginExpired(data: BaseResult?) {
            super.handleLoginExpired(data)
            // Shows the server's error_msg after the base handling.
            ToastUtils.postShowToast(data?.error_msg)
        }

        override fun onSucceed(data: BaseResult?) {
            presenter.loadFriendInfo(friendId.toInt())
        }
    }

    /**
     * Deletes messages on the server, then in the view. Messages whose msgId is 0 are left out of
     * the request but are still passed to onMessagesDeleted. Example: msgIds 0, 5 and 9 send [5,
     * 9], and on success all three messages reach the view. If every msgId is 0, no request is
     * made and the view is updated at once.
     */
    fun deleteRoomMessages(roomInfo: HChatRoom, deleteMsg: MutableList<ChatMessage>, silentRefresh: Boolean) {
        val msgIds = ArrayList<Long>()
        deleteMsg.forEach {
            if (it.msgId != 0L) {
                msgIds.add(it.msgId)
            }
        }

        if (msgIds.size == 0) {
            mView.onMessagesDeleted(deleteMsg)
        } else {
            ApiRequests.deleteRoomMessages(roomInfo, msgIds).subscribe(DeleteMessagesObserver(this, deleteMsg, silentRefresh, mView))
        }
    }

    /**
     * With silentRefresh set, the handleLoginExpired path still removes the messages from the view
     * and shows nothing. Otherwise it runs the base handling, toasts a non-empty msg and leaves
     * the messages in place.
     */
    private class DeleteMessagesObserver(val presenter: ChatRoomPresenter, val messages: MutableList<ChatMessage>, val silentRefresh: Boolean, view: ChatRoomView) : ResultObserver<TDataBean<Any>>(view, true) {
        override fun handleLoginExpired(data: TDataBean<Any>?) {
            if (silentRefresh) {
                presenter.mView.onMessagesDeleted(messages)
            } else {
                super.handleLoginExpired(data)
                if (!TextUtils.isEmpty(data?.msg)) {
                    ToastUtils.postShowToast(data?.msg)
                }
            }
        }

        override fun onSucceed(data: TDataBean<Any>) {
            presenter.mView.onMessagesDeleted(messages)
        }
    }

    /**
     * type is sent with the request and is passed again to showBanners together with the list.
     */
    fun loadBanners(type: Int, groupId: String) {
        ApiRequests.getBannerList(type, groupId).subscribe(BannersObserver(this, type, mView))
    }

    /**
     * An empty banner list is passed on as null, and a null list shows nothing. So showBanners
     * receives either null or a non-empty list.
     */
    private class BannersObserver(val presenter: ChatRoomPresenter, val groupType: Int, view: ChatRoomView) : ResultObserver<TDataBean<MutableList<BannersBean>>>(view, false) {
        override fun onSucceed(data: TDataBean<MutableList<BannersBean>>) {
            val banners = data.data

            banners?.let {
                presenter.mView.showBanners(groupType, if (it.size == 0) null else it)
            }
        }
    }

    /**
     * Requests info for one friend id, with an empty second argument. FriendInfoObserver caches
     * and shows the result.
     */
    fun loadFriendInfo(id: Int) {
        ApiRequests.getFriendInfoList(id.toString(), "").subscribe(FriendInfoObserver(this, mView))
    }

    /**
     * Only the first entry of friendVOList is used. It is stored through FriendManager.addFriend
     * when it has a friendId, and showFriendList gets true only when its isFriend is 1. A null or
     * empty list, or the handleLoginExpired path, shows the list with false.
     */
    private class FriendInfoObserver(val presenter: ChatRoomPresenter, view: ChatRoomView) : ResultObserver<TDataBean<FriendInfoList>>(view, false) {
        override fun handleLoginExpired(data: TDataBean<FriendInfoList>?) {
            super.handleLoginExpired(data)
            presenter.mView.showFriendList(FriendInfoList(), false)
        }

        override fun onSucceed(data: TDataBean<FriendInfoList>) {
            val friendInfoList = data.data

            if (friendInfoList != null && friendInfoList.friendVOList != null && friendInfoList.friendVOList.size > 0) {
                val friendInfo = friendInfoList.friendVOList[0]
                if (friendInfo != null && friendInfo.friendId != null) {
                    FriendManager.addFriend(friendInfo)
                }
                if (friendInfoList.friendVOList[0].isFriend == 1) {//是好友
                    presenter.mView.showFriendList(friendInfoList, true)
                } else {//不是好友
                    presenter.mView.showFriendList(friendInfoList, false)
                }
            } else {
                presenter.mView.showFriendList(friendInfoList, false)
            }
        }
    }

    /**
     * Decides whether the room's phone-call entry is visible, using the server's app config
     * together with cached friend data.
     */
    fun loadConversationConfig(chatRoom: HChatRoom) {
        ApiRequests.getAppConfig().subscribe(ConversationConfigObserver(chatRoom, this, mView))
    }

    /**
     * Visibility is true only when all of these hold: the conversation type occurs in the string
     * "private,assistant,vipAssistant" (matched as a substring), the friend is cached in
     * FriendManager, the conversation id is not the signed-in user's own id, isopenVoiceMsg is 1,
     * neither side has accountType 3, and friendship is not 0. Example: a private chat with a
     * cached friend of accountType 1 and friendship 1, with isopenVoiceMsg 1, shows the entry;
     * friendship 0 hides it. A null config leaves visibility unchanged.
     */
    private class ConversationConfigObserver(val chatRoom: HChatRoom, val presenter: ChatRoomPresenter, view: ChatRoomView) : ResultObserver<TDataBean<AppConfig>>(view, false) {
        override fun onSucceed(data: TDataBean<AppConfig>) {
            val config = data.data

            config?.let {
                val conversationType = chatRoom.conversationType
                var newNotifyEnabled = false
                if ("private,assistant,vipAssistant".contains(conversationType)) {
                    val friendInfo = FriendManager.getFriendInfo(chatRoom.conversationId)
                    if (friendInfo != null) {
                        val isMe = (chatRoom.conversationId.toString() == AppSession.getInstance().userInfo.id)
                        val voiceMsgEnabled = !isMe && it.isopenVoiceMsg == 1
                        // Only between two ordinary accounts that are still friends
                        if (friendInfo.accountType != 3 && AppSession.getInstance().userInfo.accountType != 3 && friendInfo.friendship != 0) {
                            newNotifyEnabled = voiceMsgEnabled
                        }
                    }
                }

                presenter.mView.setPhoneCallVisible(newNotifyEnabled)
            }
        }
    }

    /**
     * Loads one page of push orders for a group. distinct() drops any emission equal to one
     * already delivered. The fixed arguments 2, "" and -1 are sent as they stand.
     */
    fun loadPushOrder(pageNum: Int, pageSize: Int, groupId: String, pushStatus: String) {
        ApiRequests.getPushOrderPageByGroup(pageNum, pageSize, groupId, pushStatus, 2, "", -1).distinct().subscribe(PushOrderObserver(this, mView))
    }

    /**
     * On the handleLoginExpired path, a null msg shows a fixed retry toast, code -147 shows
     * nothing, and any other code shows the server's msg. onSucceed shows the orders only when
     * both the result and its data are non-null.
     */
    private class PushOrderObserver(val presenter: ChatRoomPresenter, view: ChatRoomView) : ResultObserver<TDataBean<PushOrder>>(view, false) {
        override fun handleLoginExpired(data: TDataBean<PushOrder>?) {
            super.handleLoginExpired(data)
            data!!
            if (data.msg == null) {
                ToastUtils.postShowToast("获取推单列表数据失败，请稍后重试")
            } else if (data.code != -147) {
                ToastUtils.postShowToast(data.msg)
            }
        }

        override fun onSucceed(data: TDataBean<PushOrder>?) {
            val pushOrder = data?.data

            if (data != null && pushOrder != null) {
                presenter.mView.showPushOrder(pushOrder)
            }
        }

    }

    /**
     * Fetches the pinned messages of a conversation and syncs their pin flags into
     * ChatMessageStore before showing them.
     */
    fun loadTopMessages(conversationId: Int) {
        ApiRequests.getTopMessages(conversationId).subscribe(TopMessagesObserver(conversationId, this, mView))
    }

    /**
     * There are three cases. An empty list clears every pin flag of the conversation. A non-empty
     * list sets flag 1 on the listed msgIds. A null list changes nothing stored. In every case the
     * list as received, null included, goes to showTopMessages with 0.
     */
    private class TopMessagesObserver(val conversationId: Int, val presenter: ChatRoomPresenter, view: ChatRoomView) : ResultObserver<TDataBean<MutableList<TopMessage>>>(view, false) {
        override fun onSucceed(data: TDataBean<MutableList<TopMessage>>) {
            val messages: MutableList<TopMessage>? = data.data

            if (messages != null && messages.isEmpty()) { // No pinned messages left: clear the pin flags of this conversation
                ChatMessageStore.resetAllTopMessages(conversationId)
            } else {
                var msgIds = mutableListOf<Long>()
                messages?.forEach { msgIds.add(it.msgId) }
                if (!msgIds.isEmpty()) {
                    ChatMessageStore.updateTopStatusByMsgIds(msgIds, 1)
                }
            }

            presenter.mView.showTopMessages(data.data, 0)
        }
    }

    /**
     * Requests maxMsgCount messages of the room, passing fromUnread and lastMessageId through to
     * the server.
     */
    fun loadChatMessages(fromUnread: Boolean, room: HChatRoom, maxMsgSize: Int, lastMessageId: Long) {
        // When opening at the unread position with at most three pages unread, the count grows by
        // the unread number. Example: maxMsgSize 20 with 50 unread gives 50 ≤ 60, so 70 messages
        // are requested. With 61 unread the count stays 20, though loadMessages sends that case to
        // the zip download instead.
        var maxMsgCount = maxMsgSize
        val unreadMessageCount = room.unreadNum
        // Opening at the unread position: fetch the unread messages on top of one page
        if (fromUnread && unreadMessageCount <= maxMsgCount * 3) {
            maxMsgCount = unreadMessageCount + maxMsgCount
        }


        // Both timestamps start equal. The observer overwrites endTimeMillis when the reply
        // arrives, so the logged difference is the request's duration in milliseconds.
        val startTimeMillis = System.currentTimeMillis()
        var endTimeMillis = startTimeMillis

        ApiRequests.getChatMessages(room.conversationId, room.conversationType, fromUnread, maxMsgCount, lastMessageId).subscribe(MessageHistoryObserver(fromUnread, this, room, maxMsgCount,
                unreadMessageCount, endTimeMillis, startTimeMillis, lastMessageId, mView))
    }

    /**
     * Observer for loadChatMessages. It logs timing on failure. On success it caches the page and
     * signals through EventBus that the view should reload from the database.
     */
    private class MessageHistoryObserver(private val fromUnread: Boolean, private val presenter: ChatRoomPresenter, private val room: HChatRoom,
                                         private var maxMsgCount: Int, private val unreadMessageCount: Int, private var endTimeMillis: Long, private var startTimeMillis: Long,
                                         private val lastMessageId: Long, view: ChatRoomView) : ResultObserver<TDataBean<MutableList<ChatMessage>>>(view, false) {
        override fun handleLoginExpired(data: TDataBean<MutableList<ChatMessage>>?) {
            super.handleLoginExpired(data)
            endTimeMillis = System.currentTimeMillis()
            Apploader.logTiming("(${endTimeMillis - startTimeMillis})消息记录：${room.conversationId}${room.conversationType}${fromUnread}${maxMsgCount}-$lastMessageId", "返回错误码", data)
        }

        override fun onSucceed(data: TDataBean<MutableList<ChatMessage>>) {
            if (fromUnread) {
                // Opening at the unread position also marks the conversation read on the server.
                // setMessageRead clears the local unread count only after the server accepts.
                presenter.setMessageRead(room.conversationId, room.conversationType)
            }

            // Caching runs on TaskExecutor2, and the event is posted only after cacheMessages
            // returns, so a subscriber reading the database sees the new page. The event carries
            // the possibly enlarged maxMsgCount and the unread count from when the request was
            // made.
            TaskExecutor2.getInstance().execute {
                ChatMessageStore.cacheMessages(data.data)
                EventBus.getDefault().post(LoadDBMessageEven(fromUnread, maxMsgCount, unreadMessageCount))
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            endTimeMillis = System.currentTimeMillis()
            Apploader.logTiming("(${endTimeMillis - startTimeMillis})消息记录：${room.conversationId}${room.conversationType}${fromUnread}${maxMsgCount}-$lastMessageId", "请求出错", e.message)
        }
    }

    /**
     * Downloads the whole conversation as a zip and imports it into the local database. A failed
     * download or import falls back to paged loading.
     */
    fun downloadAndLoadZip(room: HChatRoom, maxCount: Int, messageId: Long) {
        LogUtils.logVerbose("ZIP时间1：${System.currentTimeMillis()}")

        RetrofitClient.getInstance().downloadConversationZip(room, ZipDownloadCallback(room, this, maxCount, messageId))
    }

    /**
     * After a successful import, a LoadDBMessageEven is posted with both flags true and
     * room.unreadNum twice, and the room is marked read. A failed import or download calls
     * loadChatMessages with fromUnread true and the original maxCount. Because this path runs only
     * when unread exceeds three pages, the count is not enlarged there. Example: 100 unread with
     * maxCount 20 falls back to a 20-message request.
     */
    private class ZipDownloadCallback(private val room: HChatRoom, private val presenter: ChatRoomPresenter, private val maxCount: Int, private val messageId: Long) : RetrofitClient.DownloadListener2 {
        override fun onSuccess(file: File?) {
            LogUtils.logVerbose("ZIP时间2：${System.currentTimeMillis()}")

            val importSuccess = ChatImportUtils.importChatZip(file?.path)
            LogUtils.logVerbose("ZIP时间3：${System.currentTimeMillis()}")

            if (importSuccess) {
                LogUtils.logVerbose("ZIP时间4：${System.currentTimeMillis()}")

                EventBus.getDefault().post(LoadDBMessageEven(true, true, room.unreadNum, room.unreadNum))

                presenter.setMessageRead(room.conversationId, room.conversationType)
            } else {
                presenter.loadChatMessages(true, room, maxCount, messageId)
            }
        }

        /**
         * Progress is ignored.
         */
        override fun onProgress(progress: Long, total: Int) {
        }

        override fun onFailure2() {
            presenter.loadChatMessages(true, room, maxCount, messageId)
        }
    }

    /**
     * Both timestamps start equal. GroupInfoObserver sets endTimeMillis on each outcome, so the
     * logs show the request's duration.
     */
    fun loadGroupInfo(groupId: Int, groupNum: Int, groupName: String) {
        val startTimeMillis = System.currentTimeMillis()
        var endTimeMillis = startTimeMillis

        ApiRequests.getGroupById(groupId, groupNum, groupName).subscribe(GroupInfoObserver(this, endTimeMillis, startTimeMillis, groupId, mView))
    }

    /**
     * Stores the group and, when the reply lists any members, those members too. GroupInfoObserver
     * calls this on TaskExecutor2, and only after checking that data.data is non-null.
     */
    private fun saveGroupData(data: TDataBean<GroupInfo>) {
        val groupInfo = data.data!!
        GroupManager.saveGroup(groupInfo)
        groupInfo.groupAccountVOS?.let {
            if (it.size > 0) {
                GroupMemberHelper.saveGroupMembers(groupInfo.groupAccountVOS)
            }
        }
    }

    /**
     * The view receives one of three things: the fresh group; null for codes -42 and -151; or the
     * copy stored in GroupManager when the request fails, errors or returns no data. When no group
     * is stored, that fallback shows nothing.
     */
    private class GroupInfoObserver(private val presenter: ChatRoomPresenter, private var endTimeMillis: Long, private var startTimeMillis: Long, private val groupId: Int, view: ChatRoomView) : ResultObserver<TDataBean<GroupInfo>>(view, false) {
        override fun handleLoginExpired(data: TDataBean<GroupInfo>?) {
            // Codes -42 and -151 show no group and skip the cached copy. Every other failure falls
            // back to the group stored in GroupManager, if any.
            if (data != null && ((data.code == -42) || (data.code == -151))) {
                presenter.mView.showGroupInfo(null)
                endTimeMillis = System.currentTimeMillis()
                Apploader.logTiming("(${endTimeMillis - startTimeMillis})会话拉取群信息$groupId", "返回成功，没有数据", data)

                ToastUtils.postShowToast(data.msg)
            } else {
                endTimeMillis = System.currentTimeMillis()
                super.handleLoginExpired(data)
                presenter.mView.hideLoadingDialog()
                Apploader.logTiming("(${endTimeMillis - startTimeMillis})会话拉取群信息$groupId", "返回错误码", data)
                ToastUtils.postShowToast(if (data == null) "群信息同步失败" else data.msg)
                GroupManager.getGroup(groupId)?.let {
                    presenter.mView.showGroupInfo(it)
                }
            }
        }

        override fun onSucceed(data: TDataBean<GroupInfo>) {
            // The success path checks the same two codes and gives the same null result as the
            // failure path.
            if (data.code == -42 || data.code == -151) {
                presenter.mView.showGroupInfo(null)
                endTimeMillis = System.currentTimeMillis()
                Apploader.logTiming("(${endTimeMillis - startTimeMillis})会话拉取群信息$groupId", "返回成功，没有数据", data)

                ToastUtils.postShowToast(data.msg)
            } else {
                if (data.data != null) {
                    // The view gets the group at once, while the save to the stores runs on
                    // TaskExecutor2, so the screen does not wait for the database write.
                    TaskExecutor2.getInstance().execute { presenter.saveGroupData(data) }
                    presenter.mView.showGroupInfo(data.data!!)
                } else {
                    endTimeMillis = System.currentTimeMillis()
                    Apploader.logTiming("(${endTimeMillis - startTimeMillis})会话拉取群信息$groupId", "返回成功，没有数据", data)

                    ToastUtils.postShowToast(data.msg)

                    GroupManager.getGroup(groupId)?.let { presenter.mView.showGroupInfo(it) }
                }
            }
        }

        /**
         * Request errors hide the loading dialog, toast the text from parseErrorString and then
         * fall back to the stored group.
         */
        override fun onError(e: Throwable) {
            endTimeMillis = System.currentTimeMillis()
            super.onError(e)
            presenter.mView.hideLoadingDialog()
            Apploader.logTiming("(${endTimeMillis - startTimeMillis})会话拉取群信息$groupId", "请求出错", e.message)

            val errorString = parseErrorString(e)
            ToastUtils.postShowToast(errorString)

            GroupManager.getGroup(groupId)?.let { presenter.mView.showGroupInfo(it) }
        }
    }

    /**
     * Loads the full member list of a group.
     */
    fun loadGroupMembers(groupId: Int) {
        ApiRequests.getGroupMembers(groupId).subscribe(GroupMembersObserver(this, groupId, mView))
    }

    /**
     * A null list does nothing. Otherwise the view is updated first, then the stored members for
     * groupId are replaced with the same list on TaskExecutor2.
     */
    private class GroupMembersObserver(private val presenter: ChatRoomPresenter, private val groupId: Int, view: ChatRoomView) : ResultObserver<TDataBean<MutableList<HGroupMember>>>(view, false) {
        override fun onSucceed(data: TDataBean<MutableList<HGroupMember>>) {
            data.data?.let {
                presenter.mView.showGroupMembers(it)

                TaskExecutor2.getInstance().execute {
                    GroupMemberHelper.replaceGroupMembers(it, groupId)
                }
            }
        }
    }

    /**
     * Chooses between paging and the zip download by unread count. Example: phoneMaxMessageCount
     * 20 with 61 unread takes the zip path. With 60 unread it pages, and loadChatMessages raises
     * the count to 80. Without fromUnread, paging is always used.
     */
    fun loadMessages(fromUnread: Boolean, room: HChatRoom, phoneMaxMessageCount: Int, messageId: Long) {
        // Too many unread messages: fetch the zipped history instead of paging
        if (fromUnread && room.unreadNum > (phoneMaxMessageCount * 3)) {
            downloadAndLoadZip(room, phoneMaxMessageCount, messageId)
        } else {
            loadChatMessages(fromUnread, room, phoneMaxMessageCount, messageId)
        }
    }

    /**
     * Pins a group message. The message's conversationId is sent as the group id and its msgId as
     * the sequence number.
     */
    fun topMessage(groupInfo: GroupInfo, chatMessage: ChatMessage, isAllNotice: Int) {
        val groupId = chatMessage.conversationId
        val seq = chatMessage.msgId
        val contentType = chatMessage.contentType
        var tag: String? = null

        // Some content types get a bracketed label in front of the trimmed content. Example:
        // contentType 13000 with content " a.jpg " becomes "[图片]a.jpg". An unlisted type such as
        // 11000 keeps its content untrimmed.
        when (contentType) {
            15001, 13000, 13005 -> tag = "[图片]"
            15003, 13001, 13006 -> tag = "[视频]"
            15004, 13002, 13007 -> tag = "[文件]"
            13003 -> tag = "[音频]"
        }

        var realContent = if (tag != null) "$tag${chatMessage.content?.trim()}" else chatMessage.content

        ApiRequests.topMessage(groupId, seq, realContent, isAllNotice).subscribe(PinMessageObserver(groupId, seq, isAllNotice, this, mView))
    }

    /**
     * On success, sets the local pin flag for the message under conversation type "group".
     */
    private class PinMessageObserver(private val groupId: Int, private val seq: Long, private val isAllNotice: Int, private val presenter: ChatRoomPresenter, view: ChatRoomView) : ResultObserver<TDataBean<Any>>(view, true) {
        override fun onSucceed(data: TDataBean<Any>) {
            ChatMessageStore.setTopStatus(groupId, "group", seq, 1)

            // The local pin flag is always set. The top-message list is reloaded only when
            // isAllNotice is 0.
            if (isAllNotice == 0) {
                presenter.loadTopMessages(groupId)
            }
        }
    }

    /**
     * Unpins a message on the server and, on success, clears its local pin flag.
     */
    fun cancelTopMessage(groupId: Int, msgId: Long?) {
        ApiRequests.cancelTopMessage(groupId, msgId).subscribe(UnpinMessageObserver(groupId, msgId, mView))
    }

    private class UnpinMessageObserver(private val groupId: Int, private val seq: Long?, view: ChatRoomView) : ResultObserver<TDataBean<Any>>(view, true) {
        override fun onSucceed(data: TDataBean<Any>) {
            // A null msgId clears the pin flag of seq 0.
            ChatMessageStore.setTopStatus(groupId, "group", seq ?: 0L, 0)
        }
    }

    /**
     * contentType 11000 is shared as plain text from the calling thread. Any other non-null
     * message goes to shareMessage on TaskExecutor2, because that path can block on a download. A
     * null message does nothing.
     */
    fun shareChatMessage(message: ChatMessage?) {
        message?.let {
            if (it.contentType == 11000) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, it.content)
                mView.activity.startActivity(Intent.createChooser(intent, "分享"))
            } else {
                TaskExecutor2.getInstance().execute {
                    shareMessage(it, this)
                }
            }
        }
    }

    /**
     * Builds a share intent for a media message. With fileInfo, the path comes from its first
     * entry, preferring originPath, then thumbnailPath, then downloadPath. Without fileInfo, the
     * path comes from the LocalFile parsed from businessBody. The content is added as EXTRA_TEXT
     * and the path as EXTRA_STREAM before a chooser is started.
     */
    private fun shareMessage(message: ChatMessage, presenter: ChatRoomPresenter) {
        val imgShare = Intent(Intent.ACTION_SEND)
        var filePaths = ""
        if (message.fileInfo != null && message.fileInfo.size > 0) {
            val fileInfo = message.fileInfo[0]
            val originPath = fileInfo.originPath ?: fileInfo.thumbnailPath ?: fileInfo.downloadPath

            filePaths = originPath
            imgShare.type = FileUtils.getMimeType(originPath)
        } else if (!TextUtils.isEmpty(message.businessBody)) {
            val fileInfo = ChatSendHelper.parseBusinessBody(message.businessBody, LocalFile::class.java)

            if (fileInfo != null) {
                if (message.contentType == 13000 || message.contentType == 13005) {
                    // submit().get() blocks until Glide has the file, which is why this runs off
                    // the calling thread. The cached file is then copied into the download
                    // directory under the name returned by localFileName.
                    Glide.with(presenter.mView.activity).downloadOnly().load(fileInfo.downloadPath).submit().get()?.let {
                        val finalName = localFileName(fileInfo.fileName)
                        if (finalName != null) {
                            val finalPath = FileUtils.getDownloadDir(DeviceUtils.getContext()) + finalName
                            filePaths = finalPath
                            FileUtils.copyFile(it.path, finalPath)
                            imgShare.type = "image/*"
                        }
                    }
                } else {
                    // Without a local originPath, the file is downloaded into the download
                    // directory. The listener attaches it to the message with its duration and
                    // records its path and MIME type.
                    if (fileInfo.originPath.isNullOrEmpty()) {
                        val downloadFilePath = FileUtils.getDownloadDir(DeviceUtils.getContext())
                        val duration = fileInfo.duration
                        val downloadFileName = localFileName(fileInfo.fileName)
                        if (downloadFileName != null) {
                            RetrofitClient.getInstance().downloadFile(fileInfo.downloadPath, downloadFilePath, downloadFileName, object : RetrofitClient.DownloadListener2 {
                                override fun onProgress(progress: Long, total: Int) {
                                }

                                override fun onSuccess(f: File) {
                                    ChatMessageStore.attachFileToMessage(message, f, duration)
                                    filePaths = f.path
                                    imgShare.type = FileUtils.getMimeType(f.path)
                                }

                                override fun onFailure2() {
                                }
                            })
                        }
                    } else {
                        // An existing originPath is shared as it is.
                        filePaths = fileInfo.originPath; imgShare.type = FileUtils.getMimeType(fileInfo.originPath)
                    }
                }
            }
        }
        imgShare.putExtra(Intent.EXTRA_TEXT, message.content)
        imgShare.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePaths))


        presenter.mView.activity.startActivity(Intent.createChooser(imgShare, "分享"))
    }

    /**
     * Reduces a file name to its last path segment. Example: "a/b/c.jpg" gives "c.jpg". null, "",
     * "/", "." and ".." give null, and callers then skip the copy or download.
     */
    private fun localFileName(fileName: String?): String? {
        val name = File(fileName ?: return null).name
        return if (name.isEmpty() || name == "." || name == "..") null else name
    }

    /**
     * Collects LocalFile entries for messages of contentType 13000 or 13001 that have a
     * businessBody. In each entry originPath is set to downloadPath and a missing createTime is
     * filled with the current time in milliseconds. The entries are then handed to
     * SaveFileIntentService.
     */
    fun saveMediaMessages(msgs: List<ChatMessage>) {
        val fileInfos = arrayListOf<LocalFile?>()

        for (message in msgs) {
            if (message.contentType == 13000) {
                if (TextUtils.isEmpty(message.businessBody)) {
                    continue
                }
                var localFile = ChatSendHelper.parseBusinessBody(message.businessBody, LocalFile::class.java)
                localFile?.msgId = message.msgId
                var path = localFile?.downloadPath
                localFile?.originPath = path
                localFile?.let {
                    if (TextUtils.isEmpty(localFile.createTime)) {
                        localFile.createTime = System.currentTimeMillis().toString()
                    } else {
                        localFile.createTime = localFile.createTime
                    }

                    localFile.fileType = localFile.fileType
                }
                fileInfos.add(localFile)
            }

            if (message.contentType == 13001 && !TextUtils.isEmpty(message.businessBody)) {
                var localFile = ChatSendHelper.parseBusinessBody(message.businessBody, LocalFile::class.java)
                localFile?.msgId = message.msgId
                var path = localFile?.downloadPath
                localFile?.originPath = path
                localFile?.let {
                    if (TextUtils.isEmpty(localFile.createTime)) {
                        localFile.createTime = System.currentTimeMillis().toString()
                    } else {
                        localFile.createTime = localFile.createTime
                    }
                    localFile.fileType = localFile.fileType
                }
                fileInfos.add(localFile)
            }
        }

        // Example: when no message qualifies, a toast is shown and nothing else happens. When all
        // 3 of 3 qualify, the service starts at once. When only 2 of 3 qualify, ConfirmDialog asks
        // first, and confirming starts the service with the 2 collected entries.
        if (fileInfos.size == 0) {
            ToastUtils.postShowToast("非图片、视频类型或无效消息！")
            return
        }

        if (fileInfos.size == msgs.size) {
            ToastUtils.postShowToast("后台任务已开启")
            val intent = Intent(mView.activity, SaveFileIntentService::class.java)
            intent.putExtra("fileinfos", fileInfos)
            mView.activity.startService(intent)
        } else {
            ConfirmDialog.Builder(mView.activity).setMessage("只能保存图片/视频").setOnConfirmListener { startSaveService(this, fileInfos) }.build().show()
        }
    }

    /**
     * Does the same start as the direct branch of saveMediaMessages, run from the dialog's confirm
     * listener.
     */
    private fun startSaveService(presenter: ChatRoomPresenter, fileinfos: ArrayList<LocalFile?>) {
        val intent = Intent(presenter.mView.activity, SaveFileIntentService::class.java)
        intent.putExtra("fileinfos", fileinfos)
        presenter.mView.activity.startService(intent)
        ToastUtils.postShowToast("后台任务已开启")
    }

    /**
     * Saves a file id as an expression. AddFriendObserver handles the result.
     */
    fun saveExpression(fileId: String) {
        ApiRequests.saveExpression(fileId).subscribe(AddFriendObserver(mView))
    }

    /**
     * On success, posts EventMessage 10014 on EventBus and shows a toast. On the
     * handleLoginExpired path, a fixed failure toast appears only when the server sent no msg.
     */
    private class AddFriendObserver(view: ChatRoomView) : ResultObserver<TDataBean<Any>>(view) {
        override fun handleLoginExpired(data: TDataBean<Any>) {
            super.handleLoginExpired(data)
            if (TextUtils.isEmpty(data.msg)) {
                ToastUtils.postShowToast("添加失败")
            }
        }

        override fun onSucceed(data: TDataBean<Any>) {
            EventBus.getDefault().post(EventMessage<Any>(10014))
            ToastUtils.postShowToast("添加成功")
        }
    }

    /**
     * Marks a conversation read on the server. ConversationDeleteObserver then clears the local
     * unread count for that id and type on TaskExecutor2.
     */
    fun setMessageRead(id: Int, conversationType: String) {
        ApiRequests.setMessageRead(id, conversationType).subscribe(ConversationDeleteObserver(id, conversationType, mView))
    }

    private class ConversationDeleteObserver(private val conversationId: Int, private val conversationType: String, view: ChatRoomView) : ResultObserver<TDataBean<Any>>(view, false) {
        override fun onSucceed(data: TDataBean<Any>) {
            TaskExecutor2.getInstance().execute {
                ChatRoomDbUtils.clearUnread(conversationId, conversationType)
            }
        }
    }
}
