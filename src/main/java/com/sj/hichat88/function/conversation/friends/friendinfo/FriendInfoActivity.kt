/*
 * Shows the profile of the user identified by senderId, reached from a private or group chat, and
 * lets the viewer change per-contact settings. onCreate registers for EventBus, wires the clicks,
 * and calls loadIntentData. That method renders any cached FriendInfo from FriendManager at once
 * and always asks the presenter for fresh data, which arrives in showFriendInfo. Each setting
 * change first stores its target value in a pending* field and calls the presenter with a type
 * tag. The callback for that tag (onFriendSettingsUpdated for friends, onFriendMarksUpdated for
 * non-friends) copies the pending value into friendInfo, saves it, posts an EventBus message and
 * redraws through refreshView, the single function that decides which views are visible.
 */
package com.sj.hichat88.function.conversation.friends.friendinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import api.AppSession
import api.ChatRoomHelper
import app.chat.util.FlagUtils
import app.chat.util.TaskExecutor2
import app.glide.ImageLoader
import app.home.HomeView
import app.intent.IntentKeys
import app.util.DeviceUtils
import app.util.ToastUtils
import app.chat.util.DateUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.evnetor.baseframe.view.roundimage.RoundedImageView
import com.sj.hichat88.R
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.HGroupMember
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.even.GroupSetEvent
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity
import com.sj.hichat88.function.chatroom.voicecall.VoiceCallManager
import com.sj.hichat88.function.conversation.ScheduledDeleteMsgActivity
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity
import com.sj.hichat88.function.conversation.friends.sendaddfriend.SendAddFriendActivity
import com.sj.hichat88.function.groupinfo.ChatRecordSearchSingleActivity
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.FriendManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import com.sj.hichat88.view.DrawableCenterTextView
import com.sj.hichat88.view.ConfirmDialog
import com.sj.hichat88.view.dialog.CustomInputDialog
import com.sj.hichat88.view.dialog.ListSelectDialog
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 好友（或非好友）资料页。
 *
 * 同时服务私聊和群聊场景，由 [chatRoom] 的 conversationType 判断上下文。
 */
class FriendInfoActivity : MVPBaseActivity<HomeView, FriendInfoPresenter>(), HomeView, View.OnClickListener {

    // ===== 核心状态 =====
    /** 当前会话的房间数据（从 Intent 传入） */
    lateinit var chatRoom: HChatRoom

    /** 发送者 ID，即该用户的 user.id */
    private var senderId = 0

    /** 备注输入弹窗 */
    lateinit var promptInputDialog: CustomInputDialog

    // ===== 待定状态（异步操作中暂存，回调时使用） =====
    /** 待删除好友标记：1=删除好友 */
    private var pendingDelFlag = 0
    /** 待黑名单标记：1=拉黑，0=取消拉黑 */
    private var pendingBlackMark = 0
    /** 待屏蔽标记：1=屏蔽，0=取消屏蔽 */
    private var pendingShieldMark = 0
    /** 待置顶标记：1=置顶，0=取消置顶 */
    private var pendingTopMark = 0
    /** 待保存的备注名 */
    private var pendingNote = ""

    /** 群昵称。Group 上下文时有值，Private 上下文为空 */
    private var groupNote = ""
    /** 上下文类型：1=私聊，3=群聊 */
    private var chatType = 0
    /** 选中的好友分组 ID */
    private var selectedClassificationId = ""
    /** 当前显示的好友信息实体 */
    private var friendInfo = FriendInfo()
    /** 群成员信息（群聊上下文时使用） */
    private var groupMember: HGroupMember = HGroupMember()

    /** 复制好友 ID（soso 号）到剪贴板 */
    private fun copySosoNo() {
        if (friendInfo == null) return
        var copyText = friendInfo.sosoNo
        // TextUtils.isEmpty is true for both null and "", so a missing sosoNo becomes an empty
        // string and the clip never receives null text.
        if (TextUtils.isEmpty(copyText)) {
            copyText = ""
        }
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is empty; only the text is used when pasting.
        cm.setPrimaryClip(ClipData.newPlainText("", copyText))
        ToastUtils.postShowToast(getString(R.string.copyed))
    }

