// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_setting2.xml.
package kotlinx.android.synthetic.main.activity_setting2

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each property calls findViewById on every access and caches nothing.
 */
val Activity.tvSettingPrivacy: TextView get() = findViewById(R.id.tvSettingPrivacy)
/**
 * v_1, v_2 and tvLineLayout are typed as plain View, so any view type under those ids is accepted.
 */
val Activity.v_1: View get() = findViewById(R.id.v_1)
val Activity.tvModifyPwd: TextView get() = findViewById(R.id.tvModifyPwd)
val Activity.v_2: View get() = findViewById(R.id.v_2)
val Activity.tvSettingMessage: TextView get() = findViewById(R.id.tvSettingMessage)
val Activity.tvLoginRecord: TextView get() = findViewById(R.id.tvLoginRecord)
val Activity.tvLineLayout: View get() = findViewById(R.id.tvLineLayout)
val Activity.mCurLine: TextView get() = findViewById(R.id.mCurLine)
val Activity.tvLogoutBtn: TextView get() = findViewById(R.id.tvLogoutBtn)
