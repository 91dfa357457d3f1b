// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_setting_notice.xml.
package kotlinx.android.synthetic.main.activity_setting_notice

import android.app.Activity
import android.widget.ImageView
import com.sj.hichat88.R

val Activity.ivAudioRemind: ImageView get() = findViewById(R.id.ivAudioRemind)
val Activity.ivVibrateRemind: ImageView get() = findViewById(R.id.ivVibrateRemind)
