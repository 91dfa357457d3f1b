// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_edit_soso_layout.xml.
package kotlinx.android.synthetic.main.activity_edit_soso_layout

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import com.sj.hichat88.R

val Activity.soso_no: EditText get() = findViewById(R.id.soso_no)
val Activity.iv_cancel: ImageView get() = findViewById(R.id.iv_cancel)
