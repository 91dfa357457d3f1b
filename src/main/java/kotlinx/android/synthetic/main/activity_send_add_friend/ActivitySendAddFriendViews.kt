// Hand-written stand-in for the kotlinx.android.synthetic accessors of layout/activity_send_add_friend.xml.
package kotlinx.android.synthetic.main.activity_send_add_friend

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.sj.hichat88.R

/**
 * Each property repeats findViewById at every access and caches nothing; this one is typed
 * FrameLayout, so its id must name a FrameLayout or a subclass.
 */
val Activity.flContactFriendGrouping: FrameLayout get() = findViewById(R.id.flContactFriendGrouping)
val Activity.btnContactFriendApply: Button get() = findViewById(R.id.btnContactFriendApply)
/**
 * The field and its count TextView below are separate lookups, each run again whenever it is read.
 */
val Activity.etContactFriendVerifyInfo: EditText get() = findViewById(R.id.etContactFriendVerifyInfo)
val Activity.tvContactFriendVerifyCount: TextView get() = findViewById(R.id.tvContactFriendVerifyCount)
val Activity.tvContactFriendResultGroupingName: TextView get() = findViewById(R.id.tvContactFriendResultGroupingName)
val Activity.tvContactFriendName: TextView get() = findViewById(R.id.tvContactFriendName)
val Activity.tvContactFriendSign: TextView get() = findViewById(R.id.tvContactFriendSign)
