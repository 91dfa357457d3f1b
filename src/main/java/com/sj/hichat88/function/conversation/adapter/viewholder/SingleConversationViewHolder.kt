/*
 * Binds a one-to-one conversation row: avatar, title, top-mark background and a content line.
 * Unlike the group row, it hides every badge and the sender name. The content line shows an unsent
 * draft if there is one, then a system tip for the latest message, then that message's raw
 * content.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import app.chat.util.DisplayNames
import app.chat.util.EmoticonManager
import app.chat.util.ImageLoader
import app.chat.util.LinkUtils
import app.mention.MentionUtils
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.conversation.ConversationFragment

/**
 * 单聊会话
 */
@Keep
@ViewType(type = 1)
@ViewHolder
class SingleConversationViewHolder(fragment: ConversationFragment, itemView: View) :
    ConversationViewHolder(fragment, itemView) {

    /**
     * 绑定会话信息:头像，昵称，标签，是否置顶，该不该显示标签
     */
    override fun onBindConversationInfo(room: HChatRoom) {
        // All optional badges are hidden up front; only ivTop can come back, when topMark == 1.
        tvSecondName?.visibility = View.GONE
        tvPush?.visibility = View.GONE
        tvTag?.visibility = View.GONE
        ivRoomType?.visibility = View.GONE
        ivTop?.visibility = View.GONE
        ImageLoader.loadImageInContext(mItemView.context, room.avatar, ivAvatar)
        tvName?.maxEms = 20
        DisplayNames.bindRoomTitle(mItemView.context, tvName, room)
        setContent(room)

        if (room.topMark == 1) {
            mItemView.setBackgroundColor(selectColor)
            ivTop?.visibility = View.VISIBLE
        } else {
            mItemView.background = null
        }

    }

    /**
     * 设置内容：草稿内容，最新消息
     */
    fun setContent(room: HChatRoom) {
        if (!TextUtils.isEmpty(draftString)) {
            var ss: SpannableString
            // A draft longer than MAX_CONTENT keeps its first MAX_CONTENT characters. Two spaces
            // are appended either way before mentions and emoticons at size 17 are applied.
            if (draftString.length > MAX_CONTENT) {
                ss = SpannableString(draftString.substring(0, MAX_CONTENT) + "  ")
            } else {
                ss = SpannableString(draftString + "  ")
            }
            ss = EmoticonManager.applyEmoticonsSized(
                mItemView.context, MentionUtils.formatMentions(ss, room.conversationId),
                17
            )
            tvMsg?.text = ss
        } else {
            if (room.latestMessage == null) {
                tvMsg?.text = ""
            } else {
                val tip = getSystemTip(room.latestMessage)
                // An empty tip means the message content is shown with mention handling but no
                // aitUsers list; missing content becomes an empty string.
                if (TextUtils.isEmpty(tip)) {
                    LinkUtils.setPlainMentionText(tvMsg, room.latestMessage?.content ?: "", room.conversationId, null)
                } else {
                    tvMsg?.text = tip
                }
            }
        }
    }
}
