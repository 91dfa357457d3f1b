/*
 * Runs one chat screen for private, assistant and group conversations on top of BaseChatActivity.
 * It wires views and click handlers, forwards user actions to ChatRoomPresenter, and handles the
 * presenter's ChatRoomView callbacks (onGroupRoomReady, showGroupInfo, showGroupMembers,
 * showPushOrder, showTopMessages and others), which fill the title, function bar, banner, marquee
 * and pinned-message view. EventBus events on the main thread update the input bar, group state
 * and pins, or close the screen. Shared state is chatRoom and groupInfo from the base class,
 * isOpenOrder, which blocks the push-order views, and the banner container's tag, which keeps the
 * banner hidden once set.
 */
package com.sj.hichat88.function.chatroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.AppSession
import api.AudioRecorder
import app.intent.IntentKeys
import app.event.EventMessage
import app.chat.util.DialogHelper
import app.chat.util.DisplayNames
import app.chat.util.LinkUtils
import app.util.DeviceUtils
import app.util.ToastUtils
import com.evnetor.baseframe.view.webview.BaseWebViewActivity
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
import com.sj.hichat88.function.chatroom.util.FunctionBarController
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.function.chatroom.view.ChatSendHelper
import com.sj.hichat88.function.chatroom.view.ChatTopMessageView
import com.sj.hichat88.function.chatroom.view.FrameAnimationController
import com.sj.hichat88.function.conversation.adapter.ImageAdapter
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity
import com.sj.hichat88.function.conversation.group.groupinfosetting.GroupInfoSettingActivity
import com.sj.hichat88.function.fragment.VipFragment
import com.sj.hichat88.function.main.DecorateActivity
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.FriendManager
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper
import com.sj.hichat88.view.DiscountView
import com.sj.hichat88.view.dialog.CheckDialog
import com.sj.hichat88.view.dialog.DeleteOptionDialog
import com.sj.hichat88.view.dialog.GroupManagerDialog
import com.sj.hichat88.view.dialog.PushOrderDialog
import com.sj.hichat88.view.dialog.PushOrderListDialog
import com.sj.hichat88.view.marquee.MarqueeRecyclerViews
import com.sj.hichat88.view.marquee.TextMarqueeAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * FileName: ChatRoomActivity
 * Description: 聊天室Activity，继承BaseChatActivity
 */
