/*
 * Callbacks for the profile editor: loaded app config, the uploaded avatar, a saved profile, and
 * openEditSosoNo.
 */
package contract

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.AppConfig

interface EditPersonalDataView : BaseView {
    fun showAppConfig(info: AppConfig)
    fun onAvatarUploaded(avatar: String)
    fun onProfileUpdated()
    fun openEditSosoNo()
}