    /**
     * 从 Intent 加载数据：
     * 1. 先取传入的房间实体
     * 2. 优先用本地 DB 的好友信息
     * 3. 始终发起网络请求刷新
     */
    private fun loadIntentData() {
        // This cast throws if the roomInfo extra is absent, so callers are expected to come
        // through start(), which always puts both extras.
        this.chatRoom = intent.getSerializableExtra(IntentKeys.roomInfo) as HChatRoom
        // senderId falls back to 0 when the extra is missing, and every later lookup and request
        // then uses 0.
        senderId = intent.getIntExtra(IntentKeys.senderId, 0)
        // On a cache miss nothing is drawn here; the page stays on its layout defaults until
        // showFriendInfo renders the server reply.
        if (FriendManager.getFriendInfo(senderId) == null) {
            mPresenter.loadFriendInfo(senderId.toString())
        } else {
            friendInfo = FriendManager.getFriendInfo(senderId)
            // chatType is assigned only on this cache-hit path. On a cache miss it stays 0, so the
            // add-friend button then passes chatType 0 and channel 0.
            if (chatRoom.conversationType == "private") {
                chatType = 1
                refreshView(groupNote)
            } else {
                chatType = 3
                // If the sender is not in the local member list for this group, no redraw happens
                // here, and groupNote stays "" until a later refresh.
                if (GroupMemberHelper.getGroupMember(this.chatRoom.conversationId, senderId) != null) {
                    groupMember = GroupMemberHelper.getGroupMember(this.chatRoom.conversationId, senderId)
                    // groupNote is later passed to refreshView as its nickName argument and shown
                    // as the group-nickname line when there is no friend note.
                    if (groupMember.groupNote != null) {
                        groupNote = groupMember.groupNote
                    }
                    refreshView(groupNote)
                }
            }
        }
        // Runs on every open, so cached data is always followed by a server refresh delivered to
        // showFriendInfo.
        mPresenter.loadFriendInfo(senderId.toString())
    }

