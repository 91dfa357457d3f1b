/*
 * Binds the assistant conversation row after the base onBind has filled in the time and unread
 * count; only avatar, name and a preview are shown.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import androidx.annotation.Keep
import app.chat.util.ChatPreviewFormatter
import app.chat.util.ImageLoader
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.conversation.ConversationFragment

/**
 * 助手会话
 */
@Keep
@ViewType(type = 3)
class AssistantConversationViewHolder(fragment: ConversationFragment, itemView: View) :
    ConversationViewHolder(fragment, itemView) {

    override fun onBindConversationInfo(room: HChatRoom) {
        // The pin icon, tag and secondary labels stay hidden for this row whatever the room's
        // flags say, topMark included.
        tvSecondName?.visibility = View.GONE
        tvPush?.visibility = View.GONE
        tvTag?.visibility = View.GONE
        ivRoomType?.visibility = View.GONE
        ivTop?.visibility = View.GONE
        ImageLoader.loadImageInContext(mItemView.context, room.avatar, ivAvatar)
        tvName?.text = room.nickName
        tvMsg?.text = ChatPreviewFormatter.buildPreview(null, room)
    }
}
