package app.logout

import com.evnetor.baseframe.base.BaseView

/**
 * Implemented by the screen that reacts to a saved nickname.
 */
interface LogoutView : BaseView {
    fun onSaveSuccess()
}
