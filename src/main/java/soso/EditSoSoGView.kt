/*
 * Screen callback that adds only a save-success notice to BaseView.
 */
package soso

import com.evnetor.baseframe.base.BaseView

interface EditSoSoGView : BaseView {
    fun onSaveSuccess()
}
