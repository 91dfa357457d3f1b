/*
 * Shows a conversation as a bottom sheet over the current screen, reusing the shared chat layout
 * and presenter. Assistant rooms load their first page of messages as soon as the room is ready.
 * Other single rooms first fetch friend info and load messages once the friend list arrives. Group
 * rooms load group info, pinned messages and members. User actions go through onClick and the
 * adapter listeners. Bus events change the title, the cached groupInfo, the pinned flags or the
 * message list, or close the screen. Most handlers dereference chatRoom with !!, so they expect
 * the room to be set before they run.
 */
package com.sj.hichat88.function.chatroom

import api.AudioRecorder
import api.AppSession

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.sj.hichat88.R
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.FriendInfoList
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.HGroupMember
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.bean.SimpleUserInfo
import com.sj.hichat88.bean.even.DelSessionMsgEvent
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.bean.msg.ReplyMsgBody
import com.sj.hichat88.bean.msg.TopMessage
import com.sj.hichat88.function.chatroom.forward.ForwardActivity
import com.sj.hichat88.function.chatroom.view.ChatSendHelper
import com.sj.hichat88.function.chatroom.view.FrameAnimationController
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.FriendManager
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import app.intent.IntentKeys
import app.util.DeviceUtils
import app.util.ToastUtils
import app.chat.util.DialogHelper
import app.event.EventMessage

import pub.devrel.easypermissions.EasyPermissions

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.sj.hichat88.view.dialog.DeleteOptionDialog

