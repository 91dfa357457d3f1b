/*
 * Runs the app settings screen, which opens the privacy, password, message and login-record
 * screens, switches the network line and logs out. onCreate inflates the layout, initView sets row
 * visibility, click listeners and the line label, then SettingPresenter.loadAppConfig fetches
 * config and calls back showAppConfig later. The line picker writes the shared
 * Apploader.activeCount, which initView also reads. Logout flows from a confirm dialog through
 * SettingPresenter.logout to onLogoutComplete, which always closes the screen.
 */
package com.sj.hichat88.function.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import api.AppSession
import app.chat.network.RetrofitClient
import app.socket.MessageDispatcher
import com.evnetor.baseframe.base.MVPBaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sj.hichat88.R
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.setting.loginrecord.LoginRecordActivity
import com.sj.hichat88.function.setting.messagesetting.MessageSettingActivity
import com.sj.hichat88.function.setting.passwordmodify.PasswordModifyActivity
import com.sj.hichat88.function.setting.privacyset.PrivacySetActivity
import com.sj.hichat88.view.ConfirmDialog
import contract.SettingView
import kotlinx.android.synthetic.main.activity_setting2.*

class SettingActivity : MVPBaseActivity<SettingView, SettingPresenter>(), SettingView,
    View.OnClickListener {
    // Rebuilt on each logout tap; being lateinit, reading it before the first tap throws
    // UninitializedPropertyAccessException.
    lateinit var mLogoutPromptDialog: ConfirmDialog

    // Starts the screen from an Activity context, so the intent needs no new-task flag.
    companion object Launcher {
        fun startSettingActivity(context: Activity) {
            Intent(context, SettingActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic view properties look up
        // views in the inflated layout.
        setContentView(R.layout.activity_setting2)
        initView()
        // Asynchronous: until showAppConfig runs, the password row keeps whatever visibility the
        // layout gives it.
        mPresenter.loadAppConfig()
    }

    override fun showAppConfig(info: AppConfig) {
        // Only the value 1 shows the password row and its divider v_2; any other value, such as 0,
        // hides both with GONE so the list closes the gap.
        if (info.modifyPassword == 1) {
            tvModifyPwd.isEnabled = true
            tvModifyPwd.visibility=View.VISIBLE
            v_2.visibility=View.VISIBLE
        } else {
            tvModifyPwd.isEnabled = false
            tvModifyPwd.visibility=View.GONE
            v_2.visibility=View.GONE
        }
    }

    fun initView() {
        titleBar.setTitle(R.string.application_settings)
        val session = AppSession.getInstance()
        // Account type 3 loses the privacy row and its divider v_1; every other type sees them.
        if (session.userInfo.accountType == 3) {
            tvSettingPrivacy.visibility = View.GONE
            v_1.visibility=View.GONE
        } else {
            tvSettingPrivacy.visibility = View.VISIBLE
            v_1.visibility = View.VISIBLE
        }
        tvSettingPrivacy.setOnClickListener(this)
        tvModifyPwd.setOnClickListener(this)
        tvSettingMessage.setOnClickListener(this)
        tvLoginRecord.setOnClickListener(this)
        tvLogoutBtn.setOnClickListener(this)
        tvLineLayout.setOnClickListener(this)
        // activeCount 1 gives the line-1 label; any other value, including 0 or 2, gives the
        // line-2 label.
        if (Apploader.activeCount == 1) {
            mCurLine.text = "当前线路1"
        } else {
            mCurLine.text = "当前线路2"
        }
    }

    // Creates a new bottom sheet on every call; each line option dismisses it before storing the
    // choice and refreshing, while cancel only dismisses.
    private fun showLinePicker() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.view_bottom_line, null)
        view.findViewById<View>(R.id.line01).setOnClickListener {
            bottomSheetDialog.dismiss()
            Apploader.activeCount = 1
            updateLineText()
        }
        view.findViewById<View>(R.id.line02).setOnClickListener {
            bottomSheetDialog.dismiss()
            Apploader.activeCount = 2
            updateLineText()
        }
        view.findViewById<View>(R.id.mCancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
        // design_bottom_sheet is the Material library's sheet container, found only after show(),
        // which is why this step comes last; making it transparent lets the inflated layout's own
        // background show.
        val parent =
            bottomSheetDialog.window?.findViewById<View?>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(android.R.color.transparent)
    }

    // After switching the line, the network client is re-initialised and the socket dropped
    private fun updateLineText() {
        // Same label rule as initView, so both places must stay in step with any new line numbers.
        if (Apploader.activeCount == 1) {
            mCurLine.text = "当前线路1"
        } else {
            mCurLine.text = "当前线路2"
        }
        RetrofitClient.getInstance().init()
        MessageDispatcher.getInstance().disconnectSocket()
    }

    // One listener serves every row, dispatched by view id; a null view or unknown id falls to the
    // empty branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSettingPrivacy -> {
                startActivity(
                    Intent(
                        this,
                        PrivacySetActivity::class.java
                    )
                )
            }
            R.id.tvModifyPwd -> {
                startActivity(Intent(this@SettingActivity, PasswordModifyActivity::class.java))
            }
            R.id.tvSettingMessage -> {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        MessageSettingActivity::class.java
                    )
                )
            }
            R.id.tvLoginRecord -> {
                startActivity(Intent(this@SettingActivity, LoginRecordActivity::class.java))
            }
            R.id.tvLogoutBtn -> {
                // Confirming shows the loading dialog and starts logout; the presenter's callbacks
                // end in onLogoutComplete, which hides it again.
                mLogoutPromptDialog = ConfirmDialog.Builder(this@SettingActivity)
                    .setMessage(R.string.the_logging_out_prompt)
                    .setOnConfirmListener {
                        showLoadingDialog()
                        mPresenter.logout()
                    }.build()
                mLogoutPromptDialog.show()
            }
            R.id.tvLineLayout -> {
                showLinePicker()
            }
            else -> {
            }
        }
    }

    // status is ignored. The session is logged out whatever the server replied: its event (165)
    // makes MainActivity return to LoginActivity, and the screen closes.
    override fun onLogoutComplete(status: Boolean) {
        hideLoadingDialog()
        AppSession.getInstance().logout(null)
        finish()
    }
}
