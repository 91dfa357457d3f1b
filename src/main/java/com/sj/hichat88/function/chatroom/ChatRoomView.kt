/*
 * Declares the callbacks a chat room screen implements so already-loaded data can be pushed into
 * it: group members, deleted messages, pinned messages with an Int flag, group info, call-button
 * visibility, a pushed order, the friend list, and banners of a given type.
 */
package com.sj.hichat88.function.chatroom

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.FriendInfoList
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.HGroupMember
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.bean.msg.TopMessage

interface ChatRoomView : BaseView {

    fun showGroupMembers(members: List<HGroupMember>?)
    fun onMessagesDeleted(messages: List<ChatMessage>)

    fun showTopMessages(list: List<TopMessage>?, isMe: Int)

    fun showGroupInfo(info: GroupInfo?)
    fun setPhoneCallVisible(enabled: Boolean)
    fun showPushOrder(order: PushOrder)

    /**
     * isFriend is true only when the first entry's isFriend is 1.
     */
    fun showFriendList(list: FriendInfoList?, isFriend: Boolean)

    fun showBanners(type: Int, banners: List<BannersBean>?)

}
