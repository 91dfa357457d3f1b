/*
 * Maps conversation view-type numbers to view holder classes. The three holder classes are
 * registered when the object is first used, each keyed by the type in its ViewType annotation.
 * getHolderClass looks a type up and falls back to UnkownConversationViewHolder when nothing is
 * registered for it.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.util.Log
import android.util.SparseArray

object ConversationViewHolderRegistry {

    private var holderClasses: SparseArray<Class<out ConversationViewHolder>>? = null

    private fun getHolderClasses(): SparseArray<Class<out ConversationViewHolder>> {
        if (holderClasses == null) {
            holderClasses = SparseArray()
        }
        return holderClasses as SparseArray<Class<out ConversationViewHolder>>
    }

    init {
        registerHolder(SingleConversationViewHolder::class.java)
        registerHolder(GroupConversationViewHolder::class.java)
        registerHolder(AssistantConversationViewHolder::class.java)
    }

    private fun registerHolder(holderClass: Class<out ConversationViewHolder>) {
        // A class without a ViewType annotation is skipped silently.
        val annotation = holderClass.getAnnotation(ViewType::class.java) ?: return
        val type = annotation.type
        // The first registration wins, so a later class with the same type is ignored.
        if (getHolderClasses().get(type) == null) {
            getHolderClasses().put(type, holderClass)
        }
    }

    fun getHolderClass(type: Int): Class<out ConversationViewHolder> {
        var ret = getHolderClasses().get(type)
        if (ret == null) {
            Log.d("TAG", "未注册的会话列表类型")
            ret = UnkownConversationViewHolder::class.java
        }
        return ret
    }
}
