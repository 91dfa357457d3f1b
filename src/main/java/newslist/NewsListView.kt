/*
 * One callback with a page of news items and its loadType.
 */
package newslist

import com.evnetor.baseframe.base.BaseView
import com.evnetor.baseframe.network.bean.TPageList
import com.sj.hichat88.bean.news.MultiItemNewsBean

interface NewsListView : BaseView {
    fun showNewsList(data: TPageList<MultiItemNewsBean>, loadType: Int)
}
