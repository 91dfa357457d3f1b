/*
 * Fallback holder for conversation types with no registered holder; its onBindConversationInfo
 * leaves every view untouched.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import androidx.annotation.Keep
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.conversation.ConversationFragment

/**
 * 未知会话
 */
@Keep
@ViewType(type = 1)
class UnkownConversationViewHolder(
    fragment: ConversationFragment,
    itemView: View
) : ConversationViewHolder(fragment, itemView) {

    override fun onBindConversationInfo(room: HChatRoom) {
    }
}
