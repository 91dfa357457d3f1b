package app.news

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.news.NewsType

interface NewsTypeView : BaseView {
    /**
     * Both the list and its entries may be null.
     */
    fun showNewsTypes(types: List<NewsType?>?)
}
