/*
 * Lets the user switch message audio and vibration cues on or off by tapping two icons. A tap
 * sends the flipped flag through MessageSettingPresenter, together with the stored gender and the
 * other flag unchanged. Only after the server accepts does updateSettings write the values into
 * the session user info, save it and redraw both icons. The icons therefore show the saved state,
 * not the tap itself.
 */
package com.sj.hichat88.function.setting.messagesetting

import android.os.Bundle
import android.view.View
import api.AppSession
import app.chat.util.FlagUtils
import app.util.DeviceUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import kotlinx.android.synthetic.main.activity_setting_notice.*
import messageview.MessageSettingView

class MessageSettingActivity: MVPBaseActivity<MessageSettingView, MessageSettingPresenter>(), MessageSettingView, View.OnClickListener {

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivAudioRemind ->{
                showLoadingDialog()
                val gender = AppSession.getInstance().userInfo.gender
                // For a 0/1 flag, 1 - audioCues flips it (1 becomes 0, 0 becomes 1), while
                // vibratesCues is passed unchanged so the request carries both flags.
                mPresenter.updateMessageSetting(1 - AppSession.getInstance().userInfo.audioCues, gender, AppSession.getInstance().userInfo.vibratesCues)
            }
            R.id.ivVibrateRemind ->{
                showLoadingDialog()
                val gender = AppSession.getInstance().userInfo.gender
                mPresenter.updateMessageSetting( AppSession.getInstance().userInfo.audioCues,gender,  1 - AppSession.getInstance().userInfo.vibratesCues)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.whyte)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_setting_notice)
        initView()
    }

    fun initView(){
        getTitleBar().setTitle(R.string.message_alert).setBackIcon(R.drawable.ic_return_icon)
            .setTitleColor(DeviceUtils.getColor(R.color.white)).setBackgroundColorRes(R.color.whyte)
        // Selection state is read from the session, so the screen opens showing what was last
        // saved.
        ivAudioRemind.isSelected = FlagUtils.isOnState(AppSession.getInstance().userInfo.audioCues)
        ivVibrateRemind.isSelected = FlagUtils.isOnState(AppSession.getInstance().userInfo.vibratesCues)
        ivAudioRemind.setOnClickListener(this)
        ivVibrateRemind.setOnClickListener(this)
    }

    override fun updateSettings(audio: Int, gender: Int, vibrates: Int) {
        val session = AppSession.getInstance()
        val userInfo = session.userInfo
        userInfo.gender = gender
        userInfo.audioCues = audio
        userInfo.vibratesCues = vibrates
        // The user info is saved before redrawing, so the icons below read back the values just
        // stored.
        session.saveUserInfo(userInfo)
        ivAudioRemind.isSelected = FlagUtils.isOnState(AppSession.getInstance().userInfo.audioCues)
        ivVibrateRemind.isSelected = FlagUtils.isOnState(AppSession.getInstance().userInfo.vibratesCues)
    }
}
