/*
 * Callback through which the presenter hands over a looked-up friend.
 */
package com.sj.hichat88.function.search.user;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.FriendInfo;

interface UserSearchView extends BaseView {

    void showFriendResult(FriendInfo bean);
}
