/*
 * Screen callbacks receiving possibly null quick-conversation and banner lists, with an Int delay
 * for the banners.
 */
package app.conversation

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.QuickConversationBean

interface ConversationView : BaseView {
    fun showQuickConversations(list: List<QuickConversationBean>?)
    fun showBanners(banner: List<BannersBean>?, delayed: Int)
}
