/*
 * Collects an exchange request through a form: partner and date come from pickers, account, amount
 * and remarks come from text fields, and the request is sent through ApiRequests.exchangeDiamond.
 * A four-slot flag array is shared by the picker callbacks and the text watchers to track which
 * required inputs are filled. Each change re-enables or disables the submit view through
 * updateSubmitEnabled. init must run after setContentView, because it looks up the views and
 * builds the pickers before any click can reach them. On a success code the form is cleared and a
 * confirmation popup is shown, and the title bar's right action opens the record list.
 */
package com.sj.hichat88.function.hb

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.R
import com.sj.hichat88.view.SimpleTextWatcher
import popup.CustomPopupWindow
import app.chat.util.DateUtils
import app.util.KeyboardUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class ExchangeBlackBeanActivity : BaseActivity(), View.OnClickListener {

    private lateinit var tvPartner: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var etAccount: EditText
    private lateinit var etMoney: EditText
    private lateinit var etRemarks: EditText
    private lateinit var timePicker: TimePickerView
    private lateinit var partnerPicker: OptionsPickerView<String>
    /**
     * Slots are partner, account, amount and date in that order; remarks has no slot, so it is
     * optional for enabling submit.
     */
    private lateinit var selectStatus: BooleanArray
    /**
     * Built anew by each showPopup call and read by dismissPopup.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Called from onCreate after the layout is set; selectStatus is assigned last, which works
     * because the watcher and picker callbacks registered before it only run on later user input.
     */
    fun init() {
        getTitleBar().setTitle("兑换黑豆")
        getTitleBar().setRightText("兑换记录")
        getTitleBar().setOnRightClickListener {
            //兑换记录
            openRecordPage(it)
        }
        tvPartner = findViewById(R.id.tvPartner)
        tvDate = findViewById(R.id.tvDate)
        tvSubmit = findViewById(R.id.tvSubmit)
        etAccount = findViewById(R.id.etAccount)
        etMoney = findViewById(R.id.etMoney)
        etRemarks = findViewById(R.id.etRemarks)
        tvPartner.setOnClickListener(this)
        tvDate.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        initTimePicker()
        initPartnerPicker()
        bindTextWatchers()
        // partner, account, amount, date
        selectStatus = booleanArrayOf(false, false, false, false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvPartner -> {
                KeyboardUtils.hideKeyboard(v)
                partnerPicker.show()
            }

            R.id.tvDate -> {
                KeyboardUtils.hideKeyboard(v)
                timePicker.show()
            }

            R.id.tvSubmit -> {
                submitExchange()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_blackbean)
        init()
    }

    private fun submitExchange() {
        val partnerName = tvPartner.text.toString()
        val partnerAccount = etAccount.text.toString()
        // Non-numeric text, decimals such as "12.5", or values beyond Int range give null, and the
        // method then returns with no request and no message.
        val coinCount = etMoney.text.toString().trim().toIntOrNull() ?: return
        val rechargeTime = tvDate.text.toString()
        val desc = etRemarks.text.toString()
        ApiRequests.exchangeDiamond(partnerName, partnerAccount, coinCount, rechargeTime, desc)
            .subscribe(object : ResultObserver <TDataBean<BaseResult>>(this) {
                override fun onSucceed(t: TDataBean <BaseResult>?) {
                    // Only code 0 clears the form and shows the popup; any other code leaves the
                    // entered values in place.
                    if (t!!.getCode() == 0) {
                        resetForm()
                        showPopup()
                    }
                }
            })
    }

    private fun openRecordPage(view: View) {
        val intent = Intent(this, ExchangeRecordActivity::class.java)
        startActivity(intent)
    }

    private fun bindTextWatchers() {
        etAccount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only input counts as empty, so "  " keeps slot 1 false.
                selectStatus[1] = TextUtils.isEmpty(etAccount.text.toString().trim()).not()
                updateSubmitEnabled()
            }
        })
        etMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                selectStatus[2] = TextUtils.isEmpty(etMoney.text.toString().trim()).not()
                updateSubmitEnabled()
            }
        })
    }

    private fun initPartnerPicker() {
        // Option 0 maps to the first name in the list and any other index to the second; the text
        // set here is what submitExchange sends as the partner name.
        partnerPicker = OptionsPickerBuilder(this) { options1, _, _, v ->
            tvPartner.text = if (options1 == 0) "胜利体育" else "乐动"
            selectStatus[0] = true
            updateSubmitEnabled()
        }
            .setLineSpacingMultiplier(1.8f).setSelectOptions(0).setBgColor(Color.WHITE).build()
        partnerPicker.setPicker(listOf("胜利体育", "乐动"))
    }

    /**
     * The selectable range ends at the moment this picker is built, and the initial selection is
     * that same moment.
     */
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2008, 1, 1)
        val endDate = Calendar.getInstance()
        timePicker = TimePickerBuilder(this) { date, v ->
            tvDate.text = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm")
            selectStatus[3] = true
            updateSubmitEnabled()
        }
            .setRangDate(startDate, endDate).setDate(selectedDate).setContentTextSize(20).setType(booleanArrayOf(true, true, true, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "秒").setLineSpacingMultiplier(1.2f).setTextXOffset(0, 0, 0, 0, 0, 0).isCenterLabel(false).build()
    }

    /**
     * Submit is disabled and the flags are cleared first; clearing the account and amount fields
     * then fires their watchers, which recompute slots 1 and 2 as false and keep submit disabled.
     */
    private fun resetForm() {
        tvSubmit.isEnabled = false
        selectStatus.fill(false)
        tvPartner.text = ""
        etAccount.setText(null)
        etMoney.setText(null)
        tvDate.text = ""
        etRemarks.setText(null)
    }

    /**
     * The popup is anchored at the center of the base root view, and its acknowledge button closes
     * it through dismissPopup.
     */
    private fun showPopup() {
        popupWindow = CustomPopupWindow.Builder(this).setAnimationStyle(R.style.window_transition_left_right).setView(R.layout.view_exchange_blackbean).setBackgroundAlpha(0.6f).setViewCreatedListener { contentView: View, _ ->
            contentView.findViewById <TextView> (R.id.tvKnow).setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    dismissPopup(it)
                }

            })
        }.create()
        popupWindow!!.showAtLocation(findViewById<View>(R.id.baseRoot), Gravity.CENTER, 0, 0)
    }

    private fun dismissPopup(view: View) {
        popupWindow!!.dismiss()
    }

    /**
     * Submit is enabled only when all four slots are true; for example, with partner, account and
     * date set but the amount blank, the result is false.
     */
    private fun updateSubmitEnabled() {
        tvSubmit.setEnabled(selectStatus.all { it })
    }

}
