/*
 * One callback reporting whether a password change succeeded, with its messages.
 */
package passwordview

import com.evnetor.baseframe.base.BaseView

interface PasswordModifyView : BaseView {
    fun showResult(success: Boolean, messages: String)
}
