/*
 * Connection-kind status notification with type 0 and an optional message.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

class ConnectionNotification : StatusNotification() {
    var message: String? = null
    init {type = 0}
    override val kind: Int
        get() = connectionKind
}
