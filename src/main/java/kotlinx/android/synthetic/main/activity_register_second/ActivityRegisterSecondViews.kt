// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_register_second.xml.
package kotlinx.android.synthetic.main.activity_register_second

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each property repeats findViewById at every access, so it resolves against whichever layout the
 * activity has set.
 */
val Activity.ivRegisterSecondBack: ImageView get() = findViewById(R.id.ivRegisterSecondBack)
/**
 * R.id names are app-wide: tvAreaCode through tvGetCode, and tvToLogin, share their ids with
 * same-named properties in other layouts' packages.
 */
val Activity.tvAreaCode: TextView get() = findViewById(R.id.tvAreaCode)
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.ivPhoneClear: ImageView get() = findViewById(R.id.ivPhoneClear)
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.tvGetCode: TextView get() = findViewById(R.id.tvGetCode)
val Activity.etNickName: EditText get() = findViewById(R.id.etNickName)
val Activity.ivNickNameClear: ImageView get() = findViewById(R.id.ivNickNameClear)
val Activity.etPassword: EditText get() = findViewById(R.id.etPassword)
val Activity.ivPwdClear: ImageView get() = findViewById(R.id.ivPwdClear)
/**
 * This property is typed CheckBox, so the id must name a CheckBox or a subclass, or the cast fails
 * on access.
 */
val Activity.cbShowOrHidePwd: CheckBox get() = findViewById(R.id.cbShowOrHidePwd)
val Activity.tvRegister: TextView get() = findViewById(R.id.tvRegister)
val Activity.tvToLogin: TextView get() = findViewById(R.id.tvToLogin)
