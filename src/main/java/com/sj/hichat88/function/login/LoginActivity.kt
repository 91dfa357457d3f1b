/*
 * Drives the login screen: it reads the phone number and either a password or an SMS code from the
 * layout, validates them, and passes them to LoginPresenter. The presenter reports back through
 * the AppVersionView callbacks onLoginResult, onSmsCodeSent, showVersion and showRegisterButton.
 * onCreate must run initView first, because the lateinit countryInfo is set there and
 * mLoginLoadingDialog is set in setupListeners, which initView calls. The loginType field,
 * switched by the radio group, selects the password ("acc") or SMS ("sms") flow, both for the
 * login button's enable rule and for what doLogin sends. A successful login waits on Apploader's
 * active-count LiveData before opening MainActivity, while result code 1 sends the user to change
 * their password instead.
 */
package com.sj.hichat88.function.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.AppSession
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.CountryInfo
import com.sj.hichat88.bean.VersionBean
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.TestActivity
import com.sj.hichat88.function.login.countrycode.CountryCodeActivity
import com.sj.hichat88.function.login.forgetpwd.ForgetPwdActivity
import com.sj.hichat88.function.login.register.RegisterFirstStepActivity
import com.sj.hichat88.function.main.MainActivity
import com.sj.hichat88.function.manage.db.preloadCache
import com.sj.hichat88.function.setting.passwordmodify.PasswordModifyActivity
import com.sj.hichat88.view.FirstStartDialog
import com.sj.hichat88.view.SimpleTextWatcher
import com.sj.hichat88.view.dialog.ConfirmDialog
import app.intent.IntentKeys
import com.sj.hichat88.view.dialog.LoadingDialog
import app.push.PushManager
import app.chat.util.AppUpdater
import app.chat.util.PhoneValidator
import app.util.AppInfo
import app.util.KeyboardUtils
import app.util.LogUtils
import app.util.SpUtils
import app.util.ToastUtils
import app.version.AppVersionView

/**
 * 登录类
 */
