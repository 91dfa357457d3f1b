/*
 * An empty presenter over Object, required only by the activity's MVP base.
 */
package com.sj.hichat88.function.search.friend;

import com.evnetor.baseframe.base.BasePresenterImpl;

public class FriendGroupSearchPresenter extends BasePresenterImpl<Object> {
}
