// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_edit_nick_name_layout.xml.
package kotlinx.android.synthetic.main.activity_edit_nick_name_layout

import android.app.Activity
import android.widget.EditText
import com.sj.hichat88.R

val Activity.edNickname: EditText get() = findViewById(R.id.edNickname)
