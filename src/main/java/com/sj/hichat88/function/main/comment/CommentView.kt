/*
 * Declares the callbacks a comment screen's view must implement to receive banners, the comment
 * list, quick conversation entries and comment data, on top of the base view contract.
 */
package com.sj.hichat88.function.main.comment

import com.evnetor.baseframe.base.BaseView
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.QuickConversationBean
import com.sj.hichat88.bean.comment.CommentListBean
import com.sj.hichat88.bean.comment.CommentsBean

interface CommentView : BaseView {
    fun showBanners(data: TDataBean<List<BannersBean>>)
    fun showCommentList(data: TDataBean<CommentListBean>)
    fun showQuickConversations(list: List<QuickConversationBean>)
    fun showComments(data: TDataBean<CommentsBean>)
}
