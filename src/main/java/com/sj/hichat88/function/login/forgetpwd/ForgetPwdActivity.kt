/*
 * Runs a forgot-password screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password twice, and is then logged in with that new password. onCreate calls
 * initView, which wires listeners and builds the loading dialog, and then initData, which fills
 * the phone and area code from the launching intent. Tapping get-code runs requestResetCode, which
 * calls the presenter's sendSmsCode, and onSmsCodeSent then starts a countdown. Tapping complete
 * runs submitReset, which calls resetPassword. onPasswordReset then logs in with the phoneNum, pwd
 * and areaCode fields, so these fields carry state between the steps.
 */
package com.sj.hichat88.function.login.forgetpwd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import androidx.core.view.isVisible

import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.CountryInfo
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.login.countrycode.CountryCodeActivity
import com.sj.hichat88.function.main.MainActivity
import com.sj.hichat88.view.SimpleTextWatcher

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import app.intent.IntentKeys
import app.login.LoginView
import app.push.PushManager
import app.util.KeyboardUtils
import app.util.LogUtils
import app.util.SpUtils
import app.util.ToastUtils
import app.chat.util.PhoneValidator

import com.sj.hichat88.view.dialog.LoadingDialog

class ForgetPwdActivity : MVPBaseActivity<LoginView, ForgetPwdPresenter>(), LoginView, View.OnClickListener {

