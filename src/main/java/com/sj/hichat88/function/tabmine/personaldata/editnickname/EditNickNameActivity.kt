/*
 * Lets the user edit their nickname (the username field of the session's user info). The field
 * starts with the stored name, a text watcher turns the right-hand save text blue once the text
 * differs, and tapping it sends the trimmed name to EditNickNamePresenter. On success the
 * presenter calls onSaveSuccess, which stores the name in the session, posts event code 4 and
 * closes the screen.
 */
package com.sj.hichat88.function.tabmine.personaldata.editnickname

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
import kotlinx.android.synthetic.main.activity_edit_nick_name_layout.*
import app.logout.LogoutView
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus

class EditNickNameActivity : MVPBaseActivity<LogoutView, EditNickNamePresenter>(),
        LogoutView {

    /**
     * Called only from the presenter's success callback. It copies the trimmed field text into
     * username, persists it through saveUserInfo and notifies listeners of event 4 before
     * finishing.
     */
    override fun onSaveSuccess() {
        ToastUtils.showResToast(R.string.str_update_success)
        val userInfo = AppSession.getInstance().userInfo
        userInfo.username = edNickname.text.toString().trim()
        AppSession.getInstance().saveUserInfo(userInfo)
        EventBus.getDefault().post(EventMessage<Any>(4))
        finish()
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, EditNickNameActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun initView() {
        titleBar.setTitle(R.string.str_nick_name)
                .setBackIcon(R.mipmap.ic_nav_button_back_black)
                .setTitleColor(DeviceUtils.getColor(R.color.color_333333))
                .setRightText("保存")
                .setRightTextColor(DeviceUtils.getColor(R.color.color_666666))
                .setBackgroundColorRes(R.color.color_f5f5f5)
                .setOnRightClickListener {
                    // An empty or whitespace-only name is ignored without a message, so the
                    // request never carries a blank username.
                    if (!TextUtils.isEmpty(edNickname.text.toString().trim())) {
                        mPresenter.updateUsername(edNickname.text.toString().trim())
                    }
                }
        // The stored name is filled in before the watcher is attached, so this initial fill does
        // not turn the save text blue.
        edNickname.setText(AppSession.getInstance().userInfo.username)
        edNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Highlights the save button once the name differs from the stored one
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The comparison uses the untrimmed text. For example, "Amy " against a stored
                // "Amy" counts as changed even though the saved value would trim back to "Amy".
                if (s.toString() != AppSession.getInstance().userInfo.username) {
                    titleBar.setRightTextColor(DeviceUtils.getColor(R.color.color_1A91FF))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.color_f5f5f5)
        DeviceUtils.setStatusBarDarkFont(this, true)
        // initView must follow setContentView, because it reaches titleBar and edNickname through
        // the synthetic layout references.
        setContentView(R.layout.activity_edit_nick_name_layout)
        initView()
    }
}
