/*
 * Screen callbacks for nullable version info, a sent SMS code, a login result with pwdStatus, and
 * two button visibility flags.
 */
package app.version

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.VersionBean

interface AppVersionView : BaseView {
    fun showVersion(version: VersionBean?)
    fun onSmsCodeSent()
    fun onLoginResult(success: Boolean, pwdStatus: Int)
    fun showRegisterButton(isShowRegist: Boolean, isShowWzLogin: Boolean)
}
