package com.sj.hichat88.function.conversation.friends.friendinfo;

import com.evnetor.baseframe.base.BasePresenterImpl;

/**
 * No behaviour of its own. It supplies the presenter type MVPBaseActivity requires.
 */
public class RecommendToFriendPresenter extends BasePresenterImpl<Object> {
}
