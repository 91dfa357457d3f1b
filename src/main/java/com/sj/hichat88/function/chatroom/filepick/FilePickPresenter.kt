/*
 * Presenter for FilePickActivity that adds nothing to BasePresenterImpl.
 */
package com.sj.hichat88.function.chatroom.filepick

import com.evnetor.baseframe.base.BasePresenterImpl

class FilePickPresenter : BasePresenterImpl<Any>() {

}
