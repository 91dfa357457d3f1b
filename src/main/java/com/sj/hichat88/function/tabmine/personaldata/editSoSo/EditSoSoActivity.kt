/*
 * Lets the user edit their sosoNo. The field is prefilled from the session's user info, and
 * tapping the title bar's right-hand text sends the trimmed value to EditSoSoPresenter. The
 * presenter calls onSaveSuccess only when the server accepts the change. Only then is the value
 * written into the session and saved, an EventMessage with code 4 posted on the default EventBus,
 * and the screen closed, so a failed request leaves the stored sosoNo untouched.
 */
package com.sj.hichat88.function.tabmine.personaldata.editSoSo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import api.AppSession
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import kotlinx.android.synthetic.main.activity_edit_soso_layout.*
import app.util.DeviceUtils
import app.util.ToastUtils
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import soso.EditSoSoGView

class EditSoSoActivity : MVPBaseActivity<EditSoSoGView, EditSoSoPresenter>(), EditSoSoGView {

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, EditSoSoActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Reached only through the presenter's success callback. It stores the field's current trimmed
     * text, which is the same value that was sent as long as the field was not edited while the
     * request ran.
     */
    override fun onSaveSuccess() {
        ToastUtils.showResToast(R.string.str_update_success)
        val userInfo = AppSession.getInstance().userInfo
        userInfo.sosoNo = soso_no.text.toString().trim()
        AppSession.getInstance().saveUserInfo(userInfo)
        EventBus.getDefault().post(EventMessage<Any>(4))
        finish()
    }

    fun initView() {
        titleBar.setTitle(getString(R.string.edit_soso))
                .setBackIcon(R.mipmap.ic_nav_button_back_black)
                .setTitleColor(DeviceUtils.getColor(R.color.color_333333))
                .setRightTextColor(DeviceUtils.getColor(R.color.color_333333))
                .setRightText("保存")
                .setBackgroundColorRes(R.color.color_f5f5f5)
                .setOnRightClickListener {
                    // Blank or whitespace-only input is dropped with no request and no message, so
                    // this screen cannot set an empty sosoNo.
                    if (!TextUtils.isEmpty(soso_no.text.toString().trim())) {
                        mPresenter.updateSosoNo(soso_no.text.toString().trim())
                    }
                }
        soso_no.setText(AppSession.getInstance().userInfo.sosoNo)
        // This only empties the field and saves nothing; tapping save afterwards does nothing,
        // because the empty-value check above refuses it.
        iv_cancel.setOnClickListener {
            soso_no.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.color_f5f5f5)
        DeviceUtils.setStatusBarDarkFont(this, true)
        // The title bar flag and status bar colours are set before the layout is inflated, and
        // initView runs after it because it reaches titleBar, soso_no and iv_cancel through the
        // synthetic layout references.
        setContentView(R.layout.activity_edit_soso_layout)
        initView()
    }
}
