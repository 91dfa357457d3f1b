/*
 * Sends a message-cue change to the server as a full profile update and, on success, hands the
 * same three values back to the view to store and display.
 */
package com.sj.hichat88.function.setting.messagesetting

import api.ApiRequests
import api.AppSession
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import messageview.MessageSettingView

class MessageSettingPresenter: BasePresenterImpl<MessageSettingView>() {


    /**
     * The other profile fields are taken from the current session so the request carries the
     * stored values.
     */
    fun updateMessageSetting(audio: Int, gender: Int, vibrates: Int) {

        // Argument order matters: audio, gender, id, sign, username, vibrates, sosoNo, birthday;
        // audio and vibrates are both Int, so swapping them would still compile.
        ApiRequests.updateUserProfile(
            audio,
            gender,
            AppSession.getInstance().userInfo.id,
            AppSession.getInstance().userInfo.sign,
            AppSession.getInstance().userInfo.username,
            vibrates,
            AppSession.getInstance().userInfo.sosoNo,
            AppSession.getInstance().userInfo.birthday
        ).subscribe(object : ResultObserver<BaseResult>(mView, false){
            override fun onSucceed(value: BaseResult) {
                mView.updateSettings(audio, gender, vibrates)
            }
        })
    }
}
