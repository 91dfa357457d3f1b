/*
 * Callbacks for the personal centre: loaded version data and refreshed user info to show.
 */
package contract

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.bean.VersionBean

interface PersonalCenterView : BaseView {
    fun onVersionLoaded(data: VersionBean)
    fun updateUserInfo(data: UserInfo)
}
