/*
 * One callback delivering the loaded audio, gender and vibrates settings values.
 */
package messageview

import com.evnetor.baseframe.base.BaseView

interface MessageSettingView : BaseView {
    fun updateSettings(audio: Int, gender: Int, vibrates: Int)
}
