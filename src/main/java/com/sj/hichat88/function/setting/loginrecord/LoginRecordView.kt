/*
 * Callback through which login records reach the list screen.
 */
package com.sj.hichat88.function.setting.loginrecord

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.setting.LoginRecordInfo

interface LoginRecordView : BaseView {
    fun showLoginRecords(data: List<LoginRecordInfo>)
}
