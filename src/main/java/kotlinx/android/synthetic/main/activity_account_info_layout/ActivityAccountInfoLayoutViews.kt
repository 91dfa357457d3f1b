// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_account_info_layout.xml.
package kotlinx.android.synthetic.main.activity_account_info_layout

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each getter runs findViewById again on every access and caches nothing, so it finds the view
 * only while this layout is the activity's content.
 */
val Activity.scQuesttion: ScrollView get() = findViewById(R.id.scQuesttion)
val Activity.llyQuestion: LinearLayout get() = findViewById(R.id.llyQuestion)
val Activity.tvTip: TextView get() = findViewById(R.id.tvTip)
val Activity.tvSubmit: TextView get() = findViewById(R.id.tvSubmit)