class LoginActivity : MVPBaseActivity<AppVersionView, LoginPresenter>(), AppVersionView,
    View.OnClickListener {
    /**
     * sCookieInvalid is process-wide and is set from elsewhere through setCookieInvalid. initView
     * consumes it once and clears it, so a later launch does not show the re-login hint again.
     */
    companion object {
        private var sCookieInvalid = false

        /**
         * Finishes the caller after starting the login screen, so Back does not return to the
         * calling activity.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, LoginActivity::class.java))
            context.finish()
        }

        /**
         * The extra is read in initView, and non-empty text makes onCreate show a blocking dialog;
         * FLAG_ACTIVITY_NEW_TASK is added to this intent.
         */
        fun start(context: Activity, cookieInvalidInfo: String?) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("EXTRA_LOGIN_COOKIE_INVALID_INFO", cookieInvalidInfo)
            })
            context.finish()
        }

        fun setCookieInvalid(cookieInvalid: Boolean) {
            sCookieInvalid = cookieInvalid
        }
    }

    /**
     * loginType holds "acc" or "sms" and is sent as-is to the presenter; loginSource is sent as
     * the string "1".
     */
    private var cookieInvalidInfo: String? = null
    private var loginType = "acc"
    private var loginSource = 1

    /**
     * Mirrors the "first_start" preference; the login tap reloads it every time, so this default
     * only matters before the first tap.
     */
    private var firstStart = true
    /**
     * Assigned just before each read, in requestVerifyCode and in the register and forgot-password
     * branches of onClick.
     */
    private lateinit var phoneNum: String
    private lateinit var countryInfo: CountryInfo
    private lateinit var mLoginLoadingDialog: LoadingDialog
    private lateinit var radioGroup: RadioGroup
    private lateinit var tvVersion: TextView
    /**
     * Kept so that a resend can cancel a running countdown and onDestroy can stop it.
     */
    private var smsCodeTimer: CountDownTimer? = null

    /**
     * Loads the app config only when the network check passes; onRestart calls this again, so the
     * config reloads whenever the screen comes back.
     */
    fun initData() {
        if (isNetworkerConnectHint()) {
            mPresenter.loadAppConfig()
        }
    }

    fun initView() {
        // The last saved phone number is used to prefill the field; an empty string means nothing
        // is prefilled.
        val phone = SpUtils.getString("phone", "")
        // Default country until a pick comes back through onActivityResult.
        countryInfo = CountryInfo("中国", "+86")
        cookieInvalidInfo = intent.getStringExtra("EXTRA_LOGIN_COOKIE_INVALID_INFO")
        tvVersion = findViewById(R.id.tvVersion)
        findViewById<TextView>(R.id.tvVersionUpdate).setOnClickListener(this)
        // A message passed in the intent wins; the static flag only supplies the generic re-login
        // hint when no message came, and it is cleared so the hint is used once.
        if (TextUtils.isEmpty(cookieInvalidInfo) && sCookieInvalid) {
            sCookieInvalid = false
            cookieInvalidInfo = getString(R.string.string_re_login_hint)
        }
        tvVersion.text = " 当前版本号" + AppInfo.getVersionName()
        radioGroup = findViewById(R.id.radioGroup)
        val tvEnv = findViewById<TextView>(R.id.tvEnv)
        tvEnv.visibility = View.GONE
        radioGroup.visibility = View.GONE
        // Runs before the phone is prefilled and before setupListeners attaches the watchers, so
        // the setText below does not re-run it; with the password still empty, the button stays
        // disabled either way.
        updateLoginButtonState()
        if (phone.isNotEmpty()) {
            findViewById<EditText>(R.id.etPhone).setText(phone)
            // Set by hand here, because the watcher that normally toggles the clear icon is not
            // attached yet.
            findViewById<View>(R.id.ivPhoneClear).visibility =
                if (phone.isNotEmpty()) View.VISIBLE else View.GONE
        }
        findViewById<EditText>(R.id.etPassword).transformationMethod =
            PasswordTransformationMethod.getInstance()
        findViewById<EditText>(R.id.etPassword).setSelection(0)
        setupListeners()
    }

    /**
     * Only checks for non-empty fields: in "acc" mode it needs phone and password, and in any
     * other mode phone and code. Length and format rules are enforced later in doLogin.
     */
    fun updateLoginButtonState() {
        if (loginType == "acc") {
            findViewById<View>(R.id.tvLoginBtn).isEnabled =
                findViewById<EditText>(R.id.etPhone).text.toString().length > 0 &&
                findViewById<EditText>(R.id.etPassword).text.toString().length > 0
        } else {
            findViewById<View>(R.id.tvLoginBtn).isEnabled =
                findViewById<EditText>(R.id.etPhone).text.toString().length > 0 &&
                findViewById<EditText>(R.id.etCode).text.toString().length > 0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK updates the country. countryInfo then goes to the
        // register and forgot-password screens, and the tvAreaCode text is what doLogin and
        // requestVerifyCode read.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            data?.let {
                LogUtils.logVerbose(it.getStringExtra(IntentKeys.countryCode))
                LogUtils.logVerbose(it.getStringExtra(IntentKeys.countryName))
                countryInfo = CountryInfo(
                    data.getStringExtra(IntentKeys.countryName),
                    data.getStringExtra(IntentKeys.countryCode)
                )
                findViewById<TextView>(R.id.tvAreaCode).text = data.getStringExtra(IntentKeys.countryCode)
            }
        }
    }

    private fun setupListeners() {
        // Swaps between masked and plain password display, then moves the cursor to the end so
        // typing continues after the last character.
        findViewById<CheckBox>(R.id.apl_pwd_show_hide).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<EditText>(R.id.etPassword).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.etPassword).setSelection(findViewById<EditText>(R.id.etPassword).length())
            } else {
                findViewById<EditText>(R.id.etPassword).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.etPassword).setSelection(findViewById<EditText>(R.id.etPassword).length())
            }
        }
        // Each watcher recomputes the login button state on every edit; the phone and password
        // watchers also show their clear icon only while the field has text.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                updateLoginButtonState()
                findViewById<View>(R.id.ivPhoneClear).visibility =
                    if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        })
        findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                updateLoginButtonState()
                findViewById<View>(R.id.ivPwdClear).visibility =
                    if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        })
        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                updateLoginButtonState()
            }
        })
        // Created here, and used by doLogin and onLoginResult, so no login can start before
        // setupListeners has run.
        mLoginLoadingDialog = LoadingDialog.Builder(this).setMessage("正在登录...").create()
        findViewById<View>(R.id.tvLoginBtn).setOnClickListener(this)
        findViewById<View>(R.id.tvAreaCode).setOnClickListener(this)
        findViewById<View>(R.id.tvToRegister).setOnClickListener(this)
        findViewById<View>(R.id.tvForgetPwd).setOnClickListener(this)
        findViewById<View>(R.id.ivPhoneClear).setOnClickListener(this)
        findViewById<View>(R.id.ivPwdClear).setOnClickListener(this)
        findViewById<View>(R.id.tvGetCode).setOnClickListener(this)
    }

    /**
     * Validation order is: empty phone, then the validator on the raw number, then leading-zero
     * removal, then the password or code checks. For example, "+60" with "0123456789" becomes
     * "123456789", and the area code is sent as "60" through substring(1).
     */
    private fun doLogin(logoType: String) {
        KeyboardUtils.hideKeyboard(findViewById<View>(R.id.tvLoginBtn))
        var phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val areaCode = findViewById<TextView>(R.id.tvAreaCode).text.toString()
        if (phone.isEmpty()) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint)
            return
        }
        if (!PhoneValidator.isValidPhoneNumber(areaCode, phone)) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint2)
            return
        }
        // 这些区号的号码需去掉开头的 0
        val isNeedDelLeadZero = areaCode == "+63" ||
                areaCode == "+855" ||
                areaCode == "+60" ||
                areaCode == "+852" ||
                areaCode == "+886"
        // Only one leading zero is removed: "00123" becomes "0123".
        if (isNeedDelLeadZero && phone.startsWith("0")) {
            phone = phone.substring(1, phone.length)
        }

        // The branch depends on logoType, which every shown caller passes as loginType. Either
        // branch sends loginType itself to the presenter.
        if (logoType.contains("acc")) {
            val pwd = findViewById<EditText>(R.id.etPassword).text.toString().trim()
            if (pwd.isEmpty()) {
                ToastUtils.showResToast(R.string.string_forget_input_pwd_hint)
                return
            }
            // Passwords shorter than six characters after trimming are rejected before any request
            // is made.
            if (pwd.length < 6) {
                ToastUtils.showResToast(R.string.string_modify_password_hint7)
                return
            }
            // The button stays disabled until onLoginResult re-enables it, which blocks a
            // second login request while one is pending.
            mLoginLoadingDialog.show()
            findViewById<View>(R.id.tvLoginBtn).isEnabled = false
            // The password is trimmed, so leading and trailing spaces are never sent.
            mPresenter.login(phone, pwd, loginType, areaCode.substring(1), "" + loginSource)
        } else {
            val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showResToast(R.string.string_input_code_hint)
                return
            }
            // The SMS code must be exactly six characters; its content is not checked here.
            if (code.length != 6) {
                ToastUtils.showResToast(R.string.string_input_sms_code_hint2)
                return
            }
            mLoginLoadingDialog.show()
            findViewById<View>(R.id.tvLoginBtn).isEnabled = false
            mPresenter.login(phone, code, loginType, areaCode.substring(1), "" + loginSource)
        }
    }

    /**
     * Confirming stores false and logs in right away. Cancelling stores the current value, which
     * is true on this path, so the dialog appears again on the next tap.
     */
    private fun showFirstStartDialog() {
        FirstStartDialog.Builder(this).setOnConfirmListener {
            firstStart = false
            SpUtils.putBoolean("first_start", firstStart)
            doLogin(loginType)
        }
            .setOnCancelListener { SpUtils.putBoolean("first_start", firstStart) }
            .create()
            .show()
    }

    /**
     * A reported version code of 0 is replaced by 44 before the presenter's check.
     */
    private fun requestVersionCheck() {
        var version = AppInfo.getVersionCode()
        val versionCode: Int =
            if (version.toInt() == 0) 44 else version.toInt()
        mPresenter.checkVersion(versionCode)
    }

    /**
     * Prompts for an update only when the server's versionCode is strictly greater than the
     * installed one; a null or equal value does nothing. This comparison uses the raw installed
     * code, without the fallback used in requestVersionCheck.
     */
    override fun showVersion(value: VersionBean?) {
        val code: Int = AppInfo.getVersionCode().toInt()
        if (value != null && code < value.versionCode) {
            AppUpdater.checkUpdate(this, value)
        }
    }

    /**
     * Any earlier countdown is cancelled so two timers cannot write to the label. For 120 seconds
     * the label shows the whole seconds left, so 65400 ms shows "65s". Then onFinish restores the
     * text and re-enables the button.
     */
    override fun onSmsCodeSent() {
        ToastUtils.showResToast(R.string.string_sended_hint)
        findViewById<View>(R.id.tvGetCode).isEnabled = false
        smsCodeTimer?.cancel()
        smsCodeTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvGetCode).text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvGetCode).text = getString(R.string.string_get_sms_code)
                findViewById<View>(R.id.tvGetCode).isEnabled = true
            }
        }.start()
    }

    /**
     * Applies the same phone validation and leading-zero rule as doLogin, but sends the country
     * code with every "+" removed, plus the purpose "login" and 0.
     */
    private fun requestVerifyCode() {
        val countryCode = findViewById<TextView>(R.id.tvAreaCode).text.toString().trim()
        phoneNum = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val isNeedDelLeadZero = countryCode == "+63" ||
                countryCode == "+855" ||
                countryCode == "+60" ||
                countryCode == "+852" ||
                countryCode == "+886"
        if (phoneNum.isEmpty()) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint)
            return
        }
        // Validation runs on the number before its leading zero is removed, as in doLogin.
        if(!PhoneValidator.isValidPhoneNumber(countryCode, phoneNum)){
            ToastUtils.showResToast(R.string.string_register_input_phone_hint2)
            return
        }

        if (isNeedDelLeadZero && phoneNum.startsWith("0")) {
            phoneNum = phoneNum.substring(1, phoneNum.length)
        }
        showLoadingDialog()
        mPresenter.sendSmsCode(
            countryCode.replace("+", ""),
            phoneNum,
            "login",
            0
        )

    }

    /**
     * The button is re-enabled before any branch, which ends the lock set in doLogin.
     */
    override fun onLoginResult(state: Boolean, code: Int) {
        findViewById<View>(R.id.tvLoginBtn).isEnabled = true
        if (state) {
            // Code 1 stores the password-expired flag and shows a dialog with no cancel button
            // that cannot be dismissed by touching outside it. Its only action opens
            // PasswordModifyActivity with can_go_back set to 1 and finishes this screen.
            if (code == 1) {
                SpUtils.putBoolean("isPwdExpire", true)
                mLoginLoadingDialog.dismiss()
                val dialog: Dialog = ConfirmDialog.ConfirmDialogBuilder(this)
                    .setCancelVisible(false).setPositiveColor(ContextCompat.getColor(this, R.color.color_245CF6))
                    .setTitle(R.string.string_password_modify_hint).setPositiveText(R.string.string_password_modify)
                    .setMessage(R.string.string_exit_login_hint2).setCanceledOnTouchOutside(false)
                    .setPositiveListener({
                        val intent = Intent(
                            this,
                            PasswordModifyActivity::class.java
                        )
                        intent.putExtra("can_go_back", 1)
                        startActivity(intent)
                        finish()
                    }).build()
                dialog.show()
                return
            }
            // The loading dialog stays up with a new message, and the session is prepared while
            // the database initialises.
            mLoginLoadingDialog.setMessage(getString(R.string.enter_chat))
            SpUtils.putBoolean("isLoginFirst", true)
            preloadCache()
            AppSession.getInstance().release()
            val activeCountLiveData = Apploader.activeCountLiveData
            // The observer is tied to this activity's lifecycle. A value of 0 keeps the screen
            // waiting, and any other value, including null, registers the push token and opens
            // MainActivity.
            activeCountLiveData.observe(this) { statusCode ->
                // 值为 0 时不进入主页
                if (statusCode != null && statusCode == 0) {
                    return@observe
                }
                mPresenter.registerPushToken()
                findViewById<View>(R.id.tvLoginBtn).isEnabled = true
                PushManager.getInstance().onStop()
                mLoginLoadingDialog.dismiss()
                MainActivity.start(this)
                finish()
            }
            Apploader.initDatabase()
        } else {
            // On failure only the loading dialog is closed, and the inputs keep their contents.
            mLoginLoadingDialog.dismiss()
        }
    }

    /**
     * Only enabled controls the register link's visibility.
     */
    override fun showRegisterButton(enabled: Boolean, showType: Boolean) {
        if (enabled) {
            findViewById<View>(R.id.tvToRegister).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tvToRegister).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvVersionUpdate -> {
                requestVersionCheck()
            }

            R.id.tvGetCode -> {
                requestVerifyCode()
            }

            R.id.tvToRegister -> {
                phoneNum = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                RegisterFirstStepActivity.start(this, countryInfo, phoneNum)
            }

            R.id.tvForgetPwd -> {
                phoneNum = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                ForgetPwdActivity.start(this, countryInfo, phoneNum)
            }

            R.id.ivPhoneClear -> {
                // Clearing the text fires the watcher, which hides the clear icon and disables the
                // login button.
                findViewById<EditText>(R.id.etPhone).setText(null as CharSequence?)
            }

            R.id.ivPwdClear -> {
                findViewById<EditText>(R.id.etPassword).setText(null as CharSequence?)
            }

            R.id.tvLoginBtn -> {
                // The preference is read on each tap, so the first-start dialog keeps appearing
                // until it has been confirmed once.
                firstStart = SpUtils.getBoolean("first_start", true)
                if (firstStart) {
                    showFirstStartDialog()
                } else {
                    doLogin(loginType)
                }
            }

            R.id.tvEnv -> startActivity(Intent(activity, TestActivity::class.java))

            // The picker's result comes back through onActivityResult.
            R.id.tvAreaCode -> {
                KeyboardUtils.hideKeyboard(findViewById<View>(R.id.tvAreaCode))
                CountryCodeActivity.start(this)
            }

            else -> {}
        }
    }

    /**
     * The title-bar flag is set before setContentView, and initView runs before the cookie check
     * because initView fills cookieInvalidInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_login)
        initView()
        initData()
        if (!TextUtils.isEmpty(cookieInvalidInfo)) {
            showCookieInvalidDialog(cookieInvalidInfo!!)
        }
        initLoginTypeSwitch()
    }

    /**
     * Each tab change sets loginType, shows only the matching input block, and bolds the active
     * tab. The forgot-password link becomes INVISIBLE rather than GONE, so the layout keeps its
     * space.
     */
    private fun initLoginTypeSwitch() {
        findViewById<RadioButton>(R.id.rgPasswordLogin).paint.isFakeBoldText = true
        findViewById<RadioGroup>(R.id.rgLoginCheck).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rgPasswordLogin) {
                loginType = "acc"
                findViewById<LinearLayout>(R.id.llPasswordLogin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llVerifyLogin).visibility = View.GONE
                findViewById<TextView>(R.id.tvForgetPwd).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rgPasswordLogin).paint.isFakeBoldText = true
                findViewById<RadioButton>(R.id.rgVerifyLogin).paint.isFakeBoldText = false
            } else if (checkedId == R.id.rgVerifyLogin) {
                loginType ="sms"
                findViewById<LinearLayout>(R.id.llPasswordLogin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llVerifyLogin).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvForgetPwd).visibility = View.INVISIBLE
                findViewById<RadioButton>(R.id.rgPasswordLogin).paint.isFakeBoldText = false
                findViewById<RadioButton>(R.id.rgVerifyLogin).paint.isFakeBoldText = true

            }
        }
    }

    /**
     * Reloads the app config each time the activity is restarted.
     */
    override fun onRestart() {
        initData()
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Cancelling the timer stops its callbacks from updating views after the activity is gone.
        smsCodeTimer?.cancel()
        super.onDestroy()
    }

    /**
     * An empty message falls back to the generic prompt, although onCreate only calls this with
     * non-empty text. The dialog has no cancel button and ignores touches outside it.
     */
    private fun showCookieInvalidDialog(invalidInfo: String) {
        val showInfo = if (TextUtils.isEmpty(invalidInfo)) {
            getString(R.string.cookie_invalid_prompt)
        } else {
            invalidInfo
        }
        val dialog = ConfirmDialog.ConfirmDialogBuilder(this)
            .setCancelVisible(false)
            .setMessage(showInfo)
            .setCanceledOnTouchOutside(false)
            .build()
        if (dialog.isShowing) {
            return
        }
        dialog.show()
    }

}