class ChatAssistantDialog : BaseChatActivity<ChatRoomView, ChatRoomPresenter>(), ChatRoomView,
    View.OnClickListener {
    override fun resetMessageList() {
        // Only the footer views are removed, such as the spacer added by addBottomSpace; the
        // message data stays in place.
        messageAdapter.removeAllFooterView()
    }

    override fun onMessageUpdated(message: ChatMessage?, isNewMessageArrived: Boolean) {
    }


    override fun setPhoneCallVisible(enabled: Boolean) {
        // The phone call control is hidden whatever value enabled has.
        this.bottomToolView.setPhoneCallVisible(false)
    }


    override fun showGroupMembers(members: List<HGroupMember>?) {
        groupInfo?.let {
            // The title is the group name, or the room nickname when the group name is empty,
            // followed by the member count in parentheses, for example "Team(12)". A null list
            // shows "(null)".
            tvTitle.text =
                "${if (TextUtils.isEmpty(it.groupName)) chatRoom?.nickName ?: "" else it.groupName}(${members?.size})"
        }
        bottomToolView.updateGroupSpeakState(groupInfo)
    }

    override fun showReply(chatMessage: ChatMessage) {
        bottomToolView.showReply(true, chatMessage)
    }


    override fun showTopMessages(topMessages: List<TopMessage>?, totalCount: Int) {}

    override fun addBottomSpace(height: Int) {
        // With no messages nothing is added, which also keeps the child lookup below from reading
        // index -1.
        if (messageAdapter.data.size == 0) return

        // Reads the last laid-out child of the list, not the last adapter item, to find how far
        // its on-screen position is from the input area.
        var lastGroup: View = messageRecycleView[messageRecycleView.childCount - 1]
        var dis = bottomToolView.getViewScreenY(lastGroup)

        var view = View(this)
        // The footer's minimum height is converted from dp to pixels before it is added below the
        // messages.
        view.minimumHeight = DeviceUtils.dpToPx(height.toFloat())
        messageAdapter.addFooterView(view)

        messageRecycleView.smoothScrollBy(0, dis - (height - lastGroup.height))
    }


    override fun onMessagesDeleted(deleteMsg: List<ChatMessage>) {
        // Deletes from local storage first, then drops the same objects from the adapter and
        // redraws the whole list, so no item positions are tracked.
        ChatMessageStore.deleteMessages(deleteMsg)
        messageAdapter.data.removeAll(deleteMsg)
        messageAdapter.notifyDataSetChanged()
        bottomToolView.onMessagesRemoved(deleteMsg)
    }

    override fun initViews() {
        super.initViews()
        val window: Window = window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Fills the width and 75% of the screen height, anchored to the bottom. On a 2000 px tall
        // display the window is 1500 px high.
        lp.height = (resources.displayMetrics.heightPixels * 0.75).toInt()
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        bottomToolView.disableInputFocus()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_chat
    }

    override fun onGroupRoomReady(room: HChatRoom) {
        // The cached group is applied at once so the speak state is correct before the presenter's
        // fresh group info, pinned messages and member list arrive.
        groupInfo = GroupManager.getGroup(room.conversationId)
        val info = groupInfo
        bottomToolView.updateGroupSpeakState(info)
        mPresenter.loadGroupInfo(room.conversationId, 0, "")
        mPresenter.loadTopMessages(room.conversationId)
        mPresenter.loadGroupMembers(room.conversationId)
    }

    override fun onSingleRoomReady(room: HChatRoom) {
        if (isAssistantRoom()) {
            // Assistant rooms hide the menu and the not-friend bar and load the newest page at
            // offset 0 directly, without the friend lookup.
            ivMenu.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.llyNotFriendView)?.visibility = View.GONE
            mPresenter.loadMessages(true, room, pageSize, 0)
            if ("vipAssistant" == room.conversationType) {
                val nickName = room.nickName
                // The prefix is checked before it is added, so repeated calls for the same room
                // object do not stack it. A nickname "X" becomes "VIP客服-X" once.
                if (nickName != null && !nickName.startsWith("VIP客服-")) {
                    room.nickName = "VIP客服-$nickName"
                    tvTitle.text = room.nickName
                }
            }
        } else {
            // The locally stored friend is shown first. The server reply then arrives in
            // showFriendList, which loads the messages.
            updateFriendInfo(FriendManager.getFriend(room.conversationId))
            mPresenter.loadFriendInfo(room.conversationId)
            mPresenter.loadConversationConfig(room)
        }
    }


    override fun showFriendList(friendList: FriendInfoList?, isFriend: Boolean) {
        // Loads the newest page for the current room. It throws if chatRoom is null.
        mPresenter.loadMessages(
            true, chatRoom!!,
            pageSize, 0
        )
        // Uses the first friend entry. An empty or null list passes null to updateFriendInfo.
        updateFriendInfo(friendList?.friendVOList?.takeIf { it.size > 0 }?.get(0))
    }

    override fun onConversationChanged(conversationId: Int, conversationType: String) {
        // The parameters are not used. The room held by this screen is always the one marked as
        // read.
        mPresenter.setMessageRead(chatRoom!!.conversationId, chatRoom!!.conversationType)
    }

    override fun showGroupInfo(group: GroupInfo?) {
        updateGroupInfo(group)
    }

    override fun showPushOrder(data: PushOrder) {}

    override fun onAddEmoji(fileId: Long) {
        mPresenter.saveExpression(fileId.toString())
    }

    /** Assistant rooms have no pinned messages. */
    override fun onTopStateChanged(chatMessage: ChatMessage?, isTop: Boolean) {}

    override fun showBanners(roomType: Int, banners: List<BannersBean>?) {}

    override fun onSelectedItemsAction() {
        var optionMsgs = messageAdapter.getSelectedMessagesSorted()
        if (optionMsgs.isEmpty()) {
            ToastUtils.show("请先选择消息")
            return
        }
        // Multi-select mode is left before the selected messages are handed to the presenter for
        // saving.
        setMultiSelectMode(false)

        mPresenter.saveMediaMessages(optionMsgs)
    }

    override fun onForwardMessage(mode: Int, msg: ChatMessage?) {
        //转发
        if (mode != 0) {
            val chatMessages: ArrayList<ChatMessage>? = messageAdapter.getSelectedMessagesSorted()
            if (chatMessages.isNullOrEmpty()) {
                ToastUtils.show("请先选择消息")
                return
            }
            val sendFailedMessages =
                chatMessages.filter { message -> message.msgSendStatus == 0 || message.msgSendStatus == -1 }
            if (sendFailedMessages.isNotEmpty()) {
                ToastUtils.show("发送中或发送失败的消息无法转发")
                return
            }
            var intent = Intent(this, ForwardActivity::class.java)
            intent.putExtra("chat_msg", chatMessages)
            startActivity(intent)

            // Multi-select mode is left 300 ms after the forward screen is started, not at once.
            messageRecycleView.postDelayed(
                {
                    setMultiSelectMode(false)
                }, 300
            )
            return
        } else {
            mPresenter.shareChatMessage(msg)
        }
    }

    override fun reloadMessages() {
        // Rebuilds the views and data from the start. It turns off stackFromEnd, hides the
        // floating time label and leaves multi-select mode.
        initViews()
        findViewById<TextView>(R.id.tvShowItemTime).visibility = View.GONE
        layoutManager.stackFromEnd = false
        initData()
        setMultiSelectMode(false)
    }

    override fun requestUserInfo(uid: Long) {
        showLoadingDialog()
        // The Long uid is narrowed with toInt, so values outside the Int range wrap. The loading
        // dialog is shown before the request.
        mPresenter.loadFriendInfo(uid.toInt())
    }

    override fun onBackPressed() {
        // Back is handled the same way as a tap on the back arrow.
        onClick(findViewById<ImageView>(R.id.ivBack))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                hideSoftInput()
                // A visible multi-select bar means back only leaves multi-select mode. Otherwise
                // the draft is saved and the screen closes, but only when hidePanelsIfShown
                // returns true.
                if (msgEView.visibility == View.VISIBLE) {
                    setMultiSelectMode(false)
                } else {
                    if (bottomToolView.hidePanelsIfShown()) {
                        bottomToolView.saveDraft(chatRoom)
                        finish()
                    }
                }
            }

            R.id.messageRecycleView -> {
                hideSoftInput()
                bottomToolView.hidePanelsIfShown()
            }

            R.id.tvTurnBottom -> {
                messageRecycleView.stopScroll()
                // The tag holds a message count as an Int. The distance back to the first unread
                // message is the current size minus that count, floored at 0. With 50 messages and
                // tag 45 the value is 5. With tag 60 it is 0.
                if (tvTurnBottom.tag != null) {
                    val unreadCount =
                        (messageAdapter.data.size - (tvTurnBottom.tag as Int)).let {
                            if (it < 0)
                                0
                            else
                                it
                        }
                    chatRoom?.unreadNum = 0
                    scrollToMessage(unreadCount)
                    updateUnreadCount(0)
                } else {
                    // With no tag the list simply jumps to the newest message.
                    scrollToBottom()
                }
            }
        }
    }

    override fun onDestroy() {
        // The check avoids unregistering an object that was never registered. The audio recorder
        // singleton is released before the base class is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        AudioRecorder.getInstance().release()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEven: EventMessage<*>) {
        when (baseEven.getType()) {
            59,60,61,62->{
                // Only group rooms react. The cached groupInfo is replaced only when the event is
                // for this room and the group exists in GroupManager.
                if (baseEven.conversationId != 0 && !isPrivateOrAssistantRoom()) {
                    val room = chatRoom
                    if (room != null && baseEven.conversationId == room.conversationId) {
                        val info = GroupManager.getGroup(baseEven.conversationId)
                        if (info != null) {
                            groupInfo = info
                        }
                    }
                }
            }
            213 -> {
                finish()
            }

            1000, 1001 -> {
                val selectFiles = baseEven.getData()
                if (selectFiles != null) {
                    // The data is cast without a check, so these event types must carry a list of
                    // LocalFile. An empty list changes nothing.
                    selectFiles as MutableList<LocalFile>
                    if (selectFiles.isNotEmpty()) {
                        bottomToolView.setSelectedFiles(selectFiles)
                    }
                }
            }

            1002 -> {//选中单个文件
                val selectFile = baseEven.getData()
                if (selectFile != null) {
                    selectFile as LocalFile
                    // A single file is wrapped in a one-item list so the same bottom tool call
                    // handles it.
                    bottomToolView.setSelectedFiles(mutableListOf(selectFile))
                }
            }

            5004, 5005 -> {
                // Closes the screen only for a private room whose id matches the event.
                if (baseEven.conversationId == chatRoom!!.conversationId && chatRoom!!.conversationType == "private") {
                    finish()
                }
            }

            2005 -> {
                // The cast runs before the room check, so every 2005 event must carry a String
                // extra, even for other rooms.
                val newName = baseEven.extra as String
                if (isPrivateOrAssistantRoom()) {
                    val room = chatRoom
                    // The event data is a Long room id, compared after toInt. An empty new name
                    // leaves the title unchanged.
                    if (room != null && (baseEven.data as Long).toInt() == room.conversationId && !TextUtils.isEmpty(
                            newName
                        )
                    ) {
                        tvTitle.text = newName
                    }
                }
            }

            10014 -> bottomToolView.refreshEmotionPage()

            2019 -> {
                // The event data must be an Int room id. The pinned list is reloaded from the
                // presenter, and the loaded message with the matching msgId gets its isTop flag
                // set to 1 or 0 and is redrawn in place.
                if (chatRoom!!.conversationId == baseEven.data as Int) {
                    mPresenter.loadTopMessages(chatRoom!!.conversationId)
                    var top: ChatMessage? = null
                    for (item in messageAdapter.data) {
                        if (baseEven.msgId == item.msgId) {
                            top = item
                            break
                        }
                    }
                    top?.let {
                        it.isTop = if (baseEven.isTop) 1 else 0
                        val index: Int = messageAdapter.data.indexOf(it)
                        messageAdapter.notifyItemChanged(index)
                    }
                    // Returns right after a match. Since no branch follows, this has the same
                    // effect as leaving the when.
                    return
                }
            }

            10015 -> {
                // Without cached group info the adapter's admin role is left as it was.
                groupInfo?.let {
                    //更新权限
                    messageAdapter.setAdminRole(it.isAdmin)
                }
            }

            10016 -> {
                // The event carries the localMsgId of the message to remove; the current user's
                // mute state in that group is then stored as 0.
                val deleteMsg = ChatMessageStore.findByLocalMsgId(baseEven.stringData)
                // The found message is removed through deleteMessages, which the base class
                // provides.
                deleteMessages(mutableListOf(deleteMsg))
                ToastUtils.show("您已被禁言")

                //刷新本地群成员禁言数据
                val group = GroupManager.getGroup(deleteMsg.conversationId)
                GroupMemberHelper.setNoVoice(group.id, AppSession.getInstance().getUserInfo().id.toInt(), 0)
                // The changed group is saved back through GroupManager after the member's mute
                // state is written.
                GroupManager.updateGroup(group)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(delSessionMsgEvent: DelSessionMsgEvent) {
        // For the current room, delete type 1 clears the message list. Matching msgIds are first
        // removed from the bottom tool view, then isPush is cleared and all data is reloaded. Type
        // 0 closes the screen. Other types and other rooms are ignored.
        if (delSessionMsgEvent.conversationId == chatRoom!!.conversationId && delSessionMsgEvent.deleteType == 1) {
            if (delSessionMsgEvent.msgIds != null && delSessionMsgEvent.msgIds.size > 0) {
                val deleteMessage = java.util.ArrayList<ChatMessage>()
                for (dlitem in messageAdapter.data) {
                    if (delSessionMsgEvent.msgIds.contains(dlitem.msgId)) {
                        deleteMessage.add(dlitem)
                    }
                }
                bottomToolView.onMessagesRemoved(deleteMessage)
            }
            chatRoom?.isPush = 0
            initData()
        } else if (delSessionMsgEvent.conversationId == chatRoom!!.conversationId && delSessionMsgEvent.deleteType == 0) {
            finish()
        }
    }

    override fun showDeleteDialog(defaultMsg: ChatMessage?, optionMode: Int) {
        // Mode 3 works on the multi-selection. The other modes need defaultMsg. Either case shows
        // a toast and stops when nothing is selected.
        if (optionMode == 3) {
            if (messageAdapter.getSelectedMessagesSorted().isEmpty()) {
                ToastUtils.show("请先选择消息")
                return
            }
        } else if (defaultMsg == null) {
            ToastUtils.show("请先选择消息")
            return
        }
        // The dialog title is the room nickname, then the current title text, then an empty
        // string.
        val title: String? = if (!TextUtils.isEmpty(chatRoom?.nickName)) {
            chatRoom?.nickName
        } else {
            if (!TextUtils.isEmpty(tvTitle.text)) tvTitle.text.toString() else ""
        }
        val msgs = if (optionMode == 3)
            messageAdapter.getSelectedMessagesSorted()
        else mutableListOf(defaultMsg!!)

        DeleteOptionDialog(this, optionMode, title)
        { withSession ->
            when (optionMode) {
                0, 1, 2 -> {
                    // Mode 0 always deletes locally. Modes 1 and 2 delete through the presenter
                    // when withSession is 0, and locally otherwise.
                    if (optionMode != 0 && withSession == 0) {
                        mPresenter.deleteRoomMessages(chatRoom!!, msgs, false)
                    } else {
                        deleteMessages(msgs)
                    }
                }

                3 -> {
                    // Multi-select mode is left before either delete path runs. The presenter call
                    // passes true here, unlike in the single-message modes.
                    setMultiSelectMode(false)
                    if (withSession == 0) {
                        mPresenter.deleteRoomMessages(chatRoom!!, msgs, true)
                    } else {
                        deleteMessages(msgs)
                    }
                }
            }
        }.show()
    }

    override fun enterMultiSelect(position: Int) {
        setMultiSelectMode(true)
        bottomToolView.hidePanelsIfShown()
        hideSoftInput()
        if (messageAdapter.data.size > position) {
            // After the mode switch, the item at position is clicked 100 ms later so it becomes
            // the first selected message. If no view holder is bound at that position by then,
            // nothing is selected.
            DeviceUtils.postToMainDelayed({
                val holder: RecyclerView.ViewHolder? =
                    messageRecycleView.findViewHolderForAdapterPosition(
                        position
                    )
                holder?.apply {
                    itemView.callOnClick()
                }
            }, 100)
        }
    }

    override fun getCurrentRoom(): HChatRoom? {
        return chatRoom
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        tvTurnBottom.setOnClickListener(this)
        messageRecycleView.setOnClickListener(this)
        // Pull to refresh loads the older page that comes before the first message currently in
        // the adapter.
        refreshHeader.setOnRefreshListener {

            mPresenter.loadMessages(
                false, chatRoom!!,
                pageSize,
                messageAdapter.getFirstMsgId()
            )
        }

        messageAdapter.setOnItemLongClickListener { _, view, position ->
            var message = messageAdapter.getItem(position)
            // Messages with send status 0 get no long-press menu. The listener still returns true,
            // so the long press is consumed either way.
            if (message.msgSendStatus != 0) {
                chatMenuHelper.showMenu(0, message, view, position, this@ChatAssistantDialog, true)
            }
            true
        }

        messageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (DeviceUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            var message = messageAdapter.getItem(position)
            when (view.id) {
                R.id.iv_anim_sendloading -> showResendDialog(message)


                R.id.flyVideo, 2131296876 -> {
                    ChatSendHelper.openMessageMedia(message)
                }

                R.id.tvAddFriend -> {
                    //添加好友请求
                    if (isPrivateOrAssistantRoom()) {
                        // Opens the friend request dialog with a default verify message built from
                        // the user's username. The entered text is sent as the request's verify
                        // message for this room's id.
                        DialogHelper.showChoiceDialog(
                            this@ChatAssistantDialog,
                            "对方启用了朋友验证",
                            "你需要发送验证申请，对方通过后你",
                            "我是${AppSession.getInstance().getUserInfo().username}"
                        ) { verifyMessage: String ->
                            mPresenter.sendAddFriendRequest(
                                chatRoom!!.conversationId.toString(),
                                "1", "0", "0", "",
                                verifyMessage.toString(),
                                ""
                            )
                        }
                    }
                }

                2131296900, 2131298156 -> {
                    ChatSendHelper.openCard(message)
                }

                2131297659 -> {
                    if (isPrivateOrAssistantRoom()) {
                        bottomToolView.addFriend()
                    }
                }
                R.id.cardView->{
                    var message = message.businessBody
                    message?.let {
                        // The business body of a card message is parsed as SimpleUserInfo. When
                        // parsing yields null, nothing opens.
                        var userInfo = ChatSendHelper.parseBusinessBody(message, SimpleUserInfo::class.java)
                        userInfo?.let {
                            ChatSendHelper.openUserInfo(userInfo, getActivity(), chatRoom, userInfo.userId)
                        }
                    }
                }

                R.id.tvReferenceName->{
                    var message = message.businessBody
                    message?.let {
                        var replyMsgBody = ChatSendHelper.parseBusinessBody(message, ReplyMsgBody::class.java)
                        replyMsgBody?.let {
                            replyMsgBody.replyMessageHead?.let {
                                // Scrolls to the index of the replied-to message among the loaded
                                // messages.
                                scrollToMessageWithState(ChatSendHelper.indexOfMsgId(it.msgId, messageAdapter.data))
                            }
                        }
                    }
                }

                R.id.cardview->{
                    ChatSendHelper.showChatImages(messageAdapter.data, position)
                }

                R.id.llyMerge -> {
                    // Playing a voice message needs RECORD_AUDIO. Without it the permission is
                    // requested and nothing plays.
                    if (EasyPermissions.hasPermissions(
                            this@ChatAssistantDialog,
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {
                        adapter.getViewByPosition(position, R.id.ivVoice)?.let {
                            // The voice icon's drawable must be an AnimationDrawable, because the
                            // cast fails otherwise. It is driven while the file plays.
                            val animationDrawable = (it as ImageView).drawable as AnimationDrawable
                            ChatSendHelper.playChatFile(message, FrameAnimationController(null, animationDrawable))
                        }
                    } else {
                        val string = DeviceUtils.getString(R.string.request_permission_record_audio)
                        onRequestPermissions(string, Manifest.permission.RECORD_AUDIO)
                    }
                }
            }
        }

    }

    companion object {
        @JvmStatic
        fun start(context: Context, room: HChatRoom?) {
            // A null room only shows a toast and nothing starts.
            if (room == null) {
                ToastUtils.show("缺少会话信息")
            } else {
                val intent = Intent(context, ChatAssistantDialog::class.java)
                if (context !is Activity) {
                    // A context that is not an Activity needs NEW_TASK to start an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra(IntentKeys.roomInfo, room)
                // When nobody is logged in the method returns without starting the screen or
                // showing any message.
                if (!AppSession.getInstance().isLogin()) {
                    return
                }
                context.startActivity(intent)
            }
        }
    }
}
