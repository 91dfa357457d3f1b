package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import androidx.annotation.Keep
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.conversation.ConversationFragmentV1

/**
 * 未知会话
 */
@Keep
@ViewType(type = 1)
class UnkownConversationViewHolder(
    fragment: ConversationFragmentV1,
    itemView: View
) : ConversationViewHolder(fragment, itemView) {

    /**
     * Returned by the registry for unregistered types; binding nothing leaves the row at its
     * layout defaults.
     */
    override fun onBindConversationInfo(room: HChatRoom) {
    }
}
