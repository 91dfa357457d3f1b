package app.version

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.VersionBean

/**
 * The Int second argument to setProgressState differs from its Boolean-style name.
 */
interface AppVersionView : BaseView {
    fun showVersion(version: VersionBean?)
    fun close()
    fun setProgressState(show: Boolean, isShowProgress: Int)
    fun setButtonsEnabled(isShowUpdateButton: Boolean, isShowCancelButton: Boolean)
}
