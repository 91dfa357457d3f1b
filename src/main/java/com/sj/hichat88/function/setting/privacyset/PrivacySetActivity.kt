/*
 * Shows three search-permission switches (phone, lqb code and QR code) and keeps them in step with
 * the account's privacy settings on the server. On creation each switch is first drawn from the
 * values cached in SpUtils. The presenter then fetches the server copy and calls back
 * showPrivacyInfo, which redraws the switches and rewrites the cache. A tap never flips a switch
 * directly: the presenter asks the server for the opposite state, and only a successful reply
 * flips it through toggleSelected.
 */
package com.sj.hichat88.function.setting.privacyset

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.util.DeviceUtils
import app.util.SpUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.setting.AccountPrivacyInfo
import contract.PrivacySetView

class PrivacySetActivity : MVPBaseActivity<PrivacySetView, PrivacySetPresenter>(), PrivacySetView, View.OnClickListener {

    // Search permissions as last reported by the server.
    private var phoneSearchFlag = 0
    private var lqbSearchFlag = 0
    private var qrcodeSearchFlag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.color_main_bg)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_privacy_set)
        // initView needs the layout set just above, since it looks the switch images up in it.
        initView()
        loadPrivacySettings()
    }

    fun initView() {
        titleBar
            .setTitle(R.string.s_menu_setting_privacy)
            .setBackIcon(R.drawable.back_black)
            .setTitleColor(DeviceUtils.getColor(R.color.black))
            .setBackgroundColorRes(R.color.color_main_bg)
        findViewById<ImageView>(R.id.iv_set_phone).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_set_lqb).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_set_qrcode).setOnClickListener(this)
    }

    private fun loadPrivacySettings() {
        try {
            // Only a cached 1 shows a switch on; the default 0, used when nothing was cached yet,
            // shows it off.
            findViewById<ImageView>(R.id.iv_set_phone).isSelected = SpUtils.getInt("search_phone", 0) == 1
            findViewById<ImageView>(R.id.iv_set_lqb).isSelected = SpUtils.getInt("search_lqbcode", 0) == 1
            findViewById<ImageView>(R.id.iv_set_qrcode).isSelected = SpUtils.getInt("search_qrcode", 0) == 1
            // The request runs last, and its later result overrides the cached state drawn above.
            mPresenter.loadAccountPrivacy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A value of exactly 1 turns a switch on and anything else turns it off. The same 0/1 goes
     * into the field and the cache, so the next opening starts from it.
     */
    override fun showPrivacyInfo(data: AccountPrivacyInfo) {
        if (data.searchPhone == 1) {
            findViewById<ImageView>(R.id.iv_set_phone).isSelected = true
            phoneSearchFlag = 1
            SpUtils.putInt("search_phone", 1)
        } else {
            findViewById<ImageView>(R.id.iv_set_phone).isSelected = false
            phoneSearchFlag = 0
            SpUtils.putInt("search_phone", 0)
        }

        if (data.searchSosoNo == 1) {
            findViewById<ImageView>(R.id.iv_set_lqb).isSelected = true
            lqbSearchFlag = 1
            SpUtils.putInt("search_lqbcode", 1)
        } else {
            findViewById<ImageView>(R.id.iv_set_lqb).isSelected = false
            lqbSearchFlag = 0
            SpUtils.putInt("search_lqbcode", 0)
        }

        if (data.searchQrcode == 1) {
            findViewById<ImageView>(R.id.iv_set_qrcode).isSelected = true
            qrcodeSearchFlag = 1
            SpUtils.putInt("search_qrcode", 1)
        } else {
            findViewById<ImageView>(R.id.iv_set_qrcode).isSelected = false
            qrcodeSearchFlag = 0
            SpUtils.putInt("search_qrcode", 0)
        }
    }

    /**
     * Sends the inverse of the shown state, e.g. a selected phone switch sends searchPhone = 0. If
     * the request fails, the switch keeps its old state.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_set_phone -> {
                val searchPhones = findViewById<ImageView>(R.id.iv_set_phone)
                mPresenter.updatePrivacy(searchPhones, "searchPhone", if (searchPhones.isSelected) 0 else 1)
            }

            R.id.iv_set_lqb -> {
                val searchPhones = findViewById<ImageView>(R.id.iv_set_lqb)
                mPresenter.updatePrivacy(searchPhones, "searchSosoNo", if (searchPhones.isSelected) 0 else 1)
            }

            R.id.iv_set_qrcode -> {
                val searchPhones = findViewById<ImageView>(R.id.iv_set_qrcode)
                mPresenter.updatePrivacy(searchPhones, "searchQrcode", if (searchPhones.isSelected) 0 else 1)
            }
        }
    }

    /**
     * Runs only after the server accepted the change. The SpUtils cache is not rewritten here.
     */
    override fun toggleSelected(view: ImageView) {
        view.isSelected = !view.isSelected
    }
}