    /**
     * 应用"自己"视图：隐藏通话、好友操作、删除等按钮，只显示发消息。
     */
    private fun applySelfLayout() {
        // Used by refreshView when senderId matches the logged-in user's id; it leaves only the
        // send-message button and hides rows for settings that do not apply to oneself.
        findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
        findViewById<DrawableCenterTextView>(R.id.dctAddFriend).visibility = View.GONE
        findViewById<DrawableCenterTextView>(R.id.dctSendMessage).visibility = View.VISIBLE
        findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
        findViewById<DrawableCenterTextView>(R.id.dctAddFriend).visibility = View.GONE
        findViewById<FrameLayout>(R.id.flDeleteMsg).visibility = View.GONE
        findViewById<FrameLayout>(R.id.viewBackgroundRemarkName).visibility = View.GONE
        findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).visibility = View.GONE
        findViewById<FrameLayout>(R.id.viewBackgroundPersonalSign).visibility = View.GONE
        findViewById<FrameLayout>(R.id.viewBgRecommendToFriends).visibility = View.GONE
        findViewById<FrameLayout>(R.id.viewBgShieldConversation).visibility = View.GONE
    }

    /** 是否正在通话中（通话中禁止某些操作） */
    private val isInVoiceCall: Boolean
        get() = VoiceCallManager.getInstance().isInCall()

    /**
     * 执行确认弹窗前的预检：拉黑/删除时若处于通话中则拒绝，
     * 若当前状态已是拉黑则直接取消拉黑；其他情况弹确认框。
     */
    private fun showActionConfirm(actionType: Int) {
        // actionType follows the menu order: 0 clears the chat history, 1 toggles the blacklist
        // and 2 deletes the friend. Only 1 and 2 are blocked during a voice call; clearing history
        // still proceeds.
        if (isInVoiceCall) {
            when (actionType) {
                1 -> {
                    ToastUtils.postShowToast("当前正在语音通话,无法拉黑该好友")
                    return
                }
                2 -> {
                    ToastUtils.postShowToast("当前正在语音通话,无法删除该好友")
                    return
                }
            }
        }
        // Removing someone from the blacklist skips the confirmation dialog and sends "0" right
        // away. Only adding to the blacklist is confirmed.
        if (actionType == 1 && friendInfo.blackMark != 0) {
            showLoadingDialog()
            pendingBlackMark = 0
            // setFriendSettings arguments by position: 1 note, 2 top mark, 3 shield mark, 5 black
            // mark, 6 delete flag. The last argument matches a branch in onFriendSettingsUpdated,
            // which applies the matching pending* value locally.
            mPresenter.setFriendSettings("", "", "", "", "0", "", friendInfo.id.toLong(),
                "blackMark"
            )
            return
        }
        val confirmMsg: String
        // Any other actionType yields an empty message, but the dialog is still shown and
        // confirming passes the type through unchanged.
        when (actionType) {
            0 -> confirmMsg = "确认删除和" + friendInfo.nickName + "的聊天记录吗？"
            1 -> confirmMsg = "同时会屏蔽对方的临时会话，不再接收此人的消息"
            2 -> confirmMsg =
                "删除联系人'" + friendInfo.nickName + "',将同时屏蔽对方的临时会话，不在接收此人的消息"
            else -> confirmMsg = ""
        }
        // Only confirming runs the action; dismissing the dialog changes no state, so the pending*
        // fields keep their old values.
        ConfirmDialog.Builder(this)
            .setMessage(confirmMsg)
            .setOnConfirmListener {
                executeConfirmedAction(actionType)
            }
            .build().show()
    }

    /**
     * 确认后执行实际操作：
     * - 0(清空聊天记录): 标记本地删除 → 广播刷新
     * - 1(拉黑): 调 API → onFriendSettingsUpdated("blackMark") 回调
     * - 2(删除好友): 调 API → onFriendSettingsUpdated("delFriendFlag") 回调
     */
    private fun executeConfirmedAction(actionType: Int) {
        // For types 1 and 2 the request's outcome arrives in onFriendSettingsUpdated under the tag
        // passed as the last argument.
        showLoadingDialog()
        when (actionType) {
            0 -> {
                val friendId = friendInfo.friendId
                // friendId is a string here, and toInt throws NumberFormatException if it is not
                // numeric. Clearing history only marks local messages as deleted, then posts
                // GroupSetEvent(66) so other screens can react; no server call is made.
                ChatMessageStore.markLocalDeleteByConversation(friendId.toInt(), "private")
                EventBus.getDefault().post(GroupSetEvent(66))
                hideLoadingDialog()
            }
            1 -> {
                // When reached through showActionConfirm, blackMark was 0 (the nonzero case
                // returned earlier), so this normally sets pendingBlackMark to 1.
                pendingBlackMark = if (friendInfo.blackMark == 0) 1 else 0
                mPresenter.setFriendSettings("", "", "", "", "$pendingBlackMark", "", friendInfo.id.toLong(),
                    "blackMark"
                )
            }
            2 -> {
                // A request is sent only if the friend is not already flagged deleted; otherwise
                // the loading dialog is simply closed.
                if (friendInfo.delFriendFlag == 0) {
                    pendingDelFlag = 1
                    mPresenter.setFriendSettings("", "", "", "", "", "1", friendInfo.id.toLong(),
                        "delFriendFlag"
                    )
                } else {
                    hideLoadingDialog()
                }
            }
        }
    }

    /**
     * 显示“更多”操作菜单弹窗。
     */
    private fun showMenu(itemList: List<String>) {
        // Both branches build the same dialog from itemList; the selected position is routed to
        // dispatchMenuChoice.
        val builder = ListSelectDialog.Builder(this)
        if (friendInfo.blackMark != 0 && friendInfo.friendship == 1) {
            builder.setItems(itemList)
                .setButtonPadding(15, 0, 15, 0)
                .setTitlePadding(15, 15, 15, 10)
                .setOnItemSelectListener(createMenuListener(itemList))
                .create().show()
        } else {
            builder.setItems(itemList)
                .setButtonPadding(15, 0, 15, 0)
                .setTitlePadding(15, 15, 15, 10)
                .setOnItemSelectListener(createMenuListener(itemList))
                .create().show()
        }
    }

    /** 创建菜单项点击监听器 */
    private fun createMenuListener(itemList: List<String>): ListSelectDialog.Builder.OnItemSelectListener {
        return ListSelectDialog.Builder.OnItemSelectListener { position -> dispatchMenuChoice(position) }
    }

    /** 分发菜单项点击事件，position 对应 showMenu 中 item 顺序 */
    private fun dispatchMenuChoice(position: Int) {
        // Position equals action type because onClick adds items in the fixed order clear,
        // blacklist toggle, delete. Either both of the last two are present or neither is. For
        // example, when friendship is not 1 the list holds only "clear" at position 0.
        when (position) {
            0 -> showActionConfirm(0)
            1 -> showActionConfirm(1)
            2 -> showActionConfirm(2)
        }
    }

    /**
     * 刷新页面所有 UI 元素。
     * 核心渲染函数，根据 FriendInfo 和上下文控制各按钮可见性。
     */
    private fun refreshView(nickName: String) {
        // nickName receives groupNote from every caller. With a null avatar the image view keeps
        // whatever it showed before.
        if (friendInfo.avatar != null) {
            ImageLoader.loadUrlWithPlaceholder(friendInfo.avatar, R.mipmap.img_avatar_default).into(
                findViewById<ImageView>(R.id.ivUser)
            )
        }
        if (!TextUtils.isEmpty(friendInfo.sosoNo)) {
            findViewById<TextView>(R.id.tvLQB).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLQB).text = getString(R.string.str_id_hao_ma) + ":" + friendInfo.sosoNo
        } else {
            findViewById<TextView>(R.id.tvLQB).visibility = View.GONE
        }
        // gender 0, gender 1 and any other value each select a different icon, so unknown values
        // still get an image.
        if (friendInfo.gender == 0) {
            findViewById<ImageView>(R.id.icon_sex).setBackgroundResource(R.mipmap.conversation_data_friend_female)
        } else if (friendInfo.gender == 1) {
            findViewById<ImageView>(R.id.icon_sex).setBackgroundResource(R.mipmap.conversation_data_friend_male)
        } else {
            findViewById<ImageView>(R.id.icon_sex).setBackgroundResource(R.mipmap.conversation_data_friend_secrecy)
        }
        if (TextUtils.isEmpty(friendInfo.sign)) {
            findViewById<TextView>(R.id.tvsign).text = getString(R.string.friend_sign_empty)
        } else {
            findViewById<TextView>(R.id.tvsign).text = friendInfo.sign
        }
        // The last-online line appears only when lastLoginTime is nonzero, the viewer's
        // accountType is 2 and the viewed user's accountType is 3. Otherwise it is cleared so
        // stale text is not left from an earlier render.
        if (friendInfo.lastLoginTime != 0L && AppSession.getInstance().userInfo.accountType == 2 && friendInfo.accountType == 3) {
            findViewById<TextView>(R.id.tvLastOnlineTime).text =
                "最后上线时间：" + DateUtils.formatDefault(friendInfo.lastLoginTime)
        } else {
            findViewById<TextView>(R.id.tvLastOnlineTime).text = ""
        }
        // Without a friend note, the title is the nickname and the second line shows the group
        // nickname, or is hidden if there is none. With a note such as "Bob" for nickname "bobby",
        // the title reads "Bob" and the second line "昵称:bobby". In that case the group nickname is
        // never shown.
        if (TextUtils.isEmpty(friendInfo.friendNote)) {
            findViewById<TextView>(R.id.tvName).text = friendInfo.nickName
            if (TextUtils.isEmpty(nickName)) {
                findViewById<TextView>(R.id.tvGroupNickname).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvGroupNickname).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvGroupNickname).text = getString(R.string.friend_group_nickname) + ":" + nickName
            }
        } else {
            findViewById<TextView>(R.id.tvRemarks).text = friendInfo.friendNote
            findViewById<TextView>(R.id.tvName).text = friendInfo.friendNote
            findViewById<TextView>(R.id.tvGroupNickname).text = "昵称:" + friendInfo.nickName
            findViewById<TextView>(R.id.tvGroupNickname).visibility = View.VISIBLE
        }
        // The top and shield icons use their selected state to show the current marks, as judged
        // by FlagUtils.isOnState.
        findViewById<ImageView>(R.id.ivTopConversation).isSelected = FlagUtils.isOnState(friendInfo.topMark)
        findViewById<ImageView>(R.id.ivContactFriendInfoShield).isSelected = FlagUtils.isOnState(friendInfo.shieldMark)
        // Ids are compared as strings. The self layout takes priority over isFriend, so viewing
        // yourself never shows the friend or non-friend layouts.
        if (AppSession.getInstance().userInfo.id == senderId.toString()) {
            applySelfLayout()
        } else if (friendInfo.isFriend == 1) {
            findViewById<DrawableCenterTextView>(R.id.dctAddFriend).visibility = View.GONE
            findViewById<FrameLayout>(R.id.viewBgRecommendToFriends).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).visibility = View.VISIBLE
            // The group label and selectedClassificationId change only for a non-empty
            // classification name; otherwise the label keeps its earlier text.
            if (friendInfo.classificationName != null) {
                if (!TextUtils.isEmpty(friendInfo.classificationName)) {
                    findViewById<TextView>(R.id.tMoveGroup).text = friendInfo.classificationName
                    selectedClassificationId = friendInfo.classificationId
                }
            }
            // Because refreshView runs again after every setting change, each branch sets every
            // view it touches, so blacklisting and then un-blacklisting restores the normal rows.
            // Here the move-group row stays visible but unclickable, and its label is replaced.
            if (friendInfo.blackMark == 1) {
                findViewById<DrawableCenterTextView>(R.id.dctSendMessage).visibility = View.GONE
                findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
                findViewById<DrawableCenterTextView>(R.id.dctAddFriend).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBgRecommendToFriends).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBackgroundFindChat).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBgTopConversation).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBgShieldConversation).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flDeleteMsg).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBgFindNetChat).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).isClickable = false
                findViewById<ImageView>(R.id.iv_move_grouping).visibility = View.GONE
                findViewById<TextView>(R.id.tMoveGroup).text = "黑名单"
            } else {
                findViewById<DrawableCenterTextView>(R.id.dctSendMessage).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.viewBgRecommendToFriends).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.viewBackgroundFindChat).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.viewBgTopConversation).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.viewBgShieldConversation).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flDeleteMsg).visibility = View.VISIBLE
                // viewBgFindNetChat is hidden in both friend branches and is not made visible
                // anywhere in this file.
                findViewById<FrameLayout>(R.id.viewBgFindNetChat).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_move_grouping).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).isClickable = true
            }
        } else {
            // For non-friends the add-friend button and delete-schedule row show, while recommend
            // and move-group rows are hidden. The other rows keep their layout or earlier state.
            findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
            findViewById<DrawableCenterTextView>(R.id.dctAddFriend).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flDeleteMsg).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.viewBgRecommendToFriends).visibility = View.GONE
            findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).visibility = View.GONE
        }
        // This applies after any branch. Nothing in this file makes the remark row visible again
        // once it has been hidden.
        if (friendInfo.accountType == 3) {
            findViewById<FrameLayout>(R.id.viewBackgroundRemarkName).visibility = View.GONE
        }
    }

    /** 显示备注名编辑弹窗 */
    private fun showRemarkDialog(currentName: String) {
        // The dialog is prefilled with the text currently in tvRemarks and limits input to 25
        // characters.
        promptInputDialog = CustomInputDialog.Builder(this)
            .setTitleRes(R.string.friend_remark_title)
            .setHint("1~25个字符")
            .setContent(currentName)
            .setMaxLength(25)
            .setConfirmListener { newName -> saveRemark(newName) }
            .build()
        promptInputDialog.show()
    }

    /** 保存新备注名：区分好友/非好友走不同 API */
    private fun saveRemark(newName: String) {
        // pendingNote is set even for empty input, but no request is sent then, so a note cannot
        // be cleared from this dialog.
        pendingNote = newName
        if (!TextUtils.isEmpty(newName)) {
            // Friends are updated through setFriendSettings keyed by id. Non-friends use
            // updateFriendMarks keyed by friendId, and their result arrives in
            // onFriendMarksUpdated instead.
            if (friendInfo.isFriend != 0) {
                mPresenter.setFriendSettings(newName, "", "", "", "", "", friendInfo.id.toLong(),
                    "friendNote"
                )
            } else {
                mPresenter.updateFriendMarks(newName, "", "", friendInfo.friendId.toLong(),
                    "friendNote"
                )
            }
        }
    }

    /** 更新置顶标记，在线程池中同步本地 DB + 发布事件刷新会话列表 */
    private fun updateTopMark() {
        // The mark is set here, before the redraw that follows the reply; the store is updated on
        // the TaskExecutor2 thread. The event carries the room from the Intent, not the room from the DB.
        friendInfo.topMark = pendingTopMark
        // This runs on a TaskExecutor2 worker, so the 10003 event is posted from that thread; each
        // subscriber's thread mode decides where it is delivered.
        TaskExecutor2.getInstance().execute {
            FriendManager.updateFriend(friendInfo)
            val friendId = friendInfo.friendId
            // friendId is converted with toInt, which throws on a non-numeric id inside the worker
            // task.
            ChatRoomDbUtils.updateTopMark(friendId.toInt(), "private", pendingTopMark)
            EventBus.getDefault().post(EventMessage(10003, chatRoom))
        }
    }

    /** 绑定好友信息到 UI，包括消息定时删除周期等 */
    private fun bindFriendInfo(friendInfo: FriendInfo?) {
        // A null argument returns before anything changes; otherwise the field is replaced before
        // the delete-cycle label is set.
        this.friendInfo = friendInfo ?: return
        // delMsgStatus 2 shows a fixed label and ignores cycleType.
        if (friendInfo.delMsgStatus == 2) {
            findViewById<TextView>(R.id.tvDeleteCycle).text = "2个月"
        } else {
            val cycleType = this.friendInfo.cycleType
            val titles: Array<String> = resources.getStringArray(R.array.deleteTimes)
            // cycleType is a 1-based index into R.array.deleteTimes; for example, cycleType 3
            // shows titles[2]. A value of 0, a negative value or one past the array size leaves
            // the label unchanged.
            if (cycleType > 0 && cycleType <= titles.size) {
                findViewById<TextView>(R.id.tvDeleteCycle).text = titles[cycleType - 1]
            }
        }
    }

    /** 好友设置接口回调：各类型设置操作成功后的 UI 更新 */
    override fun onFriendSettingsUpdated(type: String) {
        // type is the tag the click passed to setFriendSettings, returned unchanged, so each
        // branch applies the pending value for that same setting.
        when (type) {
            "friendNote" -> {
                friendInfo.friendNote = pendingNote
                FriendManager.updateFriend(friendInfo)
                // The 2005 event carries senderId and the new note. This activity also handles
                // 2005 itself by redrawing.
                EventBus.getDefault().post(EventMessage(2005, senderId.toLong(), pendingNote))
            }
            "topMark" -> updateTopMark()
            "delFriendFlag" -> {
                // Deleting a friend clears isFriend, removes the private room and its messages
                // from the local stores, posts 5004 and closes the page. The refreshView call
                // after the when block still runs, because finish() does not return early.
                friendInfo.delFriendFlag = pendingDelFlag
                friendInfo.isFriend = 0
                FriendManager.updateFriend(friendInfo)
                ChatRoomDbUtils.deleteRoomById(senderId.toString(), "private")
                ChatMessageStore.deleteConversationMessages(senderId.toString(), "private")
                EventBus.getDefault().post(EventMessage(5004, senderId))
                finish()
            }
            "shieldMark" -> {
                friendInfo.shieldMark = pendingShieldMark
                val friendId = friendInfo.friendId
                // The shield flag is written to the private room. The room is then read back from
                // the database, so the event 35 payload reflects the stored state.
                ChatRoomDbUtils.updateShieldMark(friendId.toInt(), "private", pendingShieldMark)
                FriendManager.updateFriend(friendInfo)
                val chatBannerEvent = EventMessage<Any>(35)
                chatBannerEvent.data = ChatRoomDbUtils.findRoom(friendInfo.friendId.toInt(), "private")
                EventBus.getDefault().post(chatBannerEvent)
            }
            "blackMark" -> {
                // Both blacklisting and un-blacklisting delete the local private room and its
                // messages before the 5005 event carrying a fresh HChatRoom is posted.
                friendInfo.blackMark = pendingBlackMark
                FriendManager.updateFriend(friendInfo)
                ChatRoomDbUtils.deleteRoomById(senderId.toString(), "private")
                ChatMessageStore.deleteConversationMessages(senderId.toString(), "private")
                val eventMessage = EventMessage<Any>(5005, senderId)
                eventMessage.data = HChatRoom(senderId, "private")
                EventBus.getDefault().post(eventMessage)
                refreshView(groupNote)
            }
        }
        // Runs for every tag, including unknown ones, so the page always redraws after a callback.
        refreshView(groupNote)
    }

    /**
     * 非好友标记接口回调：根据 type 更新本地存储并刷新页面。
     */
    override fun onFriendMarksUpdated(info: String) {
        // This is the counterpart for requests sent through updateFriendMarks for non-friends. It
        // has no delete or blacklist branches, because those are only sent through
        // setFriendSettings.
        when (info) {
            "shieldMark" -> {
                friendInfo.shieldMark = pendingShieldMark
                FriendManager.updateFriend(friendInfo)
                val friendId = friendInfo.friendId
                ChatRoomDbUtils.updateShieldMark(friendId.toInt(), "private", pendingShieldMark)
                val chatBannerEvent = EventMessage<Any>(35)
                chatBannerEvent.data = ChatRoomDbUtils.findRoom(friendInfo.friendId.toInt(), "private")
                EventBus.getDefault().post(chatBannerEvent)
            }
            "topMark" -> updateTopMark()
            "friendNote" -> {
                friendInfo.friendNote = pendingNote
                FriendManager.updateFriend(friendInfo)
                EventBus.getDefault().post(EventMessage(2005, senderId.toLong(), pendingNote))
            }
        }
        refreshView(groupNote)
    }

    /**
     * 服务器配置回调：根据用户权限和功能开关控制语音通话按钮。
     *
     * 逻辑：
     * - 非好友 / 黑名单用户 → 不显示
     * - 当前用户或对方 accountType=3 → 不显示
     * - friendship=0 → 不显示
     * - 自己不能与自己通话
     * - 服务器配置 isopenVoiceMsg=0 → 不显示（全局功能开关）
     */
    override fun showAppConfig(response: AppConfig) {
        // Each check in the chain hides the call button. It becomes visible only when every
        // earlier test passes and the server switch isopenVoiceMsg is nonzero.
        if (friendInfo == null) {
            findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
        } else if (friendInfo.isFriend == 0 || friendInfo.blackMark == 1) {
            findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
        } else {
            val currentUserType = AppSession.getInstance().userInfo.accountType
            if (friendInfo.accountType == 3 || currentUserType == 3) {
                findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
            } else if (friendInfo.friendship == 0) {
                findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
            } else if (friendInfo.friendId == AppSession.getInstance().userInfo.id) {
                findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
            } else {
                if (response.isopenVoiceMsg == 0) {
                    findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.GONE
                } else {
                    findViewById<DrawableCenterTextView>(R.id.dctCall).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 绑定所有 View 点击事件，同时设置号码长按复制监听。
     */
    fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCopyId).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLQB).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.ivUser).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBtnMore).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.viewBackgroundRemarkName).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.viewBackgroundMoveGroup).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.viewBackgroundPersonalSign).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.viewBackgroundFindChat).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.viewBgRecommendToFriends).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTopConversation).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivContactFriendInfoShield).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.viewBgFindNetChat).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.dctSendMessage).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.dctCall).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.dctAddFriend).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flDeleteMsg).setOnClickListener(this)
        // Returning false leaves the long press unconsumed; a plain tap on the same view also
        // copies through onClick.
        findViewById<TextView>(R.id.tvLQB).setOnLongClickListener { copySosoNo()
            false }
    }

    /** 好友信息数据返回 */
    override fun showFriendInfo(response: FriendInfo?) {
        // A null response, or one without a friendId, is ignored and the current display stays as
        // it is.
        if (response != null && response.friendId != null) {
            friendInfo = response
            bindFriendInfo(friendInfo)
            // Saving the reply to FriendManager means the next open of this page takes the
            // cache-hit path in loadIntentData.
            FriendManager.addFriend(friendInfo)
            refreshView(groupNote)
        }
    }

    /** 按钮点击统一入口 */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.ivCopyId, R.id.tvLQB -> copySosoNo()
            R.id.ivUser -> {
                // 点击头像 → 全屏查看大图
                if (friendInfo == null) return
                val imgUrls = ArrayList<ImgUrl>()
                // The viewer receives a one-item list holding the avatar URL, starting at position
                // 0.
                imgUrls.add(ImgUrl(friendInfo.avatar))
                val intent = Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
                // The image viewer is started from the application context rather than this
                // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("IMG_DONWLOAD", true)
                intent.putExtra("IMG_CLICK_POSITION", 0)
                intent.putExtra("IMG_LIST_KEY", imgUrls)
                DeviceUtils.getContext().startActivity(intent)
            }
            R.id.ivBtnMore -> {
                // 更多 → 弹出操作菜单（清空聊天记录/拉黑/删除好友）
                if (friendInfo == null) return
                // The order of these items must stay in step with dispatchMenuChoice, which maps
                // position to action type.
                val menuItems = ArrayList<String>()
                menuItems.add(getString(R.string.clear_conversation))
                if (friendInfo.friendship == 1) {
                    if (friendInfo.friendId != AppSession.getInstance().userInfo.id &&
                        AppSession.getInstance().userInfo.accountType != 3
                    ) {
                        if (friendInfo.blackMark == 0) {
                            menuItems.add(getString(R.string.pull_black_list))
                        } else {
                            menuItems.add(getString(R.string.push_black_list))
                        }
                        if (AppSession.getInstance().userInfo.accountType != 3) {
                            menuItems.add(getString(R.string.delete_friend))
                        }
                    }
                }
                showMenu(menuItems)
            }
            R.id.viewBackgroundRemarkName -> {
                // 备注名 → 弹输入框
                if (friendInfo == null) return
                showRemarkDialog(findViewById<TextView>(R.id.tvRemarks).getText().toString())
            }
            R.id.viewBackgroundMoveGroup -> {
                // 移动分组 → 跳转分组选择页
                val groupIntent = Intent(this, FriendSubgroupActivity::class.java)
                // The subgroup id and friend info are passed only when a non-empty
                // classificationId exists; otherwise the subgroup page opens without extras.
                if (friendInfo != null && friendInfo.classificationId != null) {
                    if (friendInfo.classificationId.length > 0) {
                        groupIntent.putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID", friendInfo.classificationId)
                        groupIntent.putExtra("EXTRA_CONTACT_FRIEND_INFO", friendInfo)
                    }
                }
                startActivity(groupIntent)
            }
            R.id.viewBackgroundPersonalSign -> {
                // 个性签名 → 查看签名
                if (friendInfo != null) {
                    val signIntent = Intent(this, FriendSignActivity::class.java)
                    signIntent.putExtra(IntentKeys.contactFriendSign, friendInfo.sign)
                    startActivity(signIntent)
                }
            }
            R.id.viewBackgroundFindChat -> {
                // 查找聊天记录 → 跳转搜索聊天记录页（以 friendId 作为房间 ID）
                if (friendInfo != null) {
                    val searchIntent = Intent(this, ChatRecordSearchSingleActivity::class.java)
                    searchIntent.putExtra("from", 1)
                    // Integer.valueOf throws if friendId is not numeric. A null friendId puts a
                    // null room_id extra.
                    searchIntent.putExtra("room_id", if (friendInfo.friendId != null)
                        Integer.valueOf(friendInfo.friendId) else null)
                    searchIntent.putExtra("room_avatar", friendInfo.avatar)
                    var chatName: String? = ""
                    // The room name prefers the friend note, then the nickname, then an empty
                    // string.
                    if (!TextUtils.isEmpty(friendInfo.friendNote)) {
                        chatName = friendInfo.friendNote
                    } else if (!TextUtils.isEmpty(friendInfo.nickName)) {
                        chatName = friendInfo.nickName
                    }
                    searchIntent.putExtra("room_name", chatName)
                    startActivity(searchIntent)
                }
            }
            R.id.viewBgFindNetChat -> {
                // 查找聊天记录 → 跳转搜索聊天记录页（以 accountId 作为房间 ID）
                if (friendInfo != null) {
                    val searchIntent = Intent(this, ChatRecordSearchSingleActivity::class.java)
                    searchIntent.putExtra("from", 1)
                    // This branch is the same as the one above except that the room id comes from
                    // accountId.
                    searchIntent.putExtra("room_id", if (friendInfo.accountId != null)
                        Integer.valueOf(friendInfo.accountId) else null)
                    searchIntent.putExtra("room_avatar", friendInfo.avatar)
                    var chatName: String? = ""
                    if (!TextUtils.isEmpty(friendInfo.friendNote)) {
                        chatName = friendInfo.friendNote
                    } else if (!TextUtils.isEmpty(friendInfo.nickName)) {
                        chatName = friendInfo.nickName
                    }
                    searchIntent.putExtra("room_name", chatName)
                    startActivity(searchIntent)
                }
            }
            R.id.viewBgRecommendToFriends -> {
                // 推荐好友 → 推荐给好友页
                val recommendIntent = Intent(getActivity(), RecommendToFriendActivity::class.java)
                recommendIntent.putExtra("EXTRA_CONTACT_FRIEND_INFO", friendInfo)
                recommendIntent.putExtra("USER_ID", friendInfo.friendId)
                startActivity(recommendIntent)
            }
            R.id.ivContactFriendInfoShield -> {
                // 屏蔽 → 切换屏蔽标记
                if (friendInfo != null) {
                    // The target value is the opposite of the current mark. Friends are updated by
                    // id through setFriendSettings, non-friends by friendId through
                    // updateFriendMarks, and the result returns under the "shieldMark" tag.
                    pendingShieldMark = if (friendInfo.shieldMark == 0) 1 else 0
                    if (friendInfo.isFriend != 0) {
                        mPresenter.setFriendSettings("", "", pendingShieldMark.toString(), "", "", "",
                            friendInfo.id.toLong(),
                            "shieldMark"
                        )
                    } else {
                        mPresenter.updateFriendMarks("", "", pendingShieldMark.toString(), friendInfo.friendId.toLong(),
                            "shieldMark"
                        )
                    }
                }
            }
            R.id.ivTopConversation -> {
                // 置顶 → 切换置顶标记
                if (friendInfo != null) {
                    // Top marks toggle the same way as shield marks, with the test inverted. The
                    // second argument carries the top mark in both presenter calls.
                    pendingTopMark = if (friendInfo.topMark == 0) 1 else 0
                    if (friendInfo.isFriend == 0) {
                        mPresenter.updateFriendMarks("", pendingTopMark.toString(), "", friendInfo.friendId.toLong(),
                            "topMark"
                        )
                    } else {
                        mPresenter.setFriendSettings("", pendingTopMark.toString(), "", "", "", "",
                            friendInfo.id.toLong(),
                            "topMark"
                        )
                    }
                }
            }
            R.id.dctSendMessage -> {
                // 发消息 → 跳转私聊
                ChatRoomHelper.openPrivateChatWithInfo(getActivity(), friendInfo)
            }
            R.id.dctCall -> {
                // 语音通话 → 发起通话
                if (chatRoom.conversationId != senderId) {
                    if (friendInfo != null) {
                        val room = HChatRoom()
                        room.nickName = friendInfo.nickName
                        room.conversationId = senderId
                        room.conversationType = HChatRoom.getTypeSingle()
                        VoiceCallManager.getInstance().startVoiceCall(
                            DeviceUtils.getContext(), room
                        )
                    }
                } else {
                    VoiceCallManager.getInstance().startVoiceCall(
                        DeviceUtils.getContext(), chatRoom
                    )
                }
            }
            R.id.dctAddFriend -> {
                // 添加好友 → 跳转发送验证页
                if (friendInfo != null && friendInfo.isFriend == 0) {
                    var channel = 0
                    if (chatType == 3) {
                        // In a group context the group id from the member record is sent as the
                        // channel; private chats send 0.
                        channel = groupMember.groupId
                    }
                    SendAddFriendActivity.start(this, friendInfo, channel, chatType)
                }
            }
            R.id.flDeleteMsg -> {
                // 消息定时删除 → 跳转设置页
                ScheduledDeleteMsgActivity.start(this, "private", friendInfo.friendId.toLong())
            }
        }
    }

    /** 事件总线事件处理（主线程） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventMessage<*>) {
        // 2005 only redraws. 2001, 10005 and a 2002 with no data reload from the server. A 2002
        // with data copies just the classification fields. 75 rebinds the delete-cycle label from
        // the local store.
        when (event.code) {
            2005 -> refreshView(groupNote)
            2001 -> mPresenter.loadFriendInfo(senderId.toString())
            10005 -> mPresenter.loadFriendInfo(senderId.toString())
            2002 -> {
                if (event.data != null) {
                    // The cast throws if a 2002 event carries data of a type other than
                    // FriendInfo.
                    val friendInfoPacket = event.data as FriendInfo
                    friendInfo.classificationName = friendInfoPacket.classificationName
                    friendInfo.classificationId = friendInfoPacket.classificationId
                    findViewById<TextView>(R.id.tMoveGroup).text = friendInfoPacket.classificationName
                    refreshView(groupNote)
                } else {
                    mPresenter.loadFriendInfo(senderId.toString())
                }
            }
            75 -> {
                val headerInfo = FriendManager.getFriendInfo(senderId)
                bindFriendInfo(headerInfo)
            }
        }
    }

    /**
     * setContentView must come before initView and loadIntentData, because both look up views by
     * id. EventBus registration happens before any request starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_friend_info)
        EventBus.getDefault().register(this)
        initView()
        loadIntentData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate, so the activity stops receiving events
        // once destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, including a non-Activity one. The
         * two extras are the ones loadIntentData reads.
         */
        fun start(context: Context, chatRoom: HChatRoom, senderId: Int) {
            val intent = Intent(context, FriendInfoActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(IntentKeys.roomInfo, chatRoom)
            intent.putExtra(IntentKeys.senderId, senderId)
            context.startActivity(intent)
        }
    }
}
