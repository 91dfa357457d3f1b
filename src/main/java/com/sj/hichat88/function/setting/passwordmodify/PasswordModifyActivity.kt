/*
 * Runs the change-password form, which has three text fields, a hint label for each field and a
 * confirm button. Text watchers keep the button enabled only while all three fields hold text, and
 * they clear the matching hint. A click runs the full checks and, if they pass, asks
 * PasswordModifyPresenter to change the password. The presenter answers through showResult, which
 * on success logs the session out and closes the screen. A can_go_back extra of 1 hides the back
 * arrow, and on success it also clears the stored isPwdExpire flag and opens LoginActivity.
 */
package com.sj.hichat88.function.setting.passwordmodify

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import api.AppSession
import app.util.DeviceUtils
import app.util.SpUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.function.login.LoginActivity
import com.sj.hichat88.view.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_pwd_modify.*
import passwordview.PasswordModifyView

class PasswordModifyActivity : MVPBaseActivity<PasswordModifyView, PasswordModifyPresenter>(),
    PasswordModifyView, View.OnClickListener {
    /**
     * Set from the can_go_back extra in initView: 1 hides the back arrow and adds the re-login
     * steps in showResult, while any other value, default -1, is an ordinary change.
     */
    private var canGoBack = -1

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.whyte)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_pwd_modify)
        initView()
    }

    fun initView() {
        titleBar.setTitle(R.string.modify_password)
            .setBackIcon(R.drawable.ic_return_icon)
            .setTitleColor(DeviceUtils.getColor(R.color.white))
            .setBackgroundColorRes(R.color.whyte)
        canGoBack = intent?.getIntExtra("can_go_back", -1) ?: -1
        if (canGoBack == 1) {
            titleBar.hideBack()
        }
        btnModifyPwdConfirm.setOnClickListener(this)
        etModifyPwdOld.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateConfirmState(tvPwdOldInfo)
            }
        })
        etModifyPwdNewFirst.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateConfirmState(tvPwdNewFirstInfo)
            }
        })
        etModifyPwdNewSecond.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateConfirmState(tvPwdNewSecondInfo)

            }
        })
    }

    /**
     * 提交修改
     */
    private fun submitPasswordChange() {
        val oldString = etModifyPwdOld.text.toString().trim()
        val newString = etModifyPwdNewFirst.text.toString().trim()
        val confirmString = etModifyPwdNewSecond.text.toString().trim()
        // All values are trimmed, so a field holding only spaces counts as empty and just disables
        // the button.
        if (TextUtils.isEmpty(oldString) || TextUtils.isEmpty(newString) || TextUtils.isEmpty(confirmString)) {
            btnModifyPwdConfirm.isEnabled = false
            return
        } else {
            btnModifyPwdConfirm.isEnabled = true
        }

        //长度
        if (oldString.length < 6) {
            //密码至少6位
            tvPwdOldInfo.visibility = View.VISIBLE
            tvPwdOldInfo.setText(R.string.pwd_all_info)
            return
        }
        // Checks stop at the first failure, so at most one hint shows per click; the confirm field
        // needs no length check because it must equal the new one.
        if (newString.length < 6) {
            //密码至少6位
            tvPwdNewFirstInfo.visibility = View.VISIBLE
            tvPwdNewFirstInfo.setText(R.string.pwd_all_info)
            return
        }

        //一致性
        if (newString != confirmString) {
            //密码一致
            tvPwdNewSecondInfo.visibility = View.VISIBLE
            tvPwdNewSecondInfo.setText(R.string.pwd_verify_info)
            return
        }


        //不重复
        if (oldString == newString) {
            //密码不能重复
            tvPwdNewFirstInfo.visibility = View.VISIBLE
            // tvPwdNewFirstInfo carries both the length message and the repeat message; for
            // example, old and new both "abc123" pass the length and match checks and stop here.
            tvPwdNewFirstInfo.setText(R.string.pwd_restriction_info)
            return
        }
        showLoadingDialog()
        // Phone comes from shared preferences, with an empty string if none is stored.
        val phone = SpUtils.getString("phone", "")
        mPresenter.changePassword(newString, phone, oldString)

    }


    private fun updateConfirmState(tv: TextView) {
        val oldString = etModifyPwdOld.text.toString().trim()
        val newString = etModifyPwdNewFirst.text.toString().trim()
        val confirmString = etModifyPwdNewSecond.text.toString().trim()
        if (TextUtils.isEmpty(oldString) || TextUtils.isEmpty(newString) || TextUtils.isEmpty(
                confirmString
            )
        ) {
            btnModifyPwdConfirm.isEnabled = false
        } else {
            btnModifyPwdConfirm.isEnabled = true
        }
        // Hides the hint for whichever field was just edited, so an old error disappears as soon
        // as the user types.
        tv.visibility = View.GONE
    }

    override fun showResult(success: Boolean, messages: String) {
        if (success) {
            ToastUtils.showResToast(R.string.modify_success)
            if (canGoBack == 1) {
                // Only the can_go_back flow clears isPwdExpire and starts LoginActivity; both
                // flows then log the session out and finish.
                SpUtils.putBoolean("isPwdExpire", false)
                LoginActivity.start(this)
            }
            AppSession.getInstance().logout("")
            finish()
        } else {
            ToastUtils.postShowToast(messages)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnModifyPwdConfirm -> {
                submitPasswordChange()
            }
        }
    }


}
