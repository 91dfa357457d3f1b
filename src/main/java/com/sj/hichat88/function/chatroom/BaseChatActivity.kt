/*
 * Runs one conversation screen. It resolves an HChatRoom from the launching intent, builds the
 * message RecyclerView and the bottom input tool, and loads a first page of stored messages. After
 * that it keeps the list in step with EventBus events for received messages, send-status changes,
 * finished video downloads, group operations and socket status. onCreate calls initViews, then
 * initAdapter (which ends by calling initListeners), then initData, because each step reads views
 * or objects that the step before it set. Subclasses supply the layout, react through open hooks
 * such as onGroupRoomReady, onSingleRoomReady, reloadMessages and onConversationChanged, and call
 * updateFriendInfo or updateGroupInfo once they hold remote data. The adapter's data list is
 * shared state: handlers edit it in place and then issue the matching notify call themselves.
 */
package com.sj.hichat88.function.chatroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.base.BaseView
import com.evnetor.baseframe.base.MVPBaseActivity
import com.evnetor.baseframe.utils.decoration.BaseItemBottomDecoration
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.SimpleUserInfo
import com.sj.hichat88.bean.even.GroupSetEvent
import com.sj.hichat88.bean.even.LoadDBMessageEven
import com.sj.hichat88.bean.even.MessageReceiveEven
import com.sj.hichat88.bean.even.MessageStateChangeEven
import com.sj.hichat88.bean.even.SocketGroupOpEven
import com.sj.hichat88.bean.even.SocketStatuEvent
import com.sj.hichat88.bean.even.VideoDownLoadFinshedEven
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.DBSearchDataAndPosition
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter
import com.sj.hichat88.function.chatroom.util.CenterLayoutManager
import com.sj.hichat88.function.chatroom.view.ChatBottomToolView
import com.sj.hichat88.function.chatroom.view.ChatMessageMenu
import com.sj.hichat88.function.chatroom.view.ChatSendHelper
import com.sj.hichat88.function.chatroom.view.SocketTipView
import com.sj.hichat88.function.chatroom.view.at.ChatAtMemberDialog
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import com.sj.hichat88.view.MessageEditView

import app.util2.FileUtils

import callback.ChatActionListener
import callback.ChatInputCallback

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

import app.util.DeviceUtils
import app.util.LogUtils
import app.util.ToastUtils

import app.chat.util.DisplayNames
import app.chat.util.TaskExecutor2

import app.chat.util.DateUtils

import api.AppSession

import app.intent.IntentKeys

import app.event.EventMessage

/**
 * Generic over the MVP view and presenter so each subclass keeps its own presenter type; the
 * activity itself is the ChatActionListener handed to bottomToolView.bindView and the callback
 * handed to msgEView.
 */
abstract class BaseChatActivity<V : BaseView, T : BasePresenterImpl<V>> : MVPBaseActivity<V, T>(), ChatActionListener, ChatInputCallback {

    protected lateinit var bottomToolView: ChatBottomToolView

    protected lateinit var tvTitle: TextView
    private var tvPrivateTitle: TextView? = null
    protected lateinit var messageRecycleView: RecyclerView
    protected lateinit var layoutManager: CenterLayoutManager
    protected lateinit var messageAdapter: BaseMessageAdapter
    protected lateinit var clyRoot: ViewGroup
    protected lateinit var socketTipView: SocketTipView
    /**
     * Counts messages that arrived while the list was not at the bottom; it is shown on
     * tvTurnBottom and reset to 0 by scrollToBottom or when updateTurnBottomView finds the last
     * item visible.
     */
    private var unreadCount = 0
    protected lateinit var msgEView: MessageEditView
    protected lateinit var tvTurnBottom: TextView
    protected lateinit var  refreshHeader: SmartRefreshLayout

