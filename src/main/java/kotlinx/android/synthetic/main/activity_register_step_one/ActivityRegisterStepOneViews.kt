// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_register_step_one.xml.
package kotlinx.android.synthetic.main.activity_register_step_one

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each property calls findViewById on every access and caches nothing.
 */
val Activity.ivRegisterFirstBack: ImageView get() = findViewById(R.id.ivRegisterFirstBack)
val Activity.rg_platformSource: RadioGroup get() = findViewById(R.id.rg_platformSource)
val Activity.rb_wz: RadioButton get() = findViewById(R.id.rb_wz)
val Activity.rb_ht: RadioButton get() = findViewById(R.id.rb_ht)
val Activity.tvNextStep: TextView get() = findViewById(R.id.tvNextStep)
/**
 * This has the same R.id as the tvToLogin property for activity_register_second, since id names
 * are app-wide.
 */
val Activity.tvToLogin: TextView get() = findViewById(R.id.tvToLogin)
