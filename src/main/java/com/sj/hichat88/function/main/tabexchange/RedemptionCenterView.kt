/*
 * Declares the single callback that delivers loaded exchange info to the view.
 */
package com.sj.hichat88.function.main.tabexchange

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.ExchangeInfo

interface RedemptionCenterView : BaseView {

    fun showExchangeInfo(info: ExchangeInfo)
}