    /**
     * The setter is private, so only onCreate and onNewIntent in this class replace the room; many
     * members dereference it with !!, so it must be non-null once onCreate has passed its early
     * return.
     */
    protected var chatRoom: HChatRoom? = null
        private set
    /**
     * When set, loadMessages shows the stored messages around this message instead of the newest
     * page; onCreate fills it from the launching intent and onNewIntent refreshes it for the same
     * room.
     */
    private var pendingMessage: ChatMessage? = null
    protected var groupInfo: GroupInfo? = null
    protected lateinit var ivMenu: ImageView
    /**
     * Page length for the first query in loadMessages; later pages use the size carried by
     * LoadDBMessageEven.
     */
    protected val pageSize = 20  // 默认页大小
    /**
     * Built on first access only, so screens that never open the message menu never create it.
     */
    protected val chatMenuHelper: ChatMessageMenu by lazy { ChatMessageMenu(this) }
    protected abstract fun getLayoutResId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        // 不恢复系统保存的 Fragment 状态
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(getLayoutResId())
        // The room comes from the serialized extra first; only when that is missing and a non-zero
        // "conversationId" extra exists is it looked up in the local database, since 0 is the "not
        // given" default of getIntExtra.
        chatRoom = intent.getSerializableExtra(IntentKeys.roomInfo) as HChatRoom?
        pendingMessage = intent.getSerializableExtra(IntentKeys.chatMessage) as ChatMessage?
        val conversationId: Int = intent.getIntExtra("conversationId", 0)
        if (this.chatRoom == null && conversationId != 0) {
            this.chatRoom = ChatRoomDbUtils.findRoomByConversationId(conversationId)
        }
        // Without a room, every later step would fail on the !! dereferences, so the screen shows
        // a toast and closes before any view is set up.
        if (this.chatRoom == null) {
            ToastUtils.postShowToast("缺少会话信息")
            finish()
            return
        }
        // A logged-out session only finishes the screen: EventBus registration, view setup and
        // loading happen only on the logged-in path.
        if (!AppSession.getInstance().isLogin()) {
            this.finish()
        } else {
            EventBus.getDefault().register(this)
            LogUtils.logVerbose("未读消息数：" + this.chatRoom!!.unreadNum)
            // The order matters: initAdapter needs messageRecycleView from initViews, and initData
            // needs the adapter and layoutManager that initAdapter creates.
            this.initViews()
            this.initAdapter()
            this.initData()
        }
    }


    /**
     * Empty hooks called by initData after the first page is loaded, one for "group" rooms and one
     * for every other conversation type.
     */
    protected open fun onGroupRoomReady(room: HChatRoom) {}

    protected open fun onSingleRoomReady(room: HChatRoom) {}

    protected open fun initViews() {
        this.clyRoot = this.findViewById<ViewGroup>(R.id.clyRoot)
        this.bottomToolView = this.findViewById<ChatBottomToolView>(R.id.viewBottomTool)
        this.messageRecycleView = this.findViewById<RecyclerView>(R.id.messageRecycleView)
        this.refreshHeader = this.findViewById<SmartRefreshLayout>(R.id.refreshHeader)
        this.tvTitle = this.findViewById<TextView>(R.id.tvTitle)
        this.socketTipView = this.findViewById<SocketTipView>(R.id.socketTipView)
        this.msgEView = this.findViewById<MessageEditView>(R.id.msg_et_view)
        this.tvTurnBottom = this.findViewById<TextView>(R.id.tvTurnBottom)
        this.ivMenu = this.findViewById<ImageView>(R.id.iv_menu)
        this.bottomToolView.bindView(this.supportFragmentManager, this.chatRoom, this)
        // For "vipAssistant" rooms the fixed prefix is added to the stored nickname; the contains
        // check keeps a second call from adding it twice.
        if ("vipAssistant" == this.chatRoom!!.conversationType && this.chatRoom!!.nickName != null && !this.chatRoom!!.nickName.contains(
                "VIP客服-")
        ) {
            val room: HChatRoom = this.chatRoom!!
            room.nickName = "VIP客服-" + this.chatRoom!!.nickName
        }

        this.tvTitle.setText(this.chatRoom?.nickName ?: "")
    }

    protected fun isAssistantRoom(): Boolean {
        // Substring test against a comma-joined list: "assistant" and "vipAssistant" both match,
        // and so does any type that occurs inside that text.
        return "assistant,vipAssistant".contains(this.chatRoom!!.conversationType)
    }

    protected fun isPrivateOrAssistantRoom(): Boolean {
        return "private,assistant,vipAssistant".contains(this.chatRoom!!.conversationType)
    }

    /**
     * Loads messages before the hooks run, so subclass code in onGroupRoomReady or
     * onSingleRoomReady already sees the first page in the adapter; also re-run when the socket
     * reports type 161.
     */
    protected fun initData() {
        this.loadMessages()
        if (this.chatRoom != null) {
            if ("group" == this.chatRoom!!.conversationType) {
                onGroupRoomReady(chatRoom!!)
            } else {
                onSingleRoomReady(chatRoom!!)
            }
        }
    }

    /**
     * 更新朋友业务话信息
     * @param friendInfo
     */
    protected fun updateFriendInfo(friendInfo: FriendInfo?) {
        if (friendInfo != null) {
            // blackMark 1 is passed on as speaking state 3, and any other value is passed through
            // unchanged, e.g. 0 stays 0.
            var speakingState: Int = friendInfo.blackMark
            if (friendInfo.blackMark == 1) {
                speakingState = 3
            }
            this.bottomToolView.setSpeakingState(speakingState)
            // The friend's avatar fills the room only when the room has none of its own, so an
            // existing room avatar is never replaced.
            if (TextUtils.isEmpty(if (this.chatRoom != null) this.chatRoom!!.avatar else null)
                && !TextUtils.isEmpty(friendInfo.avatar)
            ) {
                if (this.chatRoom != null) {
                    this.chatRoom!!.avatar = friendInfo.avatar
                }
            }
            this.tvTitle.setText(DisplayNames.getFriendDisplayName(friendInfo))
            // Only deleteExpiredMessages returns a list, so only the cycleType branch also prunes
            // the adapter and the bottom tool; the delMsgStartTime branch works on the store alone
            // and leaves this variable null.
            var deleteExpiredMessages: List<ChatMessage>? = null
            if (friendInfo.delMsgStartTime > 0L) {
                ChatMessageStore.deleteMessagesBefore(this.chatRoom!!.conversationId,
                    "private",
                    friendInfo.delMsgStartTime)
            } else {
                deleteExpiredMessages =
                    ChatMessageStore.deleteExpiredMessages(this.chatRoom!!.conversationId,
                        "private",
                        friendInfo.cycleType)
            }
            if (deleteExpiredMessages != null) {
                this.messageAdapter.data.removeAll(deleteExpiredMessages)
                this.messageAdapter.notifyDataSetChanged()
                this.bottomToolView.onMessagesRemoved(deleteExpiredMessages)
            }
        }
        // The not-friend banner is hidden for assistant rooms and for isFriend == 1, and shown in
        // every other case; findViewById may return null because not every layout has it.
        if (!this.isAssistantRoom()) {
            if (friendInfo != null && friendInfo.isFriend == 1) {

                val notFriendView: LinearLayout? = this.findViewById<LinearLayout>(R.id.llyNotFriendView)
                if (notFriendView != null) {
                    notFriendView.setVisibility(View.GONE)
                }
            } else {

                val notFriendView: LinearLayout? = this.findViewById<LinearLayout>(R.id.llyNotFriendView)
                if (notFriendView != null) {
                    notFriendView.setVisibility(View.VISIBLE)
                }
                // Appended after the display name set above, so a non-friend called "Amy" is
                // titled "Amy[临时会话]".
                this.tvTitle.setText(this.tvTitle.text.toString() + "[临时会话]")
            }
        } else {
            val notFriendView: LinearLayout? = this.findViewById<LinearLayout>(R.id.llyNotFriendView)
            if (notFriendView != null) {
                notFriendView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 更新群组信息
     * @param groupInfo
     */
    protected fun updateGroupInfo(groupInfo: GroupInfo?) {
        // A null group is handled as a group that no longer exists: local room, messages, members
        // and cached group are all deleted before the screen closes.
        if (groupInfo == null) {
            // 清理本地的会话、消息、群成员和群数据
            ChatRoomDbUtils.deleteRoom(this.chatRoom)
            ChatMessageStore.clearConversationMessages(this.chatRoom!!.conversationId, this.chatRoom!!.conversationType)
            GroupMemberHelper.deleteByGroupId(this.chatRoom!!.conversationId)
            GroupManager.removeGroup("" + this.chatRoom!!.conversationId)
            // Posts event code 213 with the removed room so other listeners can react to its
            // deletion.
            EventBus.getDefault().post(EventMessage(213, this.chatRoom))
            this.finish()
        } else {
            this.groupInfo = groupInfo
            var deleteExpiredMessages: List<ChatMessage>? = null
            // Same split as updateFriendInfo: delMsgStartTime > 0 deletes by start time in the
            // store only, otherwise expired messages are deleted by cycleType and also removed
            // from the list.
            if (this.groupInfo!!.delMsgStartTime > 0L) {
                ChatMessageStore.deleteMessagesBefore(this.chatRoom!!.conversationId, "group", groupInfo.delMsgStartTime)
            } else {
                deleteExpiredMessages = ChatMessageStore.deleteExpiredMessages(this.chatRoom!!.conversationId, "group", groupInfo.cycleType)
            }
            if (deleteExpiredMessages != null) {
                this.messageAdapter.data.removeAll(deleteExpiredMessages)
                this.messageAdapter.notifyDataSetChanged()
                this.bottomToolView.onMessagesRemoved(deleteExpiredMessages)
            }
            // Admin role and speaking state are refreshed on every call, whichever deletion branch
            // ran.
            this.messageAdapter.setAdminRole(groupInfo.isAdmin)
            this.bottomToolView.updateGroupSpeakState(groupInfo)
        }
    }
    open fun loadMessages() {
        if (this.pendingMessage == null) {
            val room: HChatRoom? = this.chatRoom
            if (room != null) {
                // First page from the store: isFirstPage true with timestamp 0, limited to
                // pageSize, i.e. up to 20 messages.
                val messages: MutableList<ChatMessage>? = ChatMessageStore.queryDBMessageBefore(true, room.conversationId, room.conversationType, 0L, this.pageSize)
                if (messages != null) {
                    // The adapter is emptied first, so an empty result leaves an empty list rather
                    // than the previous conversation's messages.
                    this.messageAdapter.setNewInstance(null)
                    if (messages.size > 0) {
                        val layoutManager: CenterLayoutManager = this.layoutManager
                        val stackFromEnd: Boolean
                        // More than 8 messages anchor the list to the bottom: 20 loaded gives
                        // stackFromEnd true, 5 loaded gives false, so a short chat starts at the
                        // top of the screen.
                        if (messages.size > 8) {
                            stackFromEnd = true
                        } else {
                            stackFromEnd = false
                        }
                        layoutManager.setStackFromEnd(stackFromEnd)
                        this.messageAdapter.setNewInstance(messages)
                    }
                } else {
                    this.messageAdapter.setNewInstance(null)
                }
            }
        } else {
            val chatMessage: ChatMessage? = this.pendingMessage
            // Searches the store for the page that contains the pending message and its index in
            // that page; if nothing is found the adapter is left untouched.
            val searchResult: DBSearchDataAndPosition? = ChatMessageStore.queryAroundPosition(this.chatRoom!!.conversationId, this.chatRoom!!.conversationType, chatMessage)
            if (searchResult != null) {
                this.messageAdapter.setNewInstance(searchResult.localData)
                this.scrollToMessage(searchResult.position)
            }
        }
    }

    /**
     * 列表历史纪录回调
     * @param isFirstPage
     * @param data
     * @param pageSize
     * @param unReadMsgCount
     */
    protected fun onMessagesLoaded(isFirstPage: Boolean, data: List<ChatMessage>, pageSize: Int, unReadMsgCount: Int) {
        // Stops the pull-to-refresh animation after 200 ms whatever the result.
        this.refreshHeader.finishRefresh(200)
        if (data.isNotEmpty()) {
            if (isFirstPage) {
                // stackFromEnd is decided only when the list is still empty, so a later refresh of
                // the first page does not move the anchor the user already sees.
                if (this.messageAdapter.data.size == 0) {
                    val layoutManager: CenterLayoutManager = this.layoutManager
                    val stackFromEnd: Boolean
                    if (data.size > 8) {
                        stackFromEnd = true
                    } else {
                        stackFromEnd = false
                    }
                    layoutManager.setStackFromEnd(stackFromEnd)
                }
                // Goes through the DiffUtil path, which relies on the MsgDiffCallback set in
                // initAdapter.
                this.messageAdapter.setDiffNewData(data.toMutableList())
                this.updateUnreadCount(unReadMsgCount)
            } else {
                // Older pages go in at index 0, above the messages already shown.
                this.messageAdapter.addData(0, data)
            }
            // A short page means the history is used up: 12 rows for a page size of 20 turns
            // pull-to-refresh off, and so does an empty page.
            if (data.size < pageSize) {
                this.refreshHeader.setEnableRefresh(false)
            }
        } else {
            this.refreshHeader.setEnableRefresh(false)
        }
    }


    protected fun showResendDialog(msg: ChatMessage) {
        // The message is resent only on the positive button; cancel just closes the dialog.
        AlertDialog.Builder(this.getActivity()).setMessage("重新发送消息？")
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("确定") { _, _ ->
                // 重新发送消息
                ChatSendHelper.resendMessage(msg)
            }
            .create()
            .show()
    }

    /**
     * Deletes from the store first, then from the list, then recomputes the anchor with the same
     * more-than-8 rule, and finally tells the bottom tool which messages were removed.
     */
    protected fun deleteMessages(msg: List<ChatMessage>) {
        if (msg.isEmpty()) {
            return
        }
        ChatMessageStore.deleteMessages(msg)
        this.messageAdapter.data.removeAll(msg)
        this.layoutManager.setStackFromEnd(this.messageAdapter.data.size > 8)
        this.messageAdapter.notifyDataSetChanged()
        this.bottomToolView.onMessagesRemoved(msg)
    }

    protected fun updateUnreadCount(count: Int) {
        // Zero hides the jump button and clears its tag; any other count scrolls to the first
        // unread message.
        if (count == 0) {
            this.tvTurnBottom.setVisibility(View.GONE)
            this.tvTurnBottom.setTag(null)
        } else {
            // The first unread message is counted back from the end: 30 loaded with 5 unread gives
            // index 25, while 50 unread gives -20, which is clamped to 0.
            var index: Int = this.messageAdapter.data.size - count
            if (index < 0) {
                index = 0
            }
            // The room's unread number is reset locally once the screen has jumped to the unread
            // messages.
            chatRoom?.unreadNum = 0
            this.scrollToMessage(index)
        }
    }

     /**
      * Also clears the arrival counter and hides the jump button before any scrolling.
      */
     override  fun scrollToBottom() {
        this.unreadCount = 0
        this.tvTurnBottom.setVisibility(View.GONE)
        // The smooth scroll is posted 200 ms later so the list can lay out an item that was just
        // added before scrolling to it.
        if (this.layoutManager.findLastVisibleItemPosition() != this.messageAdapter.data.size) {
            this.messageRecycleView.postDelayed({
                this.messageRecycleView.smoothScrollToPosition(this.messageAdapter.data.size)
            }, 200L)
        }
    }

    override fun onRequestPermissions(tip: String, vararg data: String) {
        // All permission requests from the input views go through EasyPermissions with request
        // code 100.
        EasyPermissions.requestPermissions(this, tip, 100, *data)
    }
    override fun onActionCancel() {
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens.
     */
    protected open fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = getCurrentFocus()
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    protected open fun initListeners() {
        // msgEView的回调
        this.msgEView.setMultMsgCallback(this)
        // tvPrivateTitle is looked up only for "private" rooms and stays null for every other
        // type.
        if (this.chatRoom?.conversationType == "private") {
            this.tvPrivateTitle = this.findViewById<TextView>(R.id.tv_title)
        }
        // 设置滚动监听
        this.messageRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // When scrolling stops, the floating date label is hidden and the jump button
                    // is recomputed from the last visible row.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        this@BaseChatActivity.findViewById<TextView>(R.id.tvShowItemTime)
                            .setVisibility(View.GONE)
                        this@BaseChatActivity.updateTurnBottomView()
                    }

                    // Starting a drag closes the keyboard and any open bottom panel so the list
                    // gets the full screen.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // 用户正在拖动
                        this@BaseChatActivity.hideSoftInput()
                        // 收起底部面板
                        this@BaseChatActivity.bottomToolView.hidePanelsIfShown()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the list moves, the floating label shows the time of the first visible
                // message; getItem returning null for that position leaves the label as it is.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    val currentItem: ChatMessage? =
                        this@BaseChatActivity.messageAdapter.getItem(this@BaseChatActivity.layoutManager.findFirstVisibleItemPosition())
                    if (currentItem != null) {
                        if (!this@BaseChatActivity.findViewById<TextView>(R.id.tvShowItemTime)
                                .isShown()
                        ) {
                            this@BaseChatActivity.findViewById<TextView>(R.id.tvShowItemTime)
                                .setVisibility(View.VISIBLE)
                        }
                        this@BaseChatActivity.findViewById<TextView>(R.id.tvShowItemTime)
                            .text = DateUtils.formatMessageTime(currentItem.createTimestamp)
                    }
                }
            }
        }
        )

        // item点击事件
        this.messageAdapter.setOnItemClickListener { _, _, position ->
            if (this.messageAdapter.isMultiSelectMode()) {
                // 多选模式下选中或者取消
                this@BaseChatActivity.messageAdapter.toggleSelection(position)
            }
        }
    }

    protected open fun initAdapter() {

        // The adapter is created before any listener is set, because initListeners, called at the
        // end, registers handlers on it.
        this.messageAdapter = BaseMessageAdapter(this.chatRoom)
        (this.messageRecycleView.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        // Change animations are first turned off on the default animator and then the animator is
        // removed entirely, so notifyItemChanged redraws rows without animation.
        this.messageRecycleView.setItemAnimator(null as RecyclerView.ItemAnimator?)
        this.messageRecycleView.setAdapter(this.messageAdapter)
        // The layout manager is kept in a field because stackFromEnd and the visible-position
        // queries in other methods go through it.
        this.layoutManager = CenterLayoutManager(this as Context)
        this.messageRecycleView.setLayoutManager(this.layoutManager as RecyclerView.LayoutManager)
        this.messageRecycleView.addItemDecoration(BaseItemBottomDecoration(7))
        // setDiffNewData in onMessagesLoaded depends on this diff callback.
        this.messageAdapter.setDiffCallback(MsgDiffCallback())
        this.initListeners()
    }

    protected fun updateTurnBottomView() {
        // Positions are 0-based, so adding 1 turns the last visible position into a count: with 40
        // items and position 29 visible, 30 != 40 and the button is shown.
        val lastVisibleCount: Int = this.layoutManager.findLastVisibleItemPosition() + 1
        val itemCount: Int = this.messageAdapter.itemCount
        this.tvTurnBottom.setTag(null as Any?)
        if (lastVisibleCount != itemCount) {
            this.tvTurnBottom.setVisibility(View.VISIBLE)
            // With unread arrivals the button uses the counter background and shows the number,
            // e.g. "3"; otherwise it shows the plain arrow with no text.
            if (this.unreadCount != 0) {
                this.tvTurnBottom.setBackground(DeviceUtils.getDrawable(R.drawable.icon_turn_bottom_third))
                this.tvTurnBottom.setText(this.unreadCount.toString())
            } else {
                this.tvTurnBottom.setBackground(DeviceUtils.getDrawable(R.drawable.icon_turn_bottom))
                this.tvTurnBottom.setText("")
            }
        } else {
            // Reaching the last item counts as having read everything that arrived.
            this.unreadCount = 0
            this.tvTurnBottom.setVisibility(View.GONE)
        }
    }

    override fun onSendMessage(
        chatMessage: ChatMessage?,
        text: String?,
        contentType: Int,
        atUsers: List<SimpleUserInfo>?,
        files: List<LocalFile>,
    ) {
        // null for text over 4000 characters or a missing room; the helper has shown why.
        val msg = ChatSendHelper.createChatMessage(this.chatRoom,
            chatMessage,
            text,
            contentType,
            atUsers,
            files) ?: return
        // The new message is shown before it is sent; its send status is updated later by the
        // MessageStateChangeEven handler, which finds it by localMsgId.
        this.messageAdapter.data.add(msg)
        this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
        this.scrollToBottom()
        ChatSendHelper.sendMessage(msg)
    }

    override fun onSendEmojiFile(uploadFileInfo: LocalFile, sendType: Int) {
        // A fileId of 0 means the emoji file information could not be obtained, so only a toast is
        // shown and nothing is added.
        if (uploadFileInfo.fileId != 0L) {
            val msg = ChatSendHelper.createTypedMessage(this.chatRoom, uploadFileInfo, sendType, "")
            this.messageAdapter.data.add(msg)
            this.messageAdapter.notifyDataSetChanged()
            this.scrollToBottom()
        } else {
            ToastUtils.postShowToast("获取表情文件信息失败")
        }
    }

    override fun onAtInput(inputView: EditText) {
        // The @-member picker opens only in rooms outside private and assistant types; it reads
        // groupInfo!!, so updateGroupInfo must already have stored the group.
        if (!this.isPrivateOrAssistantRoom()) {
            ChatAtMemberDialog(this,
                this.chatRoom!!.conversationId,
                this.groupInfo!!.isAdmin,
                inputView).show()
        }
    }

    override fun onCountChanged(size: Int) {
    }

    /**
     * 查看会话消息
     * @param position
     */
    protected fun scrollToMessage(position: Int) {
        // Out-of-range positions are ignored, e.g. position 5 with 5 messages does nothing.
        if (position >= 0 && this.messageAdapter.data.size > position) {
            // Runs once the main queue is idle, after pending layout work; returning false removes
            // the handler so it fires only once.
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                this.messageRecycleView.scrollToPosition(position)
                this.messageRecycleView.smoothScrollToPosition(position)
                // The bounds are checked again because the list may have shrunk before the queue
                // became idle.
                if (this.messageAdapter.data.size > position) {
                    (this.messageAdapter.data
                        .get(position) as ChatMessage).shouldShowReplyAnimator = 1
                    this.messageAdapter.notifyItemChanged(position)
                }
                false
            })
        }
    }


    protected fun scrollToMessageWithState(position: Int) {
        if (position >= 0 && this.messageAdapter.data.size > position) {
            // Unlike scrollToMessage, this scrolls through the layout manager with a fresh State
            // and no jump first.
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                this.layoutManager.smoothScrollToPosition(this.messageRecycleView,
                    RecyclerView.State(),
                    position)
                if (this.messageAdapter.data.size > position) {
                    (this.messageAdapter.data
                        .get(position) as ChatMessage).shouldShowReplyAnimator = 1
                    // The notify position is shifted by the header count, so with one header the
                    // message at data index 4 is redrawn at adapter position 5.
                    this.messageAdapter.notifyItemChanged(position + this.messageAdapter.headerLayoutCount)
                }
                false
            })
        }
    }

    /**
     * 切换多选模式，并显示或隐藏 msgEView
     * 
     * @param isVisible
     */
    protected fun setMultiSelectMode(isVisible: Boolean) {
        // The edit view is shown only while multi-select is on.
        messageAdapter.setMultiSelectMode(isVisible)
        msgEView.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, and only for request code 10086 with a non-empty
        // "selectItems" list of paths.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                10086 -> {
                    if (data != null) {
                        val list: ArrayList<String>? =
                            data.getStringArrayListExtra("selectItems")
                        if (list != null && !list.isEmpty()) {
                            val fileList: MutableList<LocalFile> = ArrayList()
                            for (filePath in list) {
                                val file: LocalFile = LocalFile()
                                file.setOriginPath(filePath)
                                // Each path becomes a LocalFile with type 13001 when FileUtils
                                // sees a video and 13000 otherwise, before the list is handed to
                                // the bottom tool.
                                file.setFileType(if (FileUtils.isVideoFile(filePath)) 13001 else 13000)
                                fileList.add(file)
                            }
                            this.bottomToolView.setSelectedFiles(fileList)
                        }
                    }
                }
            }
        }
    }

    /**
     * The store is queried on the io scheduler and the result is delivered on the main thread; the
     * adapter's earliest createTimestamp is the cursor for the older page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loadEven: LoadDBMessageEven) {
        Observable.create<List<ChatMessage>>(object : ObservableOnSubscribe<List<ChatMessage>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<List<ChatMessage>>) {
                emitter.onNext(ChatMessageStore.queryDBMessageBefore(loadEven.isFirstPage,
                    chatRoom!!.conversationId,
                    chatRoom!!.conversationType,
                    messageAdapter.firstCreateTimestamp,
                    loadEven.loadPageSize))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            Observer<List<ChatMessage>> {
            override fun onSubscribe(d: Disposable) {
            }

            // Results reach onMessagesLoaded on the main thread; errors only end the refresh.
            override fun onNext(datas: List<ChatMessage>) {
                this@BaseChatActivity.onMessagesLoaded(loadEven.isFirstPage,
                    datas,
                    loadEven.loadPageSize,
                    loadEven.unreadSize)
            }

            // A failed query only ends the refresh animation with a failure state; the list is not
            // changed.
            override fun onError(e: Throwable) {
                this@BaseChatActivity.refreshHeader.finishRefresh(false)
            }

            override fun onComplete() {
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(event: GroupSetEvent) {
        // Each event code has its own branch and any other type is ignored.
        when (event.type) {
            57 ->
                onSendMessage(null, "LQBAit[0]  " + event.info, 11000, ArrayList(), ArrayList())

            66 -> {
                // Code 66 empties the visible list and resets the anchor; the store is not touched
                // here.
                this.messageAdapter.data.clear()
                this.messageAdapter.notifyDataSetChanged()
                this.layoutManager.setStackFromEnd(false)
            }

            // Code 17096 removes event.msgs from both the store and the list through
            // deleteMessages.
            17096 -> this.deleteMessages(event.msgs)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.getSerializableExtra(IntentKeys.roomInfo) != null) {
            val newChatRoom =
                intent.getSerializableExtra(IntentKeys.roomInfo) as HChatRoom?

            if (newChatRoom == null) {
                ToastUtils.postShowToast("缺少会话信息")
                return
            }
            // 切换到其他会话时先保存当前会话的草稿
            if (this.chatRoom == null || newChatRoom.conversationId != this.chatRoom!!.conversationId || newChatRoom.conversationType != this.chatRoom!!.conversationType) {
                // A different conversation id or type saves the current room's draft before the
                // room is swapped and the hook reloads.
                bottomToolView.saveDraft(chatRoom)
                this.chatRoom = newChatRoom
                this.reloadMessages()
            } else if (intent.getSerializableExtra(IntentKeys.chatMessage) != null) {
                // For the same room, only a new target message triggers a reload, which then shows
                // the messages around it.
                this.pendingMessage =
                    intent.getSerializableExtra(IntentKeys.chatMessage) as ChatMessage
                this.reloadMessages()
            }
        }
    }

    /**
     * Empty here; onNewIntent relies on subclasses to reload the screen after changing chatRoom or
     * pendingMessage.
     */
    protected open fun reloadMessages() {
    }

    override fun onPause() {
        super.onPause()
        // The room is copied into a local value so the background task still clears the room that
        // was being shown even if chatRoom changes before it runs.
        if (AppSession.getInstance().isLogin() && this.chatRoom != null) {
            val room: HChatRoom = this.chatRoom!!
            TaskExecutor2.getInstance().execute(Runnable {
                ChatRoomDbUtils.clearUnread(room.conversationId, room.conversationType)
                ChatMessageStore.clearGroupNotices(room.conversationId)
                // The posted event has send status 3; this screen's own handler ignores it, since
                // it acts only on 2 and on -1, 0 and 1.
                EventBus.getDefault().post(MessageStateChangeEven(10002, room.conversationId, room.conversationType, 3, "", 0L))
            })
        }
    }

    override fun skipStateBar(): Boolean {
        // Switches the status bar to dark icons; returning true tells the base class the status
        // bar is already handled.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        return true
    }

    protected open fun onConversationChanged(conversationId: Int, conversationType: String) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(messageState: MessageStateChangeEven) {
        // Only events for this exact conversation id and type are handled.
        if (messageState.conversationType.equals(this.chatRoom!!.conversationType) && messageState.conversationId == this.chatRoom!!.conversationId) {
            val sendStatus: Int = messageState.msgSendStatus
            // Statuses -1, 0 and 1 concern one message; 2 marks every loaded message as read; any
            // other value does nothing.
            if (sendStatus != -1 && sendStatus != 0 && sendStatus != 1) {
                if (sendStatus == 2) {
                    val iterator: Iterator<*> = this.messageAdapter.data.iterator()

                    while (iterator.hasNext()) {
                        (iterator.next() as ChatMessage).readMark = 1
                    }

                    this.messageAdapter.notifyDataSetChanged()
                }
            } else {
                // The message is found by its local id, so it matches even before the server has
                // given it a msgId.
                val chatMessages: MutableList<ChatMessage>? = this.messageAdapter.data
                val index: Int = ChatSendHelper.indexOfLocalMsgId(messageState.localMsgId, chatMessages)
                if (index >= 0) {
                    // Status 0 only redraws the row; -1 and 1 also copy the status and the server
                    // msgId into the loaded message.
                    if (messageState.msgSendStatus == 0) {
                        this.messageAdapter.notifyItemChanged(index)
                    } else {
                        (this.messageAdapter.data[index] as ChatMessage).msgSendStatus = messageState.msgSendStatus
                        (this.messageAdapter.data[index] as ChatMessage).msgId = messageState.msgId
                        this.messageAdapter.notifyItemChanged(index)
                        LogUtils.logVerbose(
                            "SocketTag 消息发送" + (if (messageState.msgSendStatus == 1) "成功" else "失败,currentTime:" + System.currentTimeMillis())
                        )
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(videoEven: VideoDownLoadFinshedEven) {
        // A finished download for this room redraws only the first loaded message with the same
        // msgId and content type 13001, the type given to video files above.
        if (videoEven.conversationId == this.chatRoom!!.conversationId
            && videoEven.conversationType.equals(this.chatRoom!!.conversationType)
        ) {
            val itemCount = messageAdapter.itemCount
            if (itemCount == 0) return
            for (i in 0 until itemCount) {
                val item = messageAdapter.getItem(i)
                if (item != null) {
                    val itemMsgId = item.msgId
                    val videoMsgId = videoEven.msgId
                    // A null msgId from the event matches nothing, so no row is redrawn.
                    if (videoMsgId != null && itemMsgId == videoMsgId && item.contentType == 13001) {
                        messageAdapter.notifyItemChanged(i)
                        break
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(messageEven: MessageReceiveEven) {
        // Messages for other conversations are ignored, and content type 17082 is never added to
        // the list.
        if (messageEven.chatMessage
                .conversationType.equals(this.chatRoom!!.conversationType)
            && messageEven.chatMessage.conversationId == this.chatRoom!!.conversationId
        ) {
            // 新消息到达
            if (messageEven.chatMessage.contentType == 17082) return
            // 列表中已有相同 msgId 的消息时不再添加
            if (this.messageAdapter.data.filter {
                    // A msgId already in the list is skipped as a duplicate, but a msgId of 0 is
                    // always inserted.
                    messageEven.chatMessage.msgId == it.msgId
                }.isEmpty() || messageEven.chatMessage.msgId == 0L) {
                // Whether the list was at the bottom is read before insertion, since the new row
                // changes what can still be scrolled.
                val atBottom = !this.messageRecycleView.canScrollVertically(1)
                this.messageAdapter.insertMessageSorted(messageEven.chatMessage)
                //是否滚动到最新
                if (atBottom) {
                    this.scrollToBottom()
                } else {
                    this.unreadCount++
                    this.updateTurnBottomView()
                }
                // Called after every accepted insert, so subclasses see each new message for this
                // conversation.
                this.onConversationChanged(this.chatRoom!!.conversationId, this.chatRoom!!.conversationType)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(groupEven: SocketGroupOpEven) {
        // Group operations are ignored in private and assistant rooms and for any other group id.
        if (isPrivateOrAssistantRoom()) return
        if (groupEven.conversationId.toInt() != this.chatRoom!!.conversationId) return
        when (groupEven.evenName) {
            // 1009 reloads the group, shows one of two toasts for content types 17020 and 17021,
            // and refreshes the speaking state.
            1009 -> {
                this.groupInfo = GroupManager.getGroup(groupEven.conversationId.toInt())
                if (groupEven.contentType == 17020) {
                    // 禁言
                    ToastUtils.postShowToast("已开启全员禁言")
                } else if (groupEven.contentType == 17021) {
                    ToastUtils.postShowToast("已关闭全员禁言")
                }
                this.bottomToolView.updateGroupSpeakState(this.groupInfo)
            }
            10007 ->                 // 群成员变动
                if (groupEven.contentType == 17014 && groupEven.isReceiverIncludeMySelf) {
                    // 自己被踢出群
                    ToastUtils.postShowToast("您已被移除群聊")
                    this.finish()
                } else {
                    this.messageAdapter.data.add(groupEven.message)
                    this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
                    this.scrollToBottom()
                    // 聊天页头部成员数量变动
                    val memberCount = GroupMemberHelper.getGroupMembers(this.groupInfo!!.id.toInt()).size
                    this.tvTitle.setText(this.groupInfo!!.groupName + "(" + memberCount + ")")
                }

            // 10008 reloads the group, refreshes the title and appends the event message.
            10008 -> {
                this.groupInfo = GroupManager.getGroup(groupEven.conversationId.toInt())
                this.tvTitle.setText(this.groupInfo?.groupName)
                this.messageAdapter.data.add(groupEven.message)
                this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
                this.scrollToBottom()
            }
            // 10010 shows a toast and closes the screen without changing local data.
            10010 -> {
                ToastUtils.postShowToast("群主已解散该群")
                this.finish()
            }
            10011 -> {
                this.groupInfo = GroupManager.getGroup(groupEven.conversationId.toInt())
                // The speaking state is refreshed only when the current user is among the
                // receivers; the anchor is recomputed from the count before the new row is added.
                if (groupEven.isReceiverIncludeMySelf) {
                    this.bottomToolView.updateGroupSpeakState(this.groupInfo)
                }
                this.layoutManager.setStackFromEnd(this.messageAdapter.data.size > 8)
                this.messageAdapter.data.add(groupEven.message)
                this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
                this.scrollToBottom()
            }
            10012 -> {
                this.groupInfo = GroupManager.getGroup(groupEven.conversationId.toInt())
                this.bottomToolView.updateGroupSpeakState(this.groupInfo)
                this.messageAdapter.data.add(groupEven.message)
                this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
                this.scrollToBottom()
            }
            // 10013 uses the groupInfo already held rather than reloading it, and updates the
            // speaking state only for the current user.
            10013 -> {
                if (groupEven.isReceiverIncludeMySelf) {
                    this.bottomToolView.updateGroupSpeakState(this.groupInfo)
                }
                this.messageAdapter.data.add(groupEven.message)
                this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
                this.scrollToBottom()
            }
            // 10016 always refreshes the speaking state from the held groupInfo before appending
            // the message.
            10016 -> {
                this.bottomToolView.updateGroupSpeakState(this.groupInfo)
                this.messageAdapter.data.add(groupEven.message)
                this.messageAdapter.notifyItemInserted(this.messageAdapter.data.size - 1)
                this.scrollToBottom()
            }
        }
    }
    // 更新聊天页顶部连接状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(socketEven: SocketStatuEvent) {
        // Type 161 reloads the first page and re-runs the room hooks through initData; the tip
        // view is updated for every type.
        if (socketEven.type == 161) {
            initData()
        }
        socketTipView.showStatus(socketEven.type)
    }

}
