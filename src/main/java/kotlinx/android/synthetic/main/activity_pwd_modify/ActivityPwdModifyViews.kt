// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_pwd_modify.xml.
package kotlinx.android.synthetic.main.activity_pwd_modify

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each property calls findViewById on every access; the old, first-new and second-new password
 * fields each pair with the TextView listed just after them.
 */
val Activity.etModifyPwdOld: EditText get() = findViewById(R.id.etModifyPwdOld)
val Activity.tvPwdOldInfo: TextView get() = findViewById(R.id.tvPwdOldInfo)
val Activity.etModifyPwdNewFirst: EditText get() = findViewById(R.id.etModifyPwdNewFirst)
val Activity.tvPwdNewFirstInfo: TextView get() = findViewById(R.id.tvPwdNewFirstInfo)
val Activity.etModifyPwdNewSecond: EditText get() = findViewById(R.id.etModifyPwdNewSecond)
val Activity.tvPwdNewSecondInfo: TextView get() = findViewById(R.id.tvPwdNewSecondInfo)
/**
 * This property is typed Button, so the id must name a Button or a subclass, or the cast fails on
 * access.
 */
val Activity.btnModifyPwdConfirm: Button get() = findViewById(R.id.btnModifyPwdConfirm)
