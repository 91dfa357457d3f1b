/*
 * Screen callbacks for registration with nullable UserInfo, a sent SMS code and a loading toggle.
 */
package app.profile

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.UserInfo

interface ProfileView : BaseView {
    fun onRegisterSuccess(info: UserInfo?)
    fun onSmsCodeSent()
    fun setLoading(isLoading: Boolean)
}
