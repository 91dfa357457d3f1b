// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_edit_sign_layout.xml.
package kotlinx.android.synthetic.main.activity_edit_sign_layout

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.sj.hichat88.R

val Activity.edSign: EditText get() = findViewById(R.id.edSign)
val Activity.tvSignCount: TextView get() = findViewById(R.id.tvSignCount)
