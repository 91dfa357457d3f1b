package app.contacts

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.SortModel

interface ContactsSortView : BaseView {
    /**
     * Entries may be null, so implementations must tolerate null items.
     */
    fun showSortedContacts(contacts: List<SortModel?>)
}
