/*
 * Fetches and updates the account privacy settings through ApiRequests and reports the results to
 * the attached PrivacySetView. A successful fetch ends in showPrivacyInfo, with either the server
 * data or built defaults. An update ends in toggleSelected on the tapped image, and only when the
 * request succeeds.
 */
package com.sj.hichat88.function.setting.privacyset

import android.widget.ImageView
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.setting.AccountPrivacyInfo
import api.ApiRequests
import app.chat.network.ResultObserver
import contract.PrivacySetView

class PrivacySetPresenter : BasePresenterImpl<PrivacySetView>() {
    fun loadAccountPrivacy() {
        val observable = ApiRequests.getAccountPrivacyInfo()
        observable.subscribe(object : ResultObserver<TDataBean<AccountPrivacyInfo>>(mView) {
            override fun onSucceed(value: TDataBean<AccountPrivacyInfo>) {
                val data = value.data ?: run {
                    // No settings stored yet: phone and number search default to allowed
                    val info = AccountPrivacyInfo()
                    // The QR code flag is not set here, so it keeps whatever value
                    // AccountPrivacyInfo starts with.
                    info.searchSosoNo = 1
                    info.searchPhone = 1
                    this@PrivacySetPresenter.mView.showPrivacyInfo(info)
                    return
                }
                this@PrivacySetPresenter.mView.showPrivacyInfo(data)
            }
        })
    }

    fun updatePrivacy(imageView: ImageView, property: String, value: Int) {
        val observable = ApiRequests.modifyPrivacy(property, value)
        observable.subscribe(PrivacyUpdateObserver(this, imageView, mView))
    }

    /**
     * Holds the tapped image so the success callback flips exactly that switch. It reports through
     * the presenter's current view, not the one handed to the base observer.
     */
    class PrivacyUpdateObserver(
        private val presenter: PrivacySetPresenter,
        private val imageView: ImageView,
        view: PrivacySetView?
    ) : ResultObserver<BaseResult>(view, true) {
        override fun onSucceed(value: BaseResult) {
            presenter.mView.toggleSelected(imageView)
        }
    }
}
