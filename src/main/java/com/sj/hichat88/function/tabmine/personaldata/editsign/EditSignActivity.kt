/*
 * Lets the user edit their signature, the sign field of the session's user info. A counter shows
 * the current length out of 50, the save text turns blue while the text differs from the stored
 * sign and grey when it matches again, and tapping it sends the trimmed text to EditSignPresenter.
 * On success, onSaveSuccess stores the sign in the session, posts event code 4 and closes the
 * screen.
 */
package com.sj.hichat88.function.tabmine.personaldata.editsign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import api.AppSession
import app.util.DeviceUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import kotlinx.android.synthetic.main.activity_edit_sign_layout.*
import app.storage.ClearCacheView
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus

class EditSignActivity : MVPBaseActivity<ClearCacheView, EditSignPresenter>(), ClearCacheView {

    /**
     * Called only from the presenter's success callback. It stores the trimmed field text as sign,
     * saves the user info and posts event 4 before finishing.
     */
    override fun onSaveSuccess() {
        ToastUtils.showResToast(R.string.str_update_success)
        val userInfo = AppSession.getInstance().userInfo
        userInfo.sign = edSign.text.toString().trim()
        AppSession.getInstance().saveUserInfo(userInfo)
        EventBus.getDefault().post(EventMessage<Any>(4))
        finish()
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, EditSignActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun initView() {
        titleBar.setTitle("修改个性签名")
                .setBackIcon(R.mipmap.ic_nav_button_back_black)
                .setTitleColor(DeviceUtils.getColor(R.color.color_333333))
                .setRightTextColor(DeviceUtils.getColor(R.color.color_666666))
                .setRightText("保存")
                .setBackgroundColorRes(R.color.color_f5f5f5)
                .setOnRightClickListener {
                    // A blank or whitespace-only signature is ignored silently, so this screen
                    // never sends an empty sign.
                    if (!TextUtils.isEmpty(edSign.text.toString().trim())) {
                        mPresenter.updateSign(edSign.text.toString().trim())
                    }
                }
        // The counter starts from the stored signature's length. For example, a 12-character sign
        // shows "12/50", and a null or empty sign shows "0/50".
        val userSign = AppSession.getInstance().userInfo.sign
        if (TextUtils.isEmpty(userSign)) {
            tvSignCount.setText("0/50")
        } else {
            tvSignCount.setText("${userSign.length}/50")
        }
        // The text is filled in before the watcher is attached, so the initial fill does not run
        // the colour or counter callbacks.
        edSign.setText(AppSession.getInstance().userInfo.sign)
        // The cursor is moved after the last character, and this is skipped when the stored sign
        // is empty.
        if(!TextUtils.isEmpty(userSign)){
            edSign.setSelection(AppSession.getInstance().userInfo.sign.length)
        }
        edSign.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tvSignCount.setText("${s.toString().length}/50")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The untrimmed text is compared. Typing a character and deleting it again turns
                // the save text blue and then back to grey.
                if (s.toString() != AppSession.getInstance().userInfo.sign) {
                    titleBar.setRightTextColor(DeviceUtils.getColor(R.color.color_1A91FF))
                } else {
                    titleBar.setRightTextColor(DeviceUtils.getColor(R.color.color_666666))
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged sees the final text, so the counter ends on the new length. For
                // example, typing one character after "12/50" leaves "13/50".
                tvSignCount.setText("${s.toString().length}/50")
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.color_f5f5f5)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_edit_sign_layout)
        initView()
    }
}
