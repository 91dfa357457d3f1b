/*
 * Presenter with no members of its own, typed on Object.
 */
package com.sj.hichat88.function.conversation.group.selecttype;

import com.evnetor.baseframe.base.BasePresenterImpl;

public class SelectGroupTypePresenter extends BasePresenterImpl<Object> {
}
