/*
 * Callback through which a screen receives SortModel contacts to display.
 */
package app.contacts

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.SortModel

interface ContactsSortView : BaseView {
    fun showSortedContacts(contacts: List<SortModel>)
}
