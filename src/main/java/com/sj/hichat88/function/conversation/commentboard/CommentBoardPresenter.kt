/*
 * A presenter that forwards the feedback screen's two requests to ApiRequests and reports back
 * through CommentBoardView. A successful submit calls onSubmitSuccess. A successful upload passes
 * the first returned file's downloadPath to onPicUploaded. Errors from both requests go to
 * ResultObserver, which is built with mView.
 */
package com.sj.hichat88.function.conversation.commentboard

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.msg.LocalFile
import contract.CommentBoardView
import java.io.File

class CommentBoardPresenter : BasePresenterImpl<CommentBoardView>() {
    fun submitComment(content: String, pictureUrl: String, contactEmail: String) {
        ApiRequests.submitFeedback(content, pictureUrl, contactEmail)
                .subscribe(object : ResultObserver<TDataBean<BaseResult>>(mView) {
                    override fun onSucceed(teamBaseBean: TDataBean<BaseResult>) {
                        this@CommentBoardPresenter.mView.onSubmitSuccess()
                    }
                })
    }

    fun uploadPicture(file: File) {
        // The file name is the only file detail sent; the other metadata arguments are fixed.
        ApiRequests.uploadFileWithMeta(file, "", "1", "", file.name, null)
                .subscribe(object : ResultObserver<TDataBean<MutableList<LocalFile>>>(mView) {
                    override fun onSucceed(teamBaseBean: TDataBean<MutableList<LocalFile>>) {
                        // When the response or its data is null, the view is not called, so this
                        // picture is not counted in onPicUploaded.
                        if (teamBaseBean == null || teamBaseBean.data == null) {

                        } else {
                            // Only the first returned entry is read, since one file is uploaded
                            // per call.
                            var tu = teamBaseBean.data[0].downloadPath
                            this@CommentBoardPresenter.mView.onPicUploaded(tu)
                        }
                    }
                })

    }
}
