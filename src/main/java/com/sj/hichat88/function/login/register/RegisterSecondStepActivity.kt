/*
 * Runs the second registration screen, where the user enters a phone number, SMS code, nickname
 * and password, requests a code, then registers and is logged in. Clicks go through onClick to
 * requestVerifyCode or submitRegister. Those methods validate the input, normalize the number and
 * hand it to the presenter, which answers through the ProfileView callbacks onSmsCodeSent,
 * onRegisterSuccess and setLoading. The fields phoneNum, areaCode and pwd are shared between these
 * steps, so submitRegister must run before onRegisterSuccess reads them. Once loading starts, the
 * screen watches Apploader.activeCountLiveData and moves to MainActivity when a non-zero value
 * arrives.
 */
package com.sj.hichat88.function.login.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.chat.util.PhoneValidator
import app.intent.IntentKeys
import app.profile.ProfileView
import app.push.PushManager
import app.util.KeyboardUtils
import app.util.LogUtils
import app.util.SpUtils
import app.util.ToastUtils
import com.sj.hichat88.view.dialog.LoadingDialog
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.CountryInfo
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.login.LoginActivity
import com.sj.hichat88.function.login.countrycode.CountryCodeActivity
import com.sj.hichat88.function.main.MainActivity
import com.sj.hichat88.view.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_register_second.*

class RegisterSecondStepActivity : MVPBaseActivity<ProfileView, RegisterSecondStepPresenter>(), ProfileView, View.OnClickListener {

    // Shown while logging in after registration. It is built in initView, so it can only be used
    // after onCreate has called initView.
    lateinit var mLoginLoadingDialog: LoadingDialog
    // Set from the area-code label in requestVerifyCode and submitRegister. It keeps its leading
    // "+"; only the copy passed to sendSmsCode and register has the "+" removed.
    lateinit var areaCode: String
    // First filled from the launch intent, then overwritten with the trimmed and possibly
    // zero-stripped number each time a code is requested or registration is submitted.
    lateinit var phoneNum: String
    // Set only in submitRegister and read in onRegisterSuccess, so the login uses the same
    // password that was registered.
    lateinit var pwd: String
    // Parsed as an integer when requesting an SMS code, but passed as text to register.
    lateinit var platformSource: String
    lateinit var countryInfo: CountryInfo
    // Kept so a new countdown can cancel the previous one and onDestroy can stop it.
    private var countDownTimer: CountDownTimer? = null

