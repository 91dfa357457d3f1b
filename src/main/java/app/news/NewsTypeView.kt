/*
 * Callback through which a screen receives a mutable list of NewsType entries.
 */
package app.news

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.news.NewsType

interface NewsTypeView : BaseView {
    fun showNewsTypes(types: MutableList<NewsType>)
}
