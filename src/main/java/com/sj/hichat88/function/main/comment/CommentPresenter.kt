/*
 * Four load methods each fetch one kind of data through ApiRequests and pass the response to the
 * attached CommentView. Each one subscribes to its Observable with a ResultObserver built on the
 * current view. In onSucceed it forwards the result to the matching show method. mView is read
 * twice: once when the request is subscribed, and again when the result arrives. So a view must be
 * attached before any load call and still be attached when results come back.
 */
package com.sj.hichat88.function.main.comment

import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.QuickConversationBean
import com.sj.hichat88.bean.comment.CommentListBean
import com.sj.hichat88.bean.comment.CommentsBean
import io.reactivex.Observable

class CommentPresenter : BasePresenterImpl<CommentView>() {

    /**
     * count and offset are passed to getCommentsBean unchanged. A null response is dropped, so the
     * view hears nothing for it.
     */
    fun loadComments(count: Int, offset: Int) {
        val upstream: Observable<TDataBean<CommentsBean>> =
            ApiRequests.getCommentsBean(count, offset)
        val v: CommentView = mView
        upstream.subscribe(object : ResultObserver<TDataBean<CommentsBean>>(v) {

            override fun onSucceed(bean: TDataBean<CommentsBean>?) {
                if (bean != null) {
                    mView.showComments(bean)
                }
            }
        })
    }

    /**
     * Takes no paging arguments. The whole banner response, not just its data list, goes to
     * showBanners.
     */
    fun loadBanners() {
        val upstream: Observable<TDataBean<List<BannersBean>>> =
            ApiRequests.getBannerList()
        val v: CommentView = mView
        upstream.subscribe(object : ResultObserver<TDataBean<List<BannersBean>>>(v) {

            override fun onSucceed(bean: TDataBean<List<BannersBean>>?) {
                if (bean != null) {
                    mView.showBanners(bean)
                }
            }
        })
    }

    fun loadQuickConversations() {
        val upstream: Observable<TDataBean<List<QuickConversationBean>>> =
            ApiRequests.getQuickConversations("")
        val v: CommentView = mView
        upstream.subscribe(object : ResultObserver<TDataBean<List<QuickConversationBean>>>(v) {

            // Unlike the other callbacks, this one takes a non-null value and has no null check.
            // It forwards only value.data rather than the whole response.
            override fun onSucceed(value: TDataBean<List<QuickConversationBean>>) {
                mView.showQuickConversations(
                    value.data,
                )
            }
        })
    }

    /**
     * key and value go to the request unchanged; nothing here trims them or checks them for empty.
     */
    fun searchComments(limit: Int, offset: Int, key: String, value: String) {
        val upstream: Observable<TDataBean<CommentListBean>> =
            ApiRequests.getCommentList(limit, offset, key, value)
        val v: CommentView = mView
        upstream.subscribe(object : ResultObserver<TDataBean<CommentListBean>>(v) {

            // A null response is ignored, the same as in loadComments and loadBanners.
            override fun onSucceed(bean: TDataBean<CommentListBean>?) {
                if (bean != null) {
                    mView.showCommentList(bean)
                }
            }
        })
    }
}
