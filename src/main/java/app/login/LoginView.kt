package app.login

import com.evnetor.baseframe.base.BaseView

interface LoginView : BaseView {
    fun onLoginSuccess()
    /**
     * Login success and close are separate calls, so each must be handled.
     */
    fun close()
    fun setLoading(isLoading: Boolean)
}
