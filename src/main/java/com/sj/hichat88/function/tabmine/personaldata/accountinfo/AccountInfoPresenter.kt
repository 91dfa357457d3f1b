/*
 * Sends the three account-info requests through ApiRequests and passes each result on to
 * AccountInfoView. A missing or empty question list is forwarded as an empty list, and submit
 * success triggers onSubmitSuccess. For uploads, the first returned LocalFile goes back together
 * with the row position the view supplied.
 */
package com.sj.hichat88.function.tabmine.personaldata.accountinfo

import api.ApiRequests

import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.AccountInfoQuestion
import com.sj.hichat88.bean.AccountSubmitItem
import com.sj.hichat88.bean.msg.LocalFile

import app.chat.network.ResultObserver

import contract.AccountInfoView

import java.io.File

class AccountInfoPresenter : BasePresenterImpl<AccountInfoView>() {

    /**
     * Both a null and an empty question list become an empty list, which the view treats as
     * failure and closes.
     */
    fun loadQuestions() {
        ApiRequests.getAccountInfoQuestions().subscribe(object :
            ResultObserver<TDataBean<List<AccountInfoQuestion>>>(mView) {
            override fun onSucceed(data: TDataBean<List<AccountInfoQuestion>>) {
                if (data.data != null && data.data.size > 0) {
                    mView.showQuestions(data.data)
                } else {
                    mView.showQuestions(ArrayList())
                }

            }

            override fun handleLoginExpired(data: TDataBean<List<AccountInfoQuestion>>?) {
                super.handleLoginExpired(data)
            }
        })
        mView.hideLoadingDialog()
    }

    fun submitItems(items: List<AccountSubmitItem>) {
        mView.showLoadingDialog()
        ApiRequests.submitAccountItems(items).subscribe(object : ResultObserver<TDataBean<Any>>(mView) {
            override fun onSucceed(data: TDataBean<Any>) {
                mView.onSubmitSuccess()
            }
        })
    }

    /**
     * position is not sent to the server; it is handed back unchanged so onFileUploaded can find
     * the row.
     */
    fun uploadImage(position : Int, file: File, userId: String) {
        mView.showLoadingDialog()
        ApiRequests.uploadFileWithMeta(
            file,
            "",
            "1",
            "",
            file.name,
            null
        ).subscribe(object : ResultObserver<TDataBean<List<LocalFile>>>(mView) {
            override fun onSucceed(data: TDataBean<List<LocalFile>>) {
                // Only the first returned file is used; an empty result is routed to
                // handleLoginExpired instead of the view.
                if (data.data != null && data.data.isNullOrEmpty().not()) {
                    mView.onFileUploaded(position, data.data.get(0))
                } else {
                    handleLoginExpired(data)
                }
            }
        })
    }
}
