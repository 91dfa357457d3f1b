/*
 * Receives a country and phone number through start and lets the user pick a platform source with
 * a radio group. It then passes all three values to RegisterSecondStepActivity. onCreate calls
 * initView before initData, so both lateinit fields are set before any click can reach onClick.
 * The next-step button stays disabled until one of the two platform radio buttons is checked.
 */
package com.sj.hichat88.function.login.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import app.intent.IntentKeys

import com.evnetor.baseframe.base.activity.BaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.CountryInfo
import com.sj.hichat88.function.login.LoginActivity

import kotlinx.android.synthetic.main.activity_register_step_one.*

/**
 * 注册第一步
 */
class RegisterFirstStepActivity : BaseActivity(), View.OnClickListener {
    lateinit var countryInfo: CountryInfo
    lateinit var phoneNum: String
    // Stays empty until a radio button is chosen; the listener sets it to "1" or "2".
    private var platformSource = ""

    companion object {
        fun start(context: Activity, countryInfo: CountryInfo, phoneNo: String) {
            val intent = Intent(context, RegisterFirstStepActivity::class.java)
            intent.putExtra(IntentKeys.countryInfo, countryInfo)
            intent.putExtra("PHONE_NUM", phoneNo)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_register_step_one)
        initView()
        initData()
    }

    fun initData() {
        // If the extra is absent, toString on null yields the text "null" rather than a null
        // value.
        phoneNum = intent.getStringExtra("PHONE_NUM").toString()

        val re = intent.getSerializableExtra(IntentKeys.countryInfo)

        // Falls back to China with +86 when no country was passed.
        countryInfo = if (re == null) {
            CountryInfo("中国", "+86")
        } else {
            intent.getSerializableExtra(IntentKeys.countryInfo) as CountryInfo
        }

    }

    fun initView() {

        // Evaluated once at setup so the button matches whichever radio state is already checked.
        tvNextStep.setEnabled(rb_wz.isChecked || rb_ht.isChecked)
        tvToLogin.setOnClickListener(this)
        tvNextStep.setOnClickListener(this)
        ivRegisterFirstBack.setOnClickListener(this)
        rg_platformSource.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_wz -> {
                    platformSource = "1"
                    tvNextStep.setEnabled(rb_wz.isChecked || rb_ht.isChecked)
                }
                R.id.rb_ht -> {
                    platformSource = "2"
                    tvNextStep.setEnabled(rb_wz.isChecked || rb_ht.isChecked)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvToLogin -> {
                LoginActivity.start(this)
            }
            R.id.tvNextStep -> {
                // Forwards the country, phone and chosen platform source; this activity is not
                // finished, so it stays on the back stack.
                RegisterSecondStepActivity.start(this, countryInfo, phoneNum, platformSource)
            }
            R.id.ivRegisterFirstBack -> {
                this.finish()
            }
        }
    }
}
