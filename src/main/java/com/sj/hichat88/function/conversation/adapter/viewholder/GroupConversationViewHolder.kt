/*
 * Binds a group conversation row. onBindConversationInfo looks the group up in GroupManager, then
 * sets the name, avatar, top-mark background and the badges that depend on unread messages. It
 * then calls setContent, which shows either the draft or a preview built from the group info and
 * room. Finally it calls handleSecondName, which decides whether to show the latest sender's name
 * and resolves it.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import app.chat.util.ChatPreviewFormatter
import app.chat.util.DisplayNames
import app.chat.util.EmoticonManager
import app.chat.util.ImageLoader
import app.chat.util.LinkUtils
import app.mention.MentionUtils
import com.sj.hichat88.R
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.conversation.ConversationFragment
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.function.manage.db.GroupMemberHelper

/**
 * 群聊会话
 */
@Keep
@ViewType(type = 2)
@ViewHolder
class GroupConversationViewHolder(
    fragment: ConversationFragment,
    itemView: View
) : ConversationViewHolder(fragment, itemView) {

    /**
     * 绑定会话信息:头像，昵称，标签，是否置顶，该不该显示标签
     */
    override fun onBindConversationInfo(room: HChatRoom) {
        // ivTop is hidden first, so only topMark == 1 below shows it.
        ivRoomType?.visibility = View.VISIBLE
        ivTop?.visibility = View.GONE
        // info may be null, in which case the avatar falls back to room.avatar.
        val info = GroupManager.getGroup(room.conversationId)
        tvName?.text = DisplayNames.getGroupDisplayName(info, room)
        ImageLoader.loadImageInContext(
            mItemView.context,
            if (info == null) room.avatar else info.avatar,
            ivAvatar
        )
        //是否置顶
        if (room.topMark == 1) {
            mItemView.setBackgroundColor(selectColor)
            ivTop?.visibility = View.VISIBLE
        } else {
            mItemView.background = null
        }
        //设置会话内输入@提醒
        tvLebel?.visibility = View.GONE
        if (room.unreadNum > 0) {
            //@作用类型：1@我，2@所有人，其他不显示
            val text: String = if (room.aitType == 1) {
                tvLebel?.visibility = View.VISIBLE
                mItemView.context.getString(R.string.at_me)
            } else if (room.aitType == 2) {
                tvLebel?.visibility = View.VISIBLE
                mItemView.context.getString(R.string.all_members)
            } else {
                tvLebel?.visibility = View.GONE
                ""
            }
            tvLebel?.text = text
        }

        //有未读且isPush大于0时显示推送标识
        if (room.isPush > 0 && room.unreadNum > 0) {
            tvPush?.visibility = View.VISIBLE
        } else {
            tvPush?.visibility = View.GONE
        }

        //直播标识
        if (room.unreadNum > 0 && room.latestMessage != null && room.latestMessage.contentType == 17089) {
            tvLive?.visibility = View.VISIBLE
        } else {
            tvLive?.visibility = View.GONE
        }
        //设置标签
        if (!TextUtils.isEmpty(room.tag)) {
            tvTag?.visibility = View.VISIBLE
            tvTag?.text = room.tag
            if (!TextUtils.isEmpty(room.fontColor)) {
                tvTag?.setTextColor(Color.parseColor(room.fontColor))
            } else {
                tvTag?.setTextColor(Color.parseColor("#ffffff"))
            }
            if (!TextUtils.isEmpty(room.backgroundColor)) {
                tvTag?.setBackgroundColor(Color.parseColor(room.backgroundColor))
            } else {
                tvTag?.setBackgroundColor(Color.parseColor("#ffffff"))
            }

        } else {
            tvTag?.visibility = View.GONE
        }
        setContent(room, info)
        handleSecondName(room)
    }

    /**
     * 处理第二昵称：群聊属性
     */
    private fun handleSecondName(room: HChatRoom) {
        val msg = room.latestMessage
        // Push rooms and rooms with no latest message never show a sender name.
        if (msg == null || room.isPush > 0) {
            tvSecondName?.visibility = View.GONE
            return
        }
        //该范围内的消息类型不显示发送者
        if (msg.contentType in 17011..17032) {
            tvSecondName?.visibility = View.GONE
            return
        }
        //该范围内的消息类型不显示发送者
        if (msg.contentType in 17082..17085) {
            tvSecondName?.visibility = View.GONE
            return
        }

        tvSecondName?.visibility = View.VISIBLE
        // senderId is converted to a string before it is compared with currentUserId; a match
        // shows "我".
        val name: String = if (currentUserId == msg.senderId.toString()) {
            "我"
        } else {
            var ret = ""
            // senderId 0 skips the remarks lookup. An empty result falls back to the member's
            // nickname from GroupMemberHelper. If that fails too, the name stays empty while the
            // view is still visible.
            if (msg.senderId != 0) {
                ret = DisplayNames.getMemberNameWithRemarks(room.conversationId, msg.senderId, msg, 0)
            }
            if (TextUtils.isEmpty(ret)) {
                val member = GroupMemberHelper.getGroupMember(room.conversationId, msg.senderId)
                if (member != null) {
                    if (member.accountVo != null) {
                        ret = member.accountVo.nickName
                    }
                }
            }
            ret
        }
        tvSecondName?.text = name
    }

    /**
     * 设置内容：草稿内容，最新消息
     */
    fun setContent(room: HChatRoom, info: GroupInfo?) {
        // A non-empty draft wins over the latest message. It is cut to MAX_CONTENT characters,
        // padded with two spaces, and then given mention formatting and emoticons at size 17.
        if (!TextUtils.isEmpty(draftString)) {
            var ss: SpannableString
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
                // An empty preview clears the line. Otherwise the text is set with the latest
                // message's aitUsers for mention handling.
                val preview = ChatPreviewFormatter.buildPreview(info, room)
                if (TextUtils.isEmpty(preview)) {
                    tvMsg?.text = ""
                } else {
                    LinkUtils.setPlainMentionText(
                        tvMsg,
                        preview,
                        room.conversationId,
                        room.latestMessage?.aitUsers
                    )
                }
            }
        }
    }
}