    // Wires the click handlers, password masking and text watchers. It must run after
    // setContentView because it touches the layout's views.
    fun initView() {
        ivRegisterSecondBack.setOnClickListener(this@RegisterSecondStepActivity)
        tvToLogin.setOnClickListener(this@RegisterSecondStepActivity)
        tvAreaCode.setOnClickListener(this@RegisterSecondStepActivity)
        ivPhoneClear.setOnClickListener(this@RegisterSecondStepActivity)
        ivNickNameClear.setOnClickListener(this@RegisterSecondStepActivity)
        ivPwdClear.setOnClickListener(this@RegisterSecondStepActivity)
        tvGetCode.setOnClickListener(this@RegisterSecondStepActivity)
        tvRegister.setOnClickListener(this@RegisterSecondStepActivity)
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
        etPassword.setSelection(0)
        // The register button is enabled only when all four fields are non-empty. Each watcher
        // below repeats this check, so the button state follows every edit.
        tvRegister.setEnabled(etPhone.text.toString().length > 0 && etCode.text.toString().length > 0 && etNickName.text.toString().length > 0 && etPassword.text.toString().length > 0)
        // Swapping the transformation method resets the cursor, so both branches move the
        // selection back to the end of the text.
        cbShowOrHidePwd.setOnCheckedChangeListener { buttonView, isChecken ->
            if (isChecken) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                etPassword.setSelection(etPassword.length())
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                etPassword.setSelection(etPassword.length())
            }
        }
        etPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The clear icon is visible only while the phone field has text.
                ivPhoneClear.visibility =
                    if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                tvRegister.setEnabled(etPhone.text.toString().length > 0 && etCode.text.toString().length > 0 && etNickName.text.toString().length > 0 && etPassword.text.toString().length > 0)
            }
        })
        etCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                tvRegister.setEnabled(etPhone.text.toString().length > 0 && etCode.text.toString().length > 0 && etNickName.text.toString().length > 0 && etPassword.text.toString().length > 0)
            }
        })
        etNickName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                ivNickNameClear.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                tvRegister.setEnabled(etPhone.text.toString().length > 0 && etCode.text.toString().length > 0 && etNickName.text.toString().length > 0 && etPassword.text.toString().length > 0)
            }
        })
        etPassword.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                ivPwdClear.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                tvRegister.setEnabled(etPhone.text.toString().length > 0 && etCode.text.toString().length > 0 && etNickName.text.toString().length > 0 && etPassword.text.toString().length > 0)
            }
        })
        // This message is replaced in setLoading(true) once login loading begins.
        mLoginLoadingDialog =
            LoadingDialog.Builder(this).setMessage("正在登录...")
                .create()
    }

    // Reads the launch extras. Setting etPhone's text fires its watcher, which updates the clear
    // icon and the register button.
    fun initData() {
        phoneNum = intent.getStringExtra(KEY_PHONE_NUM).toString()
        platformSource = intent.getStringExtra(IntentKeys.platformSource).toString()
        // Falls back to a default country with code "+86" when no country info was passed; the
        // area-code label is then filled from whichever info is used.
        countryInfo = if (intent.getSerializableExtra(IntentKeys.countryInfo) == null) CountryInfo("中国", "+86") else intent.getSerializableExtra(IntentKeys.countryInfo) as CountryInfo
        tvAreaCode.text = countryInfo.code
        if (phoneNum.isNotEmpty()) {
            etPhone.setText(phoneNum)
            ivPhoneClear.visibility = if (phoneNum.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    // On true, saves the isLoginFirst flag, changes the dialog message, observes the active count
    // and then calls initDatabase. Each later value of the count goes to onLoginComplete. On
    // false, the method only dismisses the dialog.
    override fun setLoading(loading: Boolean) {
        if (loading) {
            SpUtils.putBoolean("isLoginFirst", true)
            mLoginLoadingDialog.setMessage(getString(R.string.enter_chat))
            Apploader.activeCountLiveData.observe(this)
            { integer: Int? -> onLoginComplete(this@RegisterSecondStepActivity, integer) }
            Apploader.initDatabase()
        } else {
            mLoginLoadingDialog.dismiss()
        }
    }

    // Starts a 120-second cooldown (60 * 2 * 1000 = 120000 ms, ticking every 1000 ms) during which
    // the button is disabled and shows whole seconds left. For example, 45500 ms remaining shows
    // "45s". Any earlier timer is cancelled first so that two timers never write to the button.
    override fun onSmsCodeSent() {
        ToastUtils.showResToast(R.string.string_sended_hint)
        tvGetCode.isEnabled = false
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer((60 * 2 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvGetCode.text = (millisUntilFinished / 1000).toString() + "s"
            }

            // Restores the label and re-enables the button so another code can be requested.
            override fun onFinish() {
                tvGetCode.text = getString(R.string.string_get_sms_code)
                tvGetCode.isEnabled = true
            }
        }.start()
    }

    // Logs in right away with the values submitRegister stored. Here areaCode still carries its
    // "+", and phoneNum is the zero-stripped number.
    override fun onRegisterSuccess(info: UserInfo?) {
        tvRegister.setEnabled(true)
        mLoginLoadingDialog.show()
        mPresenter.login(phoneNum, pwd, areaCode)
    }

    // Handles only request code 1000 returned with RESULT_OK and non-null data. It replaces
    // countryInfo and the label with the picked name and code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            LogUtils.logVerbose(data.getStringExtra(IntentKeys.countryCode))
            LogUtils.logVerbose(data.getStringExtra(IntentKeys.countryName))
            countryInfo = CountryInfo(data.getStringExtra(IntentKeys.countryName), data.getStringExtra(IntentKeys.countryCode))
            tvAreaCode.text = data.getStringExtra(IntentKeys.countryCode)
        }
    }

    // Routes each clickable view. The clear icons set their field to null, which fires that
    // field's watcher, hiding the icon and disabling register.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivRegisterSecondBack -> {
                finish()
            }
            R.id.tvToLogin -> {
                LoginActivity.start(this)
            }
            R.id.tvAreaCode -> {
                KeyboardUtils.hideKeyboard(tvAreaCode)
                CountryCodeActivity.start(this@RegisterSecondStepActivity)
            }
            R.id.tvGetCode -> {
                requestVerifyCode()
            }
            R.id.tvRegister -> {
                submitRegister()
            }
            R.id.ivPhoneClear -> {
                etPhone.setText(null)
            }
            R.id.ivNickNameClear -> {
                etNickName.setText(null)
            }
            R.id.ivPwdClear -> {
                etPassword.setText(null)
            }
        }
    }

    // The layout is set before initView, which needs the views. initData runs after initView so
    // that its text changes reach the watchers.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_register_second)
        initView()
        initData()
    }

    // Cancelling stops the timer from updating tvGetCode after the screen is gone.
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    // Checks run in this order: empty number, PhoneValidator, then platformSource; the first
    // failure shows a toast and stops. Validation sees the number as typed. For example, "+852"
    // with "0912345678" is checked in that form, then sent as "912345678" with area code "852".
    private fun requestVerifyCode() {
        phoneNum = etPhone.text.toString().trim()
        areaCode = tvAreaCode.text.toString().trim()
        // 这些区号的号码去掉开头的0
        val need = areaCode == "+63" || areaCode == "+855" || areaCode == "+60" || areaCode == "+852" || areaCode == "+886"
        val needRemovePhoneStartNumberZero = (need && phoneNum.startsWith("0"))
        if (phoneNum.isEmpty()) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint)
            return
        }
        if (!PhoneValidator.isValidPhoneNumber(areaCode, phoneNum)) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint2)
            return
        }
        if (platformSource.isEmpty()) {
            ToastUtils.showResToast(R.string.string_select_platform_hint)
            return
        }
        var temp = phoneNum
        if (needRemovePhoneStartNumberZero) {
            temp = phoneNum.substring(1, phoneNum.length)
        }
        phoneNum = temp
        showLoadingDialog()
        // Integer.parseInt throws NumberFormatException if platformSource is not an integer
        // string.
        mPresenter.sendSmsCode(areaCode.replace("+", ""), phoneNum, "register", Integer.parseInt(platformSource))
    }

    // Checks run in this order: phone not empty, PhoneValidator, code exactly 6 characters after
    // trim, nickname not empty, then password at least 8 characters after trim. The first failure
    // shows a toast and stops; for example, the code "12345" fails the code check.
    private fun submitRegister() {
        KeyboardUtils.hideKeyboard(tvRegister)
        areaCode = tvAreaCode.text.toString().trim()
        var getCode = etCode.text.toString().trim()
        pwd = etPassword.text.toString().trim()
        phoneNum = etPhone.text.toString().trim()
        var userNickName = etNickName.text.toString().trim()
        // 账号校验
        if (phoneNum.isEmpty()) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint)
            return
        }
        if (!PhoneValidator.isValidPhoneNumber(areaCode, phoneNum)) {
            ToastUtils.showResToast(R.string.string_register_input_phone_hint2)
            return
        }
        // 验证码校验
        if (getCode.length != 6) {
            ToastUtils.showResToast(R.string.string_input_sms_code_hint2)
            return
        }
        // 昵称
        if (userNickName.isEmpty()) {
            ToastUtils.showResToast(R.string.string_input_nickname_hint)
            return
        }
        // 密码
        if (TextUtils.isEmpty(pwd) || pwd.length < 8) {
            ToastUtils.showResToast(R.string.txt_pwd_not_empty)
            return
        }
        // 这些区号的号码去掉开头的0
        val need = areaCode == "+63" || areaCode == "+855" || areaCode == "+60" || areaCode == "+852" || areaCode == "+886"
        // Uses the same leading-zero rule as requestVerifyCode, applied only after all checks
        // pass.
        val needRemovePhoneStartNumberZero = (need && phoneNum.startsWith("0"))
        var temp = phoneNum
        if (needRemovePhoneStartNumberZero) {
            temp = phoneNum.substring(1, phoneNum.length)
        }
        phoneNum = temp
        showLoadingDialog()
        // The area code is sent without "+", and platformSource is sent unparsed.
        mPresenter.register(getCode, areaCode.replace("+", ""), userNickName, pwd, phoneNum, platformSource)
    }


    // Any value other than 0, including null, counts as done: it dismisses the dialog, stops the
    // push manager, registers the push token, opens the main screen and closes this one. A value
    // of 0 leaves the dialog showing until the next value arrives.
    private fun onLoginComplete(activity: RegisterSecondStepActivity, loginResultCode: Int?) {
        if (loginResultCode != 0) {
            activity.mLoginLoadingDialog.dismiss()
            PushManager.getInstance().onStop()
            activity.mPresenter.registerPushToken()
            MainActivity.start(activity)
            activity.finish()
        }
    }

    companion object {
        const val KEY_PHONE_NUM = "PHONE_NUM"
        /**
         * Passes the platform source, the Serializable country info and the phone number under the
         * same keys that initData reads.
         */
        fun start(context: Activity, countryInfo: CountryInfo, phoneNo: String, platformSource: String?) {
            val intent = Intent(context, RegisterSecondStepActivity::class.java)
            intent.putExtra(IntentKeys.platformSource, platformSource)
            intent.putExtra(IntentKeys.countryInfo, countryInfo)
            intent.putExtra(KEY_PHONE_NUM, phoneNo)
            context.startActivity(intent)
        }
    }
}
