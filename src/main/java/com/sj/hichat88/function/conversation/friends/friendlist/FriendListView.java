/*
 * Callback through which the friend list presenter hands friends and section letters to the
 * screen.
 */
package com.sj.hichat88.function.conversation.friends.friendlist;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

interface FriendListView extends BaseView {
    void showFriends(List<FriendInfo> list, List<String> letters);
}
