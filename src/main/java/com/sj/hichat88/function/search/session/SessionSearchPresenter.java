/*
 * Presenter for the message search screen.
 */
package com.sj.hichat88.function.search.session;

import com.evnetor.baseframe.base.BasePresenterImpl;

public class SessionSearchPresenter extends BasePresenterImpl<Object> {
}
