package app.login

import com.evnetor.baseframe.base.BaseView

interface LoginView : BaseView {
    fun onPasswordReset()
    /**
     * A reset password and a sent code are separate calls, so each must be handled.
     */
    fun onSmsCodeSent()
    fun setLoading(isLoading: Boolean)
}
