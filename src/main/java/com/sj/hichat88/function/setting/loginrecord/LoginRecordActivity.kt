/*
 * Lists the user's login records, one row per entry with device, IP and time, in a single unpaged
 * list. The base list activity drives the hooks: initListData asks LoginRecordPresenter for
 * records, setAdapter supplies the row binding, initOtherUi styles the title bar. The presenter
 * answers through showLoginRecords, which replaces the adapter contents. Refresh and load-more are
 * turned off, leaving their hooks empty, and the Parcelable part writes no state.
 */
package com.sj.hichat88.function.setting.loginrecord

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.chat.util.DateUtils
import app.util.DeviceUtils
import com.evnetor.baseframe.base.MVPBaseListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.setting.LoginRecordInfo

class LoginRecordActivity() : MVPBaseListActivity<LoginRecordView, LoginRecordPresenter, LoginRecordInfo>(), LoginRecordView, Parcelable {

    constructor(parcel: Parcel) : this()

    override fun initListData() {
        mPresenter.loadLoginRecords()
    }

    override fun initOtherUi() {
        titleBar
                .setTitle(R.string.login_records)
                .setBackIcon(R.mipmap.skin_icon_back_black)
                .setTitleColor(DeviceUtils.getColor(R.color.common_text_color_black))
                .setBackgroundColorRes(R.color.common_bg_color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title bar is enabled here and styled in initOtherUi with black back icon and text on the
        // common background colour.
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.common_bg_color)
        DeviceUtils.setStatusBarDarkFont(this, true)
    }

    override fun setAdapter(): BaseQuickAdapter<*, *> {
        adapter = object : BaseQuickAdapter<LoginRecordInfo, BaseViewHolder>(R.layout.item_login_record) {
            override fun convert(helper: BaseViewHolder, item: LoginRecordInfo) {
                helper.setText(R.id.record_device, item.terminal)
                helper.setText(R.id.record_ip, item.ip)
                // loginDate is read as epoch milliseconds and shown to the minute in the
                // yyyy-MM-dd HH:mm pattern.
                helper.setText(R.id.record_time, DateUtils.formatMillis(item.loginDate, "yyyy-MM-dd HH:mm"))
            }
        }

        return adapter
    }

    override fun showLoginRecords(data: List<LoginRecordInfo>) {
        // setList replaces any rows already shown instead of appending.
        adapter.setList(data)
    }

    /**
     * Both switches return false, so the whole list comes from the single initListData call.
     */
    override fun isOpenLoadMore(): Boolean {
        return false
    }

    override fun isOpenRefresh(): Boolean {
        return false
    }

    override fun onRefreshData() {

    }

    override fun loadMoreData() {

    }

    /**
     * Writes nothing; createFromParcel reads nothing back and builds a fresh instance through the
     * no-argument constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginRecordActivity> {
        override fun createFromParcel(parcel: Parcel): LoginRecordActivity {
            return LoginRecordActivity(parcel)
        }

        override fun newArray(size: Int): Array<LoginRecordActivity?> {
            return arrayOfNulls(size)
        }
    }
}
