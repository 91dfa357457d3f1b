/*
 * Network-kind status notification with type 1 and no extra data.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

class NetworkNotification : StatusNotification() {
    init {type = 1}

    override val kind: Int
        get() = networkKind
}
