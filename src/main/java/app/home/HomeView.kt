/*
 * Screen callbacks for friend settings and marks updates keyed by a type string, app config and
 * nullable friend info.
 */
package app.home

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.FriendInfo

interface HomeView : BaseView {
    fun onFriendSettingsUpdated(type: String)
    fun onFriendMarksUpdated(type: String)
    fun showAppConfig(config: AppConfig)
    fun showFriendInfo(info: FriendInfo?)
}
