// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_comment_board.xml.
package kotlinx.android.synthetic.main.activity_comment_board

import android.app.Activity
import android.widget.TextView
import com.sj.hichat88.R

val Activity.tvInfoCount: TextView get() = findViewById(R.id.tvInfoCount)
