/*
 * View contract whose implementer receives a list of chat rooms through showChatRooms.
 */
package com.sj.hichat88.function.conversation;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.HChatRoom;

import java.util.List;

interface ChatRoomView extends BaseView {
    void showChatRooms(List<HChatRoom> rooms);
}
