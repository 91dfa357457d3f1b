package app.storage

import com.evnetor.baseframe.base.BaseView

/**
 * Implemented by the screen that reacts to cache clearing.
 */
interface ClearCacheView : BaseView {
    fun onClearCache()
}
