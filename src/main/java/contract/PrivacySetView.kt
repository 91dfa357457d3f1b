/*
 * Callbacks for the privacy settings: the loaded privacy info, and toggleSelected for the tapped
 * ImageView.
 */
package contract

import android.widget.ImageView
import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.setting.AccountPrivacyInfo

interface PrivacySetView : BaseView {
    fun showPrivacyInfo(data: AccountPrivacyInfo)
    fun toggleSelected(view: ImageView)
}