    lateinit var countryInfo: CountryInfo
    /**
     * Filled from the intent in initData and replaced in requestResetCode by the trimmed number,
     * with a leading zero removed for some area codes; onPasswordReset logs in with it.
     */
    lateinit var phoneNum: String
    /**
     * Set by submitReset and requestResetCode; onPasswordReset reads it, and submitReset always
     * sets it before resetPassword can trigger that callback.
     */
    lateinit var pwd: String
    /**
     * Holds the area code text including its "+", read back from tvAreaCode rather than from
     * countryInfo.
     */
    lateinit var areaCode: String
    /**
     * Built at the end of initView; setLoading uses it, so initView must have run first.
     */
    lateinit var mLoginLoadingDialog: LoadingDialog
    /**
     * Kept so a new countdown can cancel the previous one and onDestroy can stop it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    companion object {
        /**
         * The phone number goes under the literal key "PHONE_NUM", which initData reads back.
         */
        fun start(context: Activity, countryInfo: CountryInfo, phoneNo: String) {
            val intent = Intent(context, ForgetPwdActivity::class.java)
            intent.putExtra(IntentKeys.countryInfo, countryInfo)
            intent.putExtra("PHONE_NUM", phoneNo)
            context.startActivity(intent)
        }
    }

    fun initData() {
        phoneNum = "${intent.getStringExtra("PHONE_NUM")}"
        // With no country info in the intent, the screen falls back to "中国" with "+86".
        countryInfo = if (intent.getSerializableExtra(IntentKeys.countryInfo) == null) {
            CountryInfo("中国", "+86")
        } else {
            intent.getSerializableExtra(IntentKeys.countryInfo) as CountryInfo
        }

        // submitReset and requestResetCode take the area code from this label's text, so the label
        // is what decides the code used.
        tvAreaCode.text = countryInfo.code

        if (phoneNum.isNotEmpty()) {
            etPhone.setText(phoneNum)
            ivPhoneClear.isVisible = phoneNum.isNotEmpty()
        }

    }

    fun initView() {


        ivForgetPwd.setOnClickListener(this)

        tvAreaCode.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        ivPhoneClear.setOnClickListener(this)
        ivPwdFirstClear.setOnClickListener(this)
        ivPwdAgainClear.setOnClickListener(this)
        tvComplete.setOnClickListener(this)

        //获得输入密码状态
        etPasswordFirst.transformationMethod = PasswordTransformationMethod.getInstance()
        // Both password fields start masked, with the caret at position 0.
        etPasswordFirst.setSelection(0)
        etPasswordAgain.transformationMethod = PasswordTransformationMethod.getInstance()
        etPasswordAgain.setSelection(0)

        //初始化完成按钮状态
        tvComplete.isEnabled = !(etPhone.text.toString().isEmpty() || etCode.text.toString().isEmpty() ||
                etPasswordFirst.text.toString().isEmpty() || etPasswordAgain.text.toString().isEmpty())

        //设置显示隐藏密码
        cbShowOrHidePwdFirst.setOnCheckedChangeListener { buttonView, isChecked -> togglePasswordFirst(buttonView, isChecked) }
        cbShowOrHidePwdAgain.setOnCheckedChangeListener { buttonView, isChecked -> togglePasswordAgain(buttonView, isChecked) }

        //监听手机号码输入
        etPhone.addTextChangedListener(object : SimpleTextWatcher() {
            // The same four-field emptiness check runs in every watcher, so a change to the enable
            // rule must be made in all four watchers and in the initial check above.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The clear icon shows only while the field has text.
                ivPhoneClear.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                // Complete is enabled only when phone, code and both passwords are all non-empty;
                // for example, filling only the first three keeps it disabled.
                tvComplete.isEnabled = !(etPhone.text.toString().isEmpty() || etCode.text.toString().isEmpty() ||
                        etPasswordFirst.text.toString().isEmpty() || etPasswordAgain.text.toString().isEmpty())
            }
        })

        //监听验证码输入
        etCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                tvComplete.isEnabled = !(etPhone.text.toString().isEmpty() || etCode.text.toString().isEmpty() ||
                        etPasswordFirst.text.toString().isEmpty() || etPasswordAgain.text.toString().isEmpty())
            }
        })

        //监听第一次输入密码
        etPasswordFirst.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                ivPwdFirstClear.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                tvComplete.isEnabled = !(etPhone.text.toString().isEmpty() || etCode.text.toString().isEmpty() ||
                        etPasswordFirst.text.toString().isEmpty() || etPasswordAgain.text.toString().isEmpty())
            }
        })

        //监听第二次输入密码
        etPasswordAgain.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                ivPwdAgainClear.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                tvComplete.isEnabled = !(etPhone.text.toString().isEmpty() || etCode.text.toString().isEmpty() ||
                        etPasswordFirst.text.toString().isEmpty() || etPasswordAgain.text.toString().isEmpty())
            }
        })

        mLoginLoadingDialog = LoadingDialog.Builder(this).setMessage(getString(R.string.txt_loading)).create()

    }

    /**
     * When active, the dialog stays up until Apploader.activeCountLiveData holds a non-zero value; only
     * then does it stop push, send the presenter request, open MainActivity and finish. The
     * observer is tied to this activity's lifecycle.
     */
    override fun setLoading(active: Boolean) {
        if (active) {
            SpUtils.putBoolean("isLoginFirst", true)
            mLoginLoadingDialog.showMessage(getString(R.string.enter_chat))
            // LiveData hands a newly attached observer the value it already holds, so if the count
            // is already non-zero the screen moves on at once; each call with true attaches one
            // more observer.
            Apploader.activeCountLiveData.observe(this) {
                if (it != 0) {
                    mLoginLoadingDialog.dismiss()
                    PushManager.getInstance().onStop()
                    mPresenter.registerPushToken()

                    MainActivity.start(this)
                    finish()
                }
            }
            Apploader.initDatabase()


        } else {
            // Passing false only hides the dialog and leaves every observer already attached in
            // place.
            mLoginLoadingDialog.dismiss()
        }

    }

    override fun onSmsCodeSent() {
        // The toast runs first, then a 120000 ms countdown that ticks once every 1000 ms.
        ToastUtils.showResToast(R.string.toast_update_login)

        //计时器
        val countDownTimer: CountDownTimer = object : CountDownTimer(120 * 1000, 1 * 1000) {
            //开始失效
            override fun onTick(millisUntilFinished: Long) {
                tvGetCode.setEnabled(false)
                // Integer division truncates, so 45800 ms remaining shows "45s"; the button stays
                // disabled until onFinish restores its text.
                tvGetCode.setText((millisUntilFinished / 1000).toString() + "s")
            }

            //重新获取
            override fun onFinish() {
                tvGetCode.setText(getString(R.string.txt_get_code))
                tvGetCode.setEnabled(true)
            }
        }
        // Cancelling the earlier timer stops two countdowns from writing to the same label after
        // the code is requested again.
        mCountDownTimer?.cancel()
        mCountDownTimer = countDownTimer
        countDownTimer.start()


    }

    override fun onPasswordReset() {
        // The area code keeps its "+" here, while sendSmsCode receives it with the "+" removed;
        // phoneNum is the value from requestResetCode or the intent, not the local phone in
        // submitReset.
        mPresenter.loginWithPassword(phoneNum, pwd, areaCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 1000 and RESULT_OK are handled; a null data leaves the
        // country unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {//选择国家码界面回传值
            if (data != null) {
                LogUtils.logVerbose(data.getStringExtra(IntentKeys.countryCode))
                LogUtils.logVerbose(data.getStringExtra(IntentKeys.countryName))

                // The new code is also written to tvAreaCode, and the next submit reads it from
                // there.
                countryInfo = CountryInfo(data.getStringExtra(IntentKeys.countryName), data.getStringExtra(IntentKeys.countryCode))
                tvAreaCode.text = data.getStringExtra(IntentKeys.countryCode)
            }
        }
    }

    //完成
    private fun submitReset() {

        KeyboardUtils.hideKeyboard(tvComplete)

        var phone = etPhone.text.toString().trim()
        // areaCode and pwd are assigned before any check, so a rejected submit still changes these
        // fields.
        areaCode = tvAreaCode.text.toString().trim()
        val code = etCode.text.toString().trim()
        pwd = etPasswordFirst.text.toString().trim()

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResToast(R.string.txt_input_phone_login)
            return
        }
        if (!PhoneValidator.isValidPhoneNumber(areaCode, phone)) {
            ToastUtils.showResToast(R.string.tip_phone_invalid)
            return
        }



        // The code is trimmed and must have at least 6 characters, so "12345" is rejected.
        if (TextUtils.isEmpty(code) || code.length < 6) {
            ToastUtils.showResToast(R.string.txt_please_input_code)
            return
        }
        // The password is trimmed on both sides and must then have at least 8 characters; the
        // confirmation is trimmed the same way before the two are compared.
        if (TextUtils.isEmpty(pwd) || pwd.length < 8) {
            ToastUtils.showResToast(R.string.txt_pwd_not_empty)
            return
        }
        if (pwd != etPasswordAgain.text.toString().trim()) {
            ToastUtils.showResToast(R.string.pwd_verify_info)
            return
        }

        // For these five area codes one leading zero is dropped after validation; for example
        // "+60" with "0123456789" sends "123456789".
        if (areaCode == "+63" || areaCode == "+855" || areaCode == "+60" || areaCode == "+852" || areaCode == "+886") {
            if (phone.startsWith("0")) {
                phone = phone.substring(1, phone.length)
            }
        }

        showLoadingDialog()
        // The reset request carries no area code; only the code, the new password and the local
        // number go to the presenter.
        mPresenter.resetPassword(code, pwd, phone)
    }

    //获取验证码
    private fun requestResetCode() {
        KeyboardUtils.hideKeyboard(tvGetCode)

        phoneNum = etPhone.text.toString().trim()
        pwd = etPasswordFirst.text.toString().trim()
        areaCode = tvAreaCode.text.toString().trim()

        // The leading-zero test runs on the raw trimmed input, but the zero is only removed after
        // both checks pass.
        val isHasZero = (areaCode == "+63" || areaCode == "+855" || areaCode == "+60" || areaCode == "+852" || areaCode == "+886")
                && phoneNum.startsWith("0")

        if (phoneNum == "" || TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showResToast(R.string.txt_input_phone_login)
            return
        }
        if (!PhoneValidator.isValidPhoneNumber(areaCode, phoneNum)) {
            ToastUtils.showResToast(R.string.tip_phone_invalid)
            return
        }
        if (isHasZero) {
            // The stripped number is stored in the field, so the later login in onPasswordReset
            // uses it too.
            phoneNum = phoneNum.substring(1, phoneNum.length)
        }

        showLoadingDialog()
        // The "+" is removed, so "+852" is sent as "852"; "retrieve" and 0 are passed through
        // unchanged.
        mPresenter.sendSmsCode(areaCode.replace("+", ""), phoneNum, "retrieve", 0)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and nothing happens.
        when (v?.id) {
            R.id.ivForgetPwd -> {
                finish()
            }
            R.id.tvAreaCode -> {//选择区号
                KeyboardUtils.hideKeyboard(tvAreaCode)
                CountryCodeActivity.start(this)
            }
            R.id.tvGetCode, R.id.ivGetCode -> {//发送验证码
                requestResetCode()
            }
            R.id.ivPhoneClear -> {
                // Clearing fires the text watcher, which hides the clear icon and disables
                // complete.
                etPhone.setText(null)
            }
            R.id.ivPwdFirstClear -> {
                etPasswordFirst.setText(null)
            }
            R.id.ivPwdAgainClear -> {
                etPasswordAgain.setText(null)
            }
            R.id.tvComplete -> {//完成
                submitReset()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_forget_pwd)
        // initView runs before initData, so the watchers are already attached when initData puts
        // the phone into etPhone, and they update the clear icon and complete button.
        initView()
        initData()
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // gone.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }


    /**
     * When checked, the first password shows as plain text; otherwise it is masked again, and in
     * both cases the caret is put back at the end of the text after the swap.
     */
    private fun togglePasswordFirst(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            etPasswordFirst.transformationMethod = HideReturnsTransformationMethod
                .getInstance()
            etPasswordFirst.setSelection(etPasswordFirst.length())
        } else {
            etPasswordFirst.transformationMethod = PasswordTransformationMethod
                .getInstance()
            etPasswordFirst.setSelection(etPasswordFirst.length())
        }
    }


    /**
     * Works like togglePasswordFirst, but for the confirmation field, driven by its own checkbox.
     */
    private fun togglePasswordAgain(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            etPasswordAgain.transformationMethod = HideReturnsTransformationMethod
                .getInstance()
            etPasswordAgain.setSelection(etPasswordAgain.length())
        } else {
            etPasswordAgain.transformationMethod = PasswordTransformationMethod
                .getInstance()
            etPasswordAgain.setSelection(etPasswordAgain.length())
        }
    }
}
