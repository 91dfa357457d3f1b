/*
 * Callbacks for the settings screen: loaded app config, and whether logout succeeded.
 */
package contract

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.AppConfig

interface SettingView : BaseView {
    fun showAppConfig(info: AppConfig)
    fun onLogoutComplete(status: Boolean)
}