class ChatRoomActivity : BaseChatActivity<ChatRoomView, ChatRoomPresenter>(), ChatRoomView,
    View.OnClickListener {
    /**
     * Function-bar list: bound to utilLazy in setupFunctionMenu and hidden for private rooms in
     * reloadMessages.
     */
    private lateinit var rvFunction: RecyclerView
    /**
     * Created on first access and then reused, so setupFunctionMenu, showGroupInfo and
     * reloadMessages all work on one controller and its onFunctionClick callback.
     */
    private val utilLazy: FunctionBarController by lazy { FunctionBarController() }
    /**
     * Created by showPushOrder the first time a class type 3 or 5 group shows push orders, then
     * reused; set to null in onDestroy.
     */
    private var marqueeAdapter: TextMarqueeAdapter? = null
    /**
     * Pinned-message strip: bound in initListeners, filled by showTopMessages, and its count caps
     * pinning in onTopStateChanged.
     */
    private lateinit var topMsgView: ChatTopMessageView
    private lateinit var marqueeView: MarqueeRecyclerViews
    private lateinit var llMrv: LinearLayout
    private lateinit var discountView: DiscountView
    /**
     * Its tag also works as a flag: any non-null tag stops showBanners from making it visible. The
     * tag is set for private rooms in initViews and when the user closes the banner.
     */
    private lateinit var bannerContainer: FrameLayout

    /**
     * Called from onGroupRoomReady after groupInfo is read from the local cache. Rooms whose
     * className is "普通群" get no function bar. A null groupInfo makes the equals check false, so
     * the bar is still set up.
     */
    private fun setupFunctionMenu() {
        if (groupInfo?.className.equals("普通群")) {
            return
        }
        val chatUtil = utilLazy
        chatUtil.bindRecyclerView(rvFunction)

        // 没有头部时添加占位头部
        if (!messageAdapter.hasHeaderLayout()) {
            // Pads the top of the list by 40dp. The header is added only when the adapter has
            // none, so repeated calls never stack spacers.
            placeholderView.minimumHeight = DeviceUtils.dpToPx(40f)
            messageAdapter.addHeaderView(placeholderView)
        }
        // Function-bar codes: -1 removes the spacer header, 1 opens the push-order list unless
        // isOpenOrder is set, 4 opens the group-manager dialog, 3 posts event 212 and closes the
        // room, and 2 or 5 open VipFragment in DecorateActivity. Other codes do nothing. The
        // click@ label lets case 1 return from the lambda only.
        utilLazy.onFunctionClick = click@{ type ->
            when (type) {
                -1 -> {
                    if (messageAdapter.hasHeaderLayout()) {
                        messageAdapter.removeHeaderView(placeholderView)
                    }
                }

                1 -> {
                    if (isOpenOrder) {
                        ToastUtils.showToast("目前推单内容无法查看，请联系群管！")
                        return@click
                    }
                    PushOrderListDialog.showDialog(
                        supportFragmentManager,
                        chatRoom!!.conversationId.toString(),
                        "PushOrderListDialog"
                    )
                }

                4 -> {
                    GroupManagerDialog.show(
                        supportFragmentManager,
                        chatRoom!!.conversationId,
                        "GroupManagerDialog"
                    )
                }

                3 -> {
                    // Code 212 has no branch in this activity's own onEventMainThread, so only
                    // other subscribers act on it before finish runs.
                    EventBus.getDefault().post(EventMessage<Any>(212))
                    finish()
                }

                2, 5 -> {
                    DecorateActivity.start(this, VipFragment::class.java, null)
                }
            }
        }

    }

    /**
     * Plain View used only as the list's spacer header; lazy so it is built with the activity as
     * context on first use.
     */
    private val placeholderView: View by lazy { View(this) }

    /**
     * Set by showPushOrder when the server's isOpenOrder is 1. While true, function-bar case 1 and
     * tvMore show a toast instead of opening push orders. It starts false, so clicks before the
     * first push-order answer still open the dialogs.
     */
    private var isOpenOrder = false
    private var pushOrderListDialog: PushOrderListDialog? = null

    /**
     * 布局资源
     */
    override fun getLayoutResId() = R.layout.activity_chat

    /**
     * 初始化监听器
     */
    override fun initListeners() {
        // Base-class listeners are installed first; the handlers below are added to them.
        super.initListeners()

        // 设置点击监听
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // These plain clicks all go to onClick(View), which branches on the view id.
        ivMenu.setOnClickListener(this)
        tvTurnBottom.setOnClickListener(this)
        messageRecycleView.setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddFriend).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNotFriendViewIgnore).setOnClickListener(this)
        // Same isOpenOrder gate as function-bar case 1, but opens the single push-order dialog for
        // this conversation.
        findViewById<TextView>(R.id.tvMore).setOnClickListener({ view ->
            if (isOpenOrder) {
                ToastUtils.showToast("目前推单内容无法查看，请联系群管！")
                return@setOnClickListener
            }
            PushOrderDialog.show(this, chatRoom!!.conversationId.toString())
        })
        // 设置置顶消息点击监听
        topMsgView.bind(chatRoom) { msgId -> scrollToMessageById(msgId) }
        // 设置刷新监听
        refreshHeader.setOnRefreshListener { mPresenter.loadMessages(false, chatRoom!!, pageSize, messageAdapter.getFirstMsgId()) }

        // 长按事件处理
        messageAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            val item = messageAdapter.getItem(position)
            // Long-pressing an avatar in a group inserts an @mention of that sender. The label is
            // "nick(note)" when the member has an assistantNote, otherwise the sender's display
            // name. Outside groups groupInfo is null and nothing happens; a member missing from
            // the local table is also ignored.
            if (view.id == R.id.iv_icon_avatar) {
                groupInfo?.let {
                    val groupMember = GroupMemberHelper.getGroupMember(it.id.toInt(), messageAdapter.getItem(position).senderId)
                    if (groupMember != null) {
                        val name = if (groupMember.accountVo != null && !TextUtils.isEmpty(groupMember.accountVo.assistantNote)) {
                            groupMember.accountVo.nickName + "(" + groupMember.accountVo.assistantNote + ")"
                        } else {
                            DisplayNames.getSenderDisplayName(chatRoom!!.conversationId, item)
                        }
                        // The first argument is the bare nickname, or empty when accountVo is
                        // null; the member's accountId is narrowed to Int.
                        bottomToolView.insertAtMention(if (groupMember.accountVo != null) groupMember.accountVo.nickName else "", name, groupMember.accountId.toInt())
                    }
                }
            } else {
                // Rows still sending (status 0) get no menu, and none is shown while the mute view
                // is up. Both cases still return true, so the long press counts as handled.
                if (item.msgSendStatus == 0) {
                    return@setOnItemChildLongClickListener true
                }
                if (bottomToolView.isNoTalkingShown()) {
                    return@setOnItemChildLongClickListener true
                }
                // The menu gets the group's isAdmin value, or 0 outside groups.
                this.chatMenuHelper.showMenu(groupInfo?.isAdmin ?: 0, item, view, position, this, false)
            }
            true }

        // 点击事件处理
        messageAdapter.setOnItemChildClickListener(
            { adapter, view, position ->
                if (DeviceUtils.isFastClick()) return@setOnItemChildClickListener
                // Each branch is keyed on the id of the tapped child view; ids without a branch
                // are ignored. The fast-click guard above drops quick repeats before any branch
                // runs.
                val message = messageAdapter.getItem(position)
                when (view.id) {
                    R.id.tvTopTip, R.id.ivClose -> {
                        ChatSendHelper.handleTip(message)
                    }

                    R.id.iv_anim_sendloading -> showResendDialog(message)

                    R.id.flyVideo -> ChatSendHelper.openMessageMedia(message)

                    R.id.cardview -> ChatSendHelper.showChatImages(messageAdapter.data, position)

                    // Both ids re-edit the message through ChatSendHelper.reEdit.
                    R.id.backMsgEditLayout, 2131298156 -> {
                        ChatSendHelper.reEdit(message)
                    }

                    R.id.pushOrderTip -> {
                        ChatSendHelper.handlePushOrder(messageAdapter.data, position)
                    }

                    R.id.llyTipsMore -> showChatMessageMenu(message)

                    // Contact-card row: businessBody is parsed as SimpleUserInfo and that user's
                    // profile opened. A missing body or a null parse result does nothing.
                    R.id.cardView -> {
                        val businessBody = message.businessBody
                        if (businessBody != null) {
                            val cardBean =
                                ChatSendHelper.parseBusinessBody(businessBody, SimpleUserInfo::class.java)
                            if (cardBean != null) ChatSendHelper.openUserInfo(
                                cardBean,
                                getActivity(),
                                chatRoom,
                                cardBean.userId
                            )
                        }
                    }

                    // Tapping the quoted name in a reply finds the quoted msgId among the loaded
                    // messages with indexOfMsgId and scrolls to that index. A body or reply head
                    // that is missing does nothing.
                    R.id.tvReferenceName -> {
                        val businessBody = message.businessBody
                        if (businessBody != null) {
                            val replyMsgBody =
                                ChatSendHelper.parseBusinessBody(businessBody, ReplyMsgBody::class.java)
                            if (replyMsgBody != null) {
                                val replyHead = replyMsgBody.replyMessageHead
                                if (replyHead != null) {
                                    scrollToMessageWithState(
                                        ChatSendHelper.indexOfMsgId(
                                            replyHead.msgId,
                                            messageAdapter.data
                                        )
                                    )
                                }
                            }
                        }
                    }

                    R.id.iv_icon_avatar -> {
                        // Assistant rooms ignore avatar taps.
                        if (isAssistantRoom()) return@setOnItemChildClickListener
                        if ("group" == chatRoom?.conversationType && groupInfo != null) {
                            // A sender missing from the local member table is treated as having
                            // left: toast and stop.
                            val groupMember = GroupMemberHelper.getGroupMember(
                                groupInfo!!.id.toInt(),
                                message.senderId
                            )
                                ?: run {
                                    ToastUtils.showToast("该成员已退出群聊")
                                    return@setOnItemChildClickListener
                                }
                            // Decides whether a group member's profile may open. With
                            // addFriendFlag 0 it opens if the viewer is an admin or the member's
                            // status is non-zero. With any other flag it opens unless the viewer
                            // and the member both have accountType 3. Example: flag 1 and both
                            // type 3 gives the text_friend_verify_only_vip toast.
                            val needMerge =
                                if (groupInfo!!.addFriendFlag == 0) (groupInfo!!.isAdmin != 0 || groupMember.status != 0) else !(AppSession.getInstance()
                                    .getUserInfo().accountType == 3 && groupMember.accountVo.accountType == 3)
                            if (needMerge) {
                                ChatSendHelper.openFriendInfo(chatRoom, message.senderId)
                            } else {
                                ToastUtils.showToast(getActivity().getString(R.string.text_friend_verify_only_vip))
                            }
                        } else {
                            // Private rooms, and group rooms whose groupInfo is not loaded, open
                            // the profile directly.
                            ChatSendHelper.openFriendInfo(chatRoom, message.senderId)
                        }
                    }

                    // Only in private or assistant rooms: a choice dialog pre-filled with "我是"
                    // plus the username. Whatever text is entered is sent as the friend request
                    // for this conversation id with fixed flags "1", "0", "0".
                    R.id.tvAddFriend -> {
                        if (isPrivateOrAssistantRoom()) {
                            DialogHelper.showChoiceDialog(
                                this,
                                "对方启用了朋友验证",
                                "你需要发送验证申请，对方通过后你",
                                "我是" + AppSession.getInstance().getUserInfo().username
                            ) { content ->
                                mPresenter.sendAddFriendRequest(chatRoom!!.conversationId.toString(), "1", "0", "0", "", content.toString(), "")
                            }
                        }
                    }

                    // In private or assistant rooms this id starts bottomToolView.addFriend.
                    2131297659 -> {
                        if (isPrivateOrAssistantRoom()) {
                            bottomToolView.addFriend()
                        }
                    }

                    // Voice playback needs RECORD_AUDIO. Without it the rationale goes to
                    // onRequestPermissions and nothing plays. With it, the row's ivVoice drawable
                    // is cast to AnimationDrawable and handed to FrameAnimationController to run
                    // during playback. A row with no ivVoice view is skipped.
                    R.id.llyMerge -> {
                        if (EasyPermissions.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
                            val voiceView = adapter.getViewByPosition(position, R.id.ivVoice)
                            if (voiceView != null) {
                                ChatSendHelper.playChatFile(message, FrameAnimationController(null, (voiceView as ImageView).drawable as AnimationDrawable))
                            }
                        } else {
                            val rationale = DeviceUtils.getString(R.string.request_permission_record_audio)
                            onRequestPermissions(rationale, "android.permission.RECORD_AUDIO")
                        }
                    }

                    // Only rows with contentType 17050 and a body are handled. The body is parsed
                    // as TopMessage and the list scrolls to its msgId; a null parse result returns
                    // early.
                    R.id.tvTopMsg -> {
                        if (message.contentType == 17050 && message.businessBody != null) {
                            val topMessage = ChatSendHelper.parseBusinessBody(message.businessBody, TopMessage::class.java)
                            scrollToMessageById(topMessage?.msgId ?: return@setOnItemChildClickListener)
                        }
                    }
                }
            }
        )
    }


    /**
     * 显示广告横幅
     */
    override fun showBanners(type: Int, list: List<BannersBean>?) {
        // The double negative means type == 3 and list != null. A non-null tag on the container
        // keeps it hidden, but the Banner is still given its adapter, indicator and listener.
        if (!(type != 3 || list == null)) {
            if (bannerContainer.tag == null) {
                bannerContainer.visibility = View.VISIBLE
            }
            findViewById<Banner<BannersBean, ImageAdapter>>(R.id.banner).also {
                it.setAdapter(ImageAdapter(list))
                it.setIntercept(false)
                it.setIndicator(CircleIndicator(getActivity()))
                it.start()
                // A tap opens the banner's pointUrl in BaseWebViewActivity with the banner name as
                // title. Null data or an empty URL does nothing.
                it.setOnBannerListener(label@{ data: Any?, position: Int ->
                    if (data == null) return@label
                    val b = data as BannersBean
                    if (TextUtils.isEmpty(b.pointUrl)) return@label
                    val intent = Intent(getActivity(), BaseWebViewActivity::class.java)
                    intent.putExtra("title", b.name)
                    intent.putExtra("url", b.pointUrl)
                    startActivity(intent)
                })
            }
            // Closing hides the container and sets its tag, so later showBanners calls leave it
            // hidden.
            findViewById<ImageView>(R.id.ivBannerClose).setOnClickListener {
                bannerContainer.visibility = View.GONE
                bannerContainer.tag = "only-once"
            }
        }
    }

    /**
     * A null or empty list clears the pinned strip; otherwise the strip shows the new list.
     */
    override fun showTopMessages(list: List<TopMessage>?, type: Int) {
        if (list.isNullOrEmpty()) {
            topMsgView.reset()
        } else {
            topMsgView.setTopMessages(list)
        }
    }

    /**
     * A tip row's "more" opens the message menu anchored on that row.
     */
    private fun showChatMessageMenu(message: ChatMessage) {
        // Finds the row by equality in the loaded data. When no view is found for llyTipsMore at
        // that position, no menu is shown.
        val position = messageAdapter.data.indexOf(message)
        val anchor = messageAdapter.getViewByPosition(position, R.id.llyTipsMore) ?: return
        chatMenuHelper.showMenu(groupInfo?.isAdmin ?: 0, message, anchor, position, this, false)
    }

    /**
     * Scrolls to the first loaded message with this msgId. Messages outside the loaded pages are
     * ignored without notice. Used by the pinned strip and by tvTopMsg rows.
     */
    fun scrollToMessageById(messageId: Long) {
        val foundMessage = messageAdapter.data.firstOrNull { it.msgId == messageId }
        foundMessage?.let {
            scrollToMessageWithState(messageAdapter.data.indexOf(it))
        }

    }

    /**
     * 初始化具体视图
     */
    override fun initViews() {
        // The lateinit views are assigned here, after the base views. initListeners uses
        // topMsgView, and onDestroy checks isInitialized, so this must run before them.
        // reloadMessages calls it again and re-reads the same ids.
        super.initViews()
        topMsgView = findViewById(R.id.topMsgView)
        marqueeView = findViewById(R.id.mrv)
        llMrv = findViewById(R.id.llMrv)
        discountView = findViewById(R.id.discountView)
        bannerContainer = findViewById(R.id.flyBanner)
        rvFunction = findViewById(R.id.rvFunction)
        // Private and assistant rooms tag the banner container up front, so showBanners never
        // shows it there.
        if (isPrivateOrAssistantRoom()) {
            bannerContainer.tag = "only-once"
        }
    }

    /**
     * 重新初始化视图和数据，单聊时隐藏群功能视图
     */
    override fun reloadMessages() {
        // Re-reads the views, hides the time label, and for private or assistant rooms turns off
        // stack-from-end and releases the group-only views (function bar, marquee, banner,
        // discount, pins). It then reloads through initData and leaves multi-select.
        initViews()
        findViewById<TextView>(R.id.tvShowItemTime).visibility = View.GONE
        if (isPrivateOrAssistantRoom()) {
            layoutManager.setStackFromEnd(false)
            rvFunction.visibility = View.GONE
            llMrv.visibility = View.GONE
            bannerContainer.visibility = View.GONE
            discountView.visibility = View.GONE
            topMsgView.release()
            discountView.release()
            utilLazy.release()
            marqueeView.release()
        }
        initData()
        setMultiSelectMode(false)
    }

    /**
     * Back goes through the back-arrow branch of onClick, so multi-select and open panels are
     * handled before the screen finishes. The fast-click guard applies here too.
     */
    override fun onBackPressed() {
        onClick(findViewById<ImageView>(R.id.ivBack))
    }

    /**
     * 点击统一事件处理
     */
    override fun onClick(view: View?) {
        if (DeviceUtils.isFastClick()) return

        if (view?.id == R.id.tvTurnBottom) {
            messageRecycleView.stopScroll()
            // The tag holds the unread count, so size minus count is the first unread row.
            // Example: 50 loaded and tag 5 gives position 45; a count larger than the list clamps
            // to 0. The room's unread count is then cleared. Without a tag it simply scrolls to
            // the bottom.
            if (tvTurnBottom.getTag() != null) {
                var newPos = messageAdapter.data.size - (tvTurnBottom
                    .getTag() as Int)
                if (newPos < 0) {
                    newPos = 0
                }
                chatRoom?.unreadNum = 0
                scrollToMessage(newPos)
                updateUnreadCount(0)
            } else {
                scrollToBottom()
            }
            return
        }

        if (view?.id == R.id.ivBack) {
            hideSoftInput()
            // Leaving multi-select comes first. Otherwise the draft is saved and the activity
            // finishes only when hidePanelsIfShown returns true.
            if (msgEView.getVisibility() == View.VISIBLE) {
                setMultiSelectMode(false)
            } else if (bottomToolView.hidePanelsIfShown()) {
                bottomToolView.saveDraft(chatRoom)
                this.finish()
            }
            return
        }

        // Opens FriendInfoActivity for the conversation id; does nothing without a room.
        if (view?.id == R.id.llyGroupInfo) {
            if (chatRoom == null) return
            FriendInfoActivity.start(getActivity(), chatRoom!!, chatRoom!!.conversationId)
            return
        }

        if (view?.id == R.id.tvNotFriendViewIgnore) {
            findViewById<LinearLayout>(R.id.llyNotFriendView).setVisibility(View.GONE)
            return
        }

        // Tapping the list area dismisses the keyboard and any open input panel.
        if (view?.id == R.id.messageRecycleView) {
            hideSoftInput()
            bottomToolView.hidePanelsIfShown()
            return
        }

        // Group rooms open GroupInfoSettingActivity with the group id passed as a string extra.
        // Any other non-empty type opens FriendInfoActivity. An empty type or a missing room does
        // nothing beyond closing multi-select.
        if (view?.id == R.id.iv_menu) {
            hideSoftInput()
            if (msgEView.getVisibility() == View.VISIBLE) {
                setMultiSelectMode(false)
            }
            if (chatRoom == null) return
            if (!TextUtils.isEmpty(chatRoom!!.conversationType)) {
                if (chatRoom!!.conversationType == HChatRoom.getTypeGroup()) {
                    val intent = Intent(this, GroupInfoSettingActivity::class.java)
                    intent.putExtra(
                        "EXTRA_CONTACT_GROUP_ID",
                        chatRoom!!.conversationId.toString()
                    )
                    startActivity(intent)
                } else {
                    FriendInfoActivity.start(this, chatRoom!!, chatRoom!!.conversationId)
                }
            }
            return
        }
    }

    /**
     * Unregisters from EventBus only if registered and releases the shared recorder. The marquee
     * and discount views are released only if initViews assigned them, because reading an
     * unassigned lateinit throws.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        AudioRecorder.getInstance().release()
        if (::marqueeView.isInitialized) {
            marqueeView.release()
        }
        if (::discountView.isInitialized) {
            discountView.release()
        }
        marqueeAdapter = null
        pushOrderListDialog = null
        super.onDestroy()
    }

    /**
     * "添加至表情" from the message menu: the server adds the file to my stickers.
     */
    override fun onAddEmoji(fileId: Long) {
        // The file id is sent to the presenter as a string.
        mPresenter.saveExpression(fileId.toString())
    }

    override fun getCurrentRoom(): HChatRoom? {
        return this.chatRoom
    }

    /**
     * The arguments are not read; the current room's own id and type are marked read.
     */
    override fun onConversationChanged(conversationId: Int, conversationType: String) {
        mPresenter.setMessageRead(chatRoom!!.conversationId, chatRoom!!.conversationType)
    }


    /**
     * 通用事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEven: EventMessage<*>) {
        // Branches on the event code; codes without a branch are ignored. Several branches use
        // chatRoom!!, which throws when no room is set.
        when (baseEven.code) {
            // data is cast to MutableList<LocalFile> without checking. An empty list leaves the
            // input's file selection as it was, and null data returns early.
            1000, 1001 -> {
                val localFile = baseEven.data ?: return
                val list = localFile as MutableList<LocalFile>
                if (list.isNotEmpty()) {
                    bottomToolView.setSelectedFiles(list)
                }
            }

            // A single LocalFile is wrapped in a one-item list.
            1002 -> {
                val localFile = baseEven.data ?: return
                bottomToolView.setSelectedFiles(mutableListOf(localFile as LocalFile))
            }

            // A recalled text put back in the input (ChatSendHelper.reEdit).
            1003 -> LinkUtils.setEditTextWithEmoticons(bottomToolView.etInputView, baseEven.stringData, chatRoom!!.conversationId)

            // A push-order tip of this room (ChatSendHelper.handlePushOrder).
            1004 -> if (baseEven.data == chatRoom!!.conversationId) {
                PushOrderDialog.show(this, chatRoom!!.conversationId.toString())
            }

            // Rebuilds the emoji page of the input panel.
            10014 -> {
                bottomToolView.refreshEmotionPage()
            }

            // Pushes the current isAdmin flag into the adapter; does nothing outside groups.
            10015 -> {
                if (groupInfo != null) {
                    messageAdapter.setAdminRole(groupInfo!!.isAdmin)
                }
            }

            10016 -> {
                // The muted user's own speak flag is set to 0 in the member table, then the group is
                // saved. The !! throws if the group is not cached locally.
                // The event carries the removed message's localMsgId.
                val msg: ChatMessage = ChatMessageStore.findByLocalMsgId(baseEven.stringData)
                // The message is removed through deleteMessages before the toast and the
                // member-flag update.
                deleteMessages(mutableListOf(msg))
                ToastUtils.showToast("您已被禁言")
                val groupModel = GroupManager.getGroup(msg.conversationId)
                val userId = AppSession.getInstance().getUserInfo().id
                GroupMemberHelper.setNoVoice(groupModel!!.id, userId.toInt(), 0)
                GroupManager.saveGroup(groupModel)
            }

            213 -> {
                finish()
            }

            // Closes only when the event's conversation matches a private conversation.
            5004, 5005 -> if (baseEven.conversationId == chatRoom!!.conversationId && chatRoom!!.conversationType == "private") {
                finish()
            }

            // Group-change codes reload groupInfo from the local cache only when the event names
            // this group room. A null cache result keeps the old value; the local val shadows the
            // field.
            59, 60, 61, 62 -> {
                if (baseEven.conversationId != 0 && !isPrivateOrAssistantRoom()) {
                    if (chatRoom == null || baseEven.conversationId != chatRoom!!.conversationId) return
                    val groupInfo = GroupManager.getGroup(baseEven.conversationId)
                    groupInfo?.let { this.groupInfo = it }
                }
            }

            2019 -> {
                // Ignores other rooms. It reloads the top list and flips isTop on the loaded copy:
                // flag true becomes 1, false becomes 0.
                // The group id is the event's data.
                if (chatRoom!!.conversationId != baseEven.data as Int) {
                    return
                }
                // The pinned list is reloaded from the server first; the loaded row's flag is then
                // patched so it redraws at once.
                mPresenter.loadTopMessages(chatRoom!!.conversationId)
                val findMessage = messageAdapter.data.firstOrNull { it ->
                    it.msgId == baseEven.msgId
                }
                findMessage?.let {
                    it.isTop = if (baseEven.isTop) 1 else 0
                    messageAdapter.notifyItemChanged(messageAdapter.data.indexOf(it))
                }
            }

            2005 -> {
                // The id (data) is a Long narrowed to Int before comparing with conversationId; the
                // name is the extra. Blank names leave the title unchanged.
                val id = baseEven.data as Long
                val nickName = baseEven.extra as String
                if (isPrivateOrAssistantRoom()) {
                    if (chatRoom != null && id.toInt() == chatRoom!!.conversationId
                        && !TextUtils.isEmpty(nickName)
                    ) {
                        tvTitle.text = nickName
                    }
                }
            }
        }
    }

    /**
     * 删除会话消息事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(delSessionMsgEvent: DelSessionMsgEvent) {
        // deleteType 1 for this room: loaded messages whose msgId is listed are passed to the
        // input bar, isPush is cleared and the room reloads through initData. deleteType 0 for
        // this room closes the screen. Other types, and other rooms, are ignored.
        if (delSessionMsgEvent.conversationId == chatRoom!!
                .conversationId && delSessionMsgEvent.deleteType == 1
        ) {
            if (delSessionMsgEvent.msgIds != null && delSessionMsgEvent.msgIds.size > 0) {
                val deleteMsg = mutableListOf<ChatMessage>()
                for (msg in messageAdapter.data) {
                    if (delSessionMsgEvent.msgIds.contains(msg.msgId)) {
                        deleteMsg.add(msg)
                    }
                }
                bottomToolView.onMessagesRemoved(deleteMsg)
            }

            if (chatRoom != null) {
                // With isPush at 0, showPushOrder no longer opens the push-order dialogs
                // automatically after the reload, since both auto-open paths need isPush > 0.
                chatRoom!!.isPush = 0
            }

            initData()
            return
        }

        if (delSessionMsgEvent.conversationId == chatRoom!!
                .conversationId && delSessionMsgEvent.deleteType == 0
        ) {
            finish()
            return
        }
    }

    /**
     * 删除消息
     */
    override fun onMessagesDeleted(deleteMsg: List<ChatMessage>) {
        // Removes from the local store, then from the adapter with a full redraw, then tells the
        // input bar which messages are gone.
        ChatMessageStore.deleteMessages(deleteMsg)
        messageAdapter.data.removeAll(deleteMsg)
        messageAdapter.notifyDataSetChanged()
        bottomToolView.onMessagesRemoved(deleteMsg)
    }

    /**
     * 请求用户信息
     */
    override fun requestUserInfo(userId: Long) {
        showLoadingDialog()
        // The user id is narrowed to Int for the presenter.
        this.mPresenter.loadFriendInfo(userId.toInt())
    }

    /**
     * 转发消息
     */
    override fun onForwardMessage(type: Int, message: ChatMessage?) {
        // Type 0 shares the one message; any other type forwards the multi-selection.
        if (type == 0) {
            mPresenter.shareChatMessage(message)
        } else {
            val selectedItems = messageAdapter.getSelectedMessagesSorted()
            if (selectedItems.isNullOrEmpty()) {
                ToastUtils.showToast("请先选择消息")
                return
            }

            // 检查是否有发送中或发送失败的消息
            if (selectedItems.filter { item: ChatMessage -> item.msgSendStatus == 0 || item.msgSendStatus == -1 }
                    .isNotEmpty()) {
                ToastUtils.showToast("发送中或发送失败的消息无法转发")
                return
            }

            // 跳转转发页面
            val intent = Intent(this, ForwardActivity::class.java)
            // The sorted selection goes to ForwardActivity as the "chat_msg" extra. Multi-select
            // ends 300 ms later instead of at once.
            intent.putExtra("chat_msg", selectedItems)
            startActivity(intent)
            messageRecycleView.postDelayed({ setMultiSelectMode(false) }, 300L)
        }
    }

    /**
     * 进入多选状态，并点击指定位置的消息
     */
    override fun enterMultiSelect(position: Int) {
        // After switching to multi-select, the row at position is clicked 100 ms later so it
        // becomes selected in the new mode. Positions past the loaded data are skipped, and a row
        // with no view holder is skipped too.
        setMultiSelectMode(true)
        bottomToolView.hidePanelsIfShown()
        hideSoftInput()
        if (messageAdapter.data.size > position) {
            DeviceUtils.postToMainDelayed({
                messageRecycleView.findViewHolderForAdapterPosition(position)?.itemView?.callOnClick()
            }, 100L)
        }
    }

    /**
     * 多选项操作
     */
    override fun onSelectedItemsAction() {
        // Multi-select is ended first; the presenter then saves the selected media.
        val selectItems = messageAdapter.getSelectedMessagesSorted()

        if (selectItems.isEmpty()) {
            ToastUtils.showToast("请先选择消息")
            return
        }
        setMultiSelectMode(false)
        mPresenter.saveMediaMessages(selectItems)
    }

    /**
     * 显示消息状态
     */
    override fun showReply(chatMessage: ChatMessage) {
        bottomToolView.showReply(true, chatMessage)
    }

    /**
     * 删除对话框
     */
    override fun showDeleteDialog(chatMessage: ChatMessage?, deleteType: Int) {
        // Type 3 works on the multi-selection and needs at least one selected item; the other
        // types need a single message.
        if (deleteType == 3 && messageAdapter.getSelectedMessagesSorted().isEmpty()) {
            ToastUtils.showToast("请先选择消息")
            return
        }
        if (deleteType != 3 && chatMessage == null) {
            ToastUtils.showToast("请先选择消息")
            return
        }

        // 构建用户名
        val nameLabel = if (!TextUtils.isEmpty(chatRoom?.nickName)) {
            chatRoom?.nickName ?: ""
        } else if (!TextUtils.isEmpty(tvTitle.text)) {
            tvTitle.text.toString()
        } else {
            ""
        }

        val msgWaitingDel: MutableList<ChatMessage> = if (deleteType == 3) {
            messageAdapter.getSelectedMessagesSorted()
        } else {
            mutableListOf(chatMessage!!)
        }

        // 构建对话框
        val dialog = DeleteOptionDialog(
            this,
            deleteType,
            nameLabel
        ) { deleteOperationType ->
            when (deleteType) {
                // Types 0 to 2: type 0, or any non-zero choice, deletes locally with
                // deleteMessages; choice 0 on types 1 or 2 deletes on the server with false.
                // Example: type 2 with choice 0 goes to the server, with choice 1 it stays local.
                // Type 3 leaves multi-select, then choice 0 deletes on the server with true and
                // any other choice deletes locally.
                0, 1, 2 -> {
                    if (deleteType == 0 || deleteOperationType != 0) {
                        deleteMessages(msgWaitingDel)
                    } else {
                        mPresenter.deleteRoomMessages(chatRoom!!, msgWaitingDel, false)
                    }
                }

                3 -> {
                    setMultiSelectMode(false)
                    if (deleteOperationType == 0) {
                        mPresenter.deleteRoomMessages(chatRoom!!, msgWaitingDel, true)
                    } else {
                        deleteMessages(msgWaitingDel)
                    }
                }
            }
        }
        dialog.show()
    }


    /**
     * 设置通话按钮是否可见
     */
    override fun setPhoneCallVisible(enable: Boolean) {
        bottomToolView.setPhoneCallVisible(enable)
    }

    /**
     * 显示推单
     */
    override fun showPushOrder(pushOrderModel: PushOrder) {
        // The marquee is hidden first and shown again only for class types 3 and 5.
        llMrv.visibility = View.GONE
        var pushOrderLists = pushOrderModel.pushOrderList.list
        var orderPosition = 0
        // isOpenOrder is updated before the early return, so it holds even when the list is empty.
        isOpenOrder = pushOrderModel.isOpenOrder == 1
        // Returns when the list is null or empty (size <= 0), groupInfo is missing, or its
        // classType is empty.
        if (pushOrderLists == null || pushOrderLists.size <= orderPosition || groupInfo == null || TextUtils.isEmpty(
                groupInfo!!.classType
            )
        ) {
            return
        }
        // contains is a substring test on the literal, so classType "3" or "5" matches, and so
        // would "," or "3,5". Both auto-open paths need isPush > 0 and isOpenOrder 0.
        if ("3,5".contains(groupInfo!!.classType)) {
            if (chatRoom!!.isPush > 0 && pushOrderModel.isOpenOrder == 0) {
                PushOrderDialog.show(this, chatRoom!!.conversationId.toString())
            }
            llMrv.visibility = View.VISIBLE
            if (marqueeAdapter == null) {
                marqueeAdapter = TextMarqueeAdapter()
            }
            if (marqueeView.marqueeAdapter == null) {
                marqueeView.marqueeAdapter = marqueeAdapter
            }
            marqueeView.setData(pushOrderModel.pushOrderList.list)
        } else if ("1,2,4,6".contains(groupInfo!!.classType)) {
            // In class types 1, 2, 4 and 6 the list dialog opens only when the group has
            // isOpenPushOrder 1 and the activity is not finishing.
            if (groupInfo!!.isOpenPushOrder == 1) {
                if (chatRoom!!.isPush > 0 && pushOrderModel.isOpenOrder == 0 && !this.isFinishing) {
                    PushOrderListDialog.showDialog(
                        supportFragmentManager,
                        chatRoom!!.conversationId.toString(),
                        "PushOrderListDialog"
                    )
                }
            }
        }
    }


    /**
     * 显示好友列表
     */
    override fun showFriendList(info: FriendInfoList?, isFriend: Boolean) {
        // The first page of messages (id 0) loads whatever the result. A null or empty friend list
        // gives updateFriendInfo(null); otherwise the first friend is shown.
        mPresenter.loadMessages(true, chatRoom!!, pageSize, 0L)

        var fs = info?.friendVOList
        if (fs?.isEmpty() ?: true) {
            fs = null
        }
        updateFriendInfo(fs?.get(0))
    }

    /**
     * 显示群组详情
     */
    override fun showGroupInfo(groupInfo: GroupInfo?) {
        // The base class updates first. For a non-null group it then loads the first page of
        // messages, binds the discount view when cooperativeVOS is not empty, and loads type 3
        // banners for vipFlag 1.
        updateGroupInfo(groupInfo)
        if (groupInfo != null) {
            mPresenter.loadMessages(true, chatRoom!!, pageSize, 0L)
            if (groupInfo.cooperativeVOS != null && groupInfo.cooperativeVOS.size > 0) {
                discountView.bindData(groupInfo.id, groupInfo.cooperativeVOS)
            }
            if (groupInfo.vipFlag == 1)
                this.mPresenter.loadBanners(3, groupInfo?.id.toString())
            // For "主播家族" and "会员群" it also loads type 5 banners and refreshes the function bar,
            // whose callback loads push orders with arguments 1, 3, the group id and "1".
            if (groupInfo?.className.equals("主播家族") || groupInfo?.className.equals(
                    "会员群"
                )
            ) {
                this.mPresenter.loadBanners(5, "")
                utilLazy.updateFunctions(
                    chatRoom!!.conversationId,
                    groupInfo.classType,
                    groupInfo.isOpenPushOrder
                ) {
                    mPresenter.loadPushOrder(1, 3, groupInfo.id.toString(), "1")
                }
            }
        }
    }

    /**
     * 单聊聊天室
     */
    override fun onSingleRoomReady(room: HChatRoom) {
        // Assistant rooms hide the menu and the not-friend bar and load messages at once.
        // vipAssistant names get the "VIP客服-" prefix once: "X" becomes "VIP客服-X", and a name
        // already holding the prefix stays as it is.
        if (isAssistantRoom()) {
            ivMenu.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.llyNotFriendView).visibility = View.GONE
            mPresenter.loadMessages(true, room, pageSize, 0L)
            if ("vipAssistant" == room.conversationType) {
                val nickName = room.nickName
                if (nickName != null && !nickName.contains("VIP客服-")) {
                    room.nickName = "VIP客服-$nickName"
                    tvTitle.text = room.nickName
                }
            }
            return
        }
        // Other private rooms show the cached friend first, then ask the server for friend info,
        // whose showFriendList loads the messages, and for the conversation config.
        updateFriendInfo(FriendManager.getFriend(room.conversationId))
        this.mPresenter.loadFriendInfo(room.conversationId)
        mPresenter.loadConversationConfig(room)
    }


    /**
     * 群聊聊天室
     */
    override fun onGroupRoomReady(room: HChatRoom) {
        // groupInfo comes from the local cache and may be null; the function bar and speaking
        // state are set from it before the server loads of group info, pins and members, whose
        // callbacks refresh them.
        groupInfo = GroupManager.getGroup(room.conversationId)
        setupFunctionMenu()
        bottomToolView.updateGroupSpeakState(groupInfo)

        mPresenter.loadGroupInfo(room.conversationId, 0, "")
        mPresenter.loadTopMessages(room.conversationId)
        mPresenter.loadGroupMembers(room.conversationId)
    }

    /**
     * 显示群组成员
     */
    override fun showGroupMembers(groupMembers: List<HGroupMember>?) {
        // The members may come before the group's info on a first visit: the room's name stands in.
        val info = groupInfo
        // Uses the group name, or the room nickname when the group name is empty.
        val name = if (TextUtils.isEmpty(info?.groupName)) {
            chatRoom?.nickName ?: ""
        } else {
            info!!.groupName
        }
        // Example: name "Team" with 12 members gives "Team(12)"; a null member list gives
        // "Team(null)".
        tvTitle.text = name + "(" + groupMembers?.size + ")"
        bottomToolView.updateGroupSpeakState(groupInfo)
    }

    /**
     * 置顶
     */
    override fun onTopStateChanged(chatMessage: ChatMessage?, isTop: Boolean) {
        if (isTop) {
            // At most 10 pins, counted by the pinned strip. CheckDialog then asks whether to
            // notify everyone; groupInfo!! throws outside groups. Its answer is sent as 1 or 0.
            if (topMsgView.getTopMessages() >= 10) {
                ToastUtils.showToast("最多置顶10条，请先取消其他置顶信息")
                return
            }
            val dialog = CheckDialog(this) { isAllNotice ->
                chatMessage?.let {
                    mPresenter.topMessage(
                        groupInfo!!,
                        chatMessage,
                        if (isAllNotice) 1 else 0
                    )
                    if (!isAllNotice) {
                        // 不是全部置顶，手动刷新
                        val find = this.messageAdapter.data.firstOrNull {
                            it.msgId == chatMessage.msgId
                        }
                        find?.let {
                            it.isTop = 1
                            val index = this.messageAdapter.data.indexOf(find)
                            this.messageAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            dialog.show()
        } else {
            // Unpins by msgId in this conversation; the id is null when no message is given.
            mPresenter.cancelTopMessage(chatRoom!!.conversationId, chatMessage?.msgId)
        }
    }

    /**
     * Both launchers need a room and a logged-in session, otherwise they toast. A non-Activity
     * context gets FLAG_ACTIVITY_NEW_TASK, which starting an activity from such a context
     * requires.
     */
    companion object Launcher {
        /**
         * 打开聊天页面
         */
        @JvmStatic
        fun start(context: Context, roomInfo: HChatRoom?) {
            if (roomInfo != null && AppSession.getInstance().isLogin()) {
                val intent = Intent(context, ChatRoomActivity::class.java)
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra(IntentKeys.roomInfo, roomInfo)
                context.startActivity(intent)
                // A launch from ActivityLinksWebViewActivity closes that page, so back skips it.
                if (context is ActivityLinksWebViewActivity) {
                    context.finish()
                }
            } else {
                ToastUtils.showToast("缺少会话信息")
            }
        }

        fun startWithMessage(
            context: Context,
            roomInfo: HChatRoom?,
            message: ChatMessage?
        ) {
            if (roomInfo != null && message != null && AppSession.getInstance().isLogin()) {
                val intent = Intent(context, ChatRoomActivity::class.java)
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra(IntentKeys.roomInfo, roomInfo)
                intent.putExtra(IntentKeys.chatMessage, message)
                context.startActivity(intent)
            } else {
                ToastUtils.showToast("缺少会话信息")
            }
        }
    }
}
