// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_forget_pwd.xml.
package kotlinx.android.synthetic.main.activity_forget_pwd

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each property repeats findViewById on the activity's current content at every access; nothing is
 * cached, and any Activity can call it.
 */
val Activity.ivForgetPwd: ImageView get() = findViewById(R.id.ivForgetPwd)
/**
 * R.id names are app-wide, so this property and the same-named ones below resolve to the same ids
 * as the accessors for activity_register_second; the view found depends only on the activity's
 * current layout.
 */
val Activity.tvAreaCode: TextView get() = findViewById(R.id.tvAreaCode)
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.ivPhoneClear: ImageView get() = findViewById(R.id.ivPhoneClear)
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.tvGetCode: TextView get() = findViewById(R.id.tvGetCode)
val Activity.etPasswordFirst: EditText get() = findViewById(R.id.etPasswordFirst)
val Activity.ivPwdFirstClear: ImageView get() = findViewById(R.id.ivPwdFirstClear)
val Activity.cbShowOrHidePwdFirst: CheckBox get() = findViewById(R.id.cbShowOrHidePwdFirst)
val Activity.etPasswordAgain: EditText get() = findViewById(R.id.etPasswordAgain)
val Activity.ivPwdAgainClear: ImageView get() = findViewById(R.id.ivPwdAgainClear)
val Activity.cbShowOrHidePwdAgain: CheckBox get() = findViewById(R.id.cbShowOrHidePwdAgain)
val Activity.tvComplete: TextView get() = findViewById(R.id.tvComplete)
