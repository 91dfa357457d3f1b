package app.logout

import com.evnetor.baseframe.base.BaseView

/**
 * Implemented by the screen that reacts to a logout.
 */
interface LogoutView : BaseView {
    fun onLogout()
}
