/*
 * Base row for the conversation list. onBind stores the room, reads its draft, fills in the time
 * and unread badge, then hands the rest to the subclass's onBindConversationInfo. The long-press
 * actions are tagged top, read and delete, and contextMenuItemFilter and contextMenuTitle match on
 * those same strings.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import api.AppSession
import app.chat.util.ChatPreviewFormatter
import app.chat.util.DateUtils
import app.event.EventMessage
import app.util.DeviceUtils
import com.sj.hichat88.R
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.function.conversation.ConversationFragment
import com.sj.hichat88.function.conversation.adapter.ConversationListAdapter
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.DraftDbUtils
import org.greenrobot.eventbus.EventBus

/**
 * 会话列表条目基类：绑定时间、未读数、草稿，长按菜单动作（删除、置顶、标为已读）
 */
abstract class ConversationViewHolder(val fragment: ConversationFragment, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    companion object {
        const val MAX_CONTENT = 30
    }

    val mItemView: View = itemView
    /**
     * Views are nullable because findViewById returns null when a subclass layout lacks the id, so
     * every use goes through a safe call.
     */
    val ivAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar)
    val tvName: TextView? = itemView.findViewById(R.id.tv_name)
    val tvMsg: TextView? = itemView.findViewById(R.id.tv_msg)
    val tvSecondName: TextView? = itemView.findViewById(R.id.tv_second_name)
    val tvPush: TextView? = itemView.findViewById(R.id.tv_push)
    val tvTag: TextView? = itemView.findViewById(R.id.tv_tag)
    val tvLebel: TextView? = itemView.findViewById(R.id.tv_lebel)
    val tvLive: TextView? = itemView.findViewById(R.id.tv_live)
    val ivRoomType: ImageView? = itemView.findViewById(R.id.iv_room_type)
    val ivTop: ImageView? = itemView.findViewById(R.id.iv_top)
    val tvTime: TextView? = itemView.findViewById(R.id.tv_time)
    val tvUnread: TextView? = itemView.findViewById(R.id.tv_unread)
    val selectColor: Int = DeviceUtils.getColor(R.color.conversation_select_bg)
    val currentUserId: String = AppSession.getInstance().userInfo.id
    var draftString: String = ""
    /**
     * Set only by onBind; getSystemTip, onChatRoomClick and contextMenuTitle throw if called
     * before the first bind.
     */
    lateinit var room: HChatRoom

    fun onBind(room: HChatRoom, position: Int) {
        this.room = room
        draftString = DraftDbUtils.getDraftContent(room.conversationId, room.conversationType) ?: ""
        val time = room.lastMsgTime
        // Zero or negative times show nothing. A time from today shows as HH:mm, and an earlier
        // one as MM-dd.
        tvTime?.text = if (time <= 0) "" else if (DateUtils.isSameDay(System.currentTimeMillis(), time))
            DateUtils.formatMillis(time, "HH:mm") else DateUtils.formatMillis(time, "MM-dd")
        tvUnread?.visibility = if (room.unreadNum > 0) View.VISIBLE else View.GONE
        // Counts above 99 collapse, so 150 shows 99+ while 7 shows 7; a count of 0 hides the
        // badge.
        tvUnread?.text = if (room.unreadNum > 99) "99+" else room.unreadNum.toString()
        onBindConversationInfo(room)
    }

    abstract fun onBindConversationInfo(room: HChatRoom)

    /**
     * 系统类消息的提示文案，普通文本消息返回空
     */
    fun getSystemTip(msg: ChatMessage): String? {
        // The preview is built from the bound room, not from msg. When it equals the message text,
        // the tip is empty.
        val tip = ChatPreviewFormatter.buildPreview(null, room)
        return if (tip == msg.content) "" else tip
    }

    fun onChatRoomClick(v: View) {
        fragment.onItemClick(room)
    }

    /**
     * 返回 true 的菜单项不显示
     */
    fun contextMenuItemFilter(room: HChatRoom, tag: String): Boolean {
        // Only the read item is ever hidden, and only while the room has no unread messages.
        return tag == "read" && room.unreadNum <= 0
    }

    fun contextMenuTitle(tag: String): String {
        return when (tag) {
            "top" -> if (room.topMark == 1) "取消置顶" else "置顶"
            "read" -> "标为已读"
            else -> "删除"
        }
    }

    @ViewAction(tag = "top", priority = 0)
    fun top(view: View, room: HChatRoom) {
        fragment.toggleTopMark(room, room.topMark)
    }

    @ViewAction(tag = "read", priority = 1)
    fun read(view: View, room: HChatRoom) {
        ChatRoomDbUtils.clearUnread(room.conversationId, room.conversationType)
        // Both callbacks are empty, so a failed server call still leaves the room marked read
        // locally.
        ApiRequests.setMessageRead(room.conversationId, room.conversationType).subscribe({}, {})
        room.unreadNum = 0
        (bindingAdapter as? ConversationListAdapter)?.updateRoom(room, 0, 0)
        EventBus.getDefault().post(EventMessage<Any>(10003))
    }

    @ViewAction(tag = "delete", priority = 2, confirm = true)
    fun delete(view: View, room: HChatRoom) {
        fragment.deleteConversation(room)
    }
}
