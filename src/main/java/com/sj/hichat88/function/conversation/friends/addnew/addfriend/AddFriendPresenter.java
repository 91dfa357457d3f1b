/*
 * Presenter for the add-friend screen, with no behaviour beyond its base class.
 */
package com.sj.hichat88.function.conversation.friends.addnew.addfriend;

import com.evnetor.baseframe.base.BasePresenterImpl;

public class AddFriendPresenter extends BasePresenterImpl<Object> {
}
