/*
 * Fetches exchange info for one month and passes it to the attached view. The result is handed on
 * only when the response carries non-null data.
 */
package com.sj.hichat88.function.main.tabexchange

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.ExchangeInfo

class TabRedemptionCenterPresenter : BasePresenterImpl<RedemptionCenterView>() {

    fun loadExchangeInfo(month: String) {
        val observable = ApiRequests.getExchangeInfo(month)
        observable.subscribe(object : ResultObserver<TDataBean<ExchangeInfo>?>(mView) {
            override fun onSucceed(exchangeInfo: TDataBean<ExchangeInfo>?) {
                // When the response data is null, the view is not called and keeps whatever it
                // showed before.
                if (exchangeInfo!!.data != null) {
                    this@TabRedemptionCenterPresenter.mView.showExchangeInfo(exchangeInfo.data)
                }
            }
        })
    }
}
