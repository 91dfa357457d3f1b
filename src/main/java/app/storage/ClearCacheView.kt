package app.storage

import com.evnetor.baseframe.base.BaseView

/**
 * Implemented by the screen that reacts to a saved signature.
 */
interface ClearCacheView : BaseView {
    fun onSaveSuccess()
}
