/*
 * Adds no members to BasePresenterImpl; AddNewFOrGActivity names it as its presenter type.
 */
package com.sj.hichat88.function.conversation.friends.addnew;

import com.evnetor.baseframe.base.BasePresenterImpl;

public class AddNewFOrGPresenter extends BasePresenterImpl<Object> {

}
