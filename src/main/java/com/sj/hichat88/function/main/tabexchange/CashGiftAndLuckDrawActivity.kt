package com.sj.hichat88.function.main.tabexchange

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import api.AppSession

import app.util.DeviceUtils

import com.evnetor.baseframe.base.activity.BaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.view.SegmentedView

import java.util.Calendar

/**
 * Hosts the reward record screen for one reward type and lets the user switch between the previous
 * month and the current month. onCreate reads the type and the starting month from the intent. It
 * builds a two-item month selector and hands each new selection to the hosted fragment. init sets
 * the title for types 1 to 3 and adds the fragment; any other type gets an error text and no
 * fragment. start launches the screen only while a user is logged in.
 */
open class CashGiftAndLuckDrawActivity : BaseActivity() {


    private lateinit var content: RelativeLayout
    private lateinit var iosTab: SegmentedView
    private var fragment: CashGiftAndLuckDrawFragment? = null

    private var rewardType = 1

    /**
     * Doubles as the selected segment index, so a new selection is stored here unchanged and
     * passed on as a month type.
     */
    private var currentSelectMonth = 1  // 1 当月  2  上一个月

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.setStatusBarDarkFontColor(this, true, R.color.windowBackground)
        setContentView(R.layout.activity_container)
        content = findViewById(R.id.content)
        iosTab = findViewById(R.id.iosTab)
        rewardType = intent.getIntExtra("rewardType", 1)
        currentSelectMonth = intent.getIntExtra("currentSelectMonth", 1)

        // Calendar.MONTH is 0-based, so it already is the previous month's number; January wraps to December
        var lastMonth = Calendar.getInstance().get(Calendar.MONTH)
        if (lastMonth == 0) lastMonth = 12

        // The previous month's label comes first; for example, in March the items are "2月" and
        // "本月".
        val array = arrayOf("${lastMonth}月", "本月")

        iosTab.setItems(array, currentSelectMonth)
        iosTab.setOnSelectedItemChange(object : SegmentedView.OnSelectedItemChangeListener {
            override fun onItemSelected(index: Int) {

                // Tapping the segment that is already active does nothing, so the same month is
                // not reloaded.
                if (currentSelectMonth == index) return

                currentSelectMonth = index

                // fragment stays null when init rejected the type, and then this call does
                // nothing.
                fragment?.onMonthSelected(currentSelectMonth)
            }
        })

        init()

    }

    private fun init() {

        var title = ""

        when (rewardType) {
            1 -> {
                title = "礼金记录"
            }
            2 -> {
                title = "我的抽奖券"
            }
            3 -> {
                title = "钻石记录"
            }
            else -> {

                val text = TextView(this)
                text.text = "传入的类型参数错误"

                // Returning here skips both the title bar setup and the creation of the fragment.
                content.addView(text)
                return

            }
        }

        titleBar.setTitle(title).setBackIcon(R.drawable.ic_back_black)

                .setBackgroundColorRes(R.color.windowBackground)
                .setTitleColor(DeviceUtils.getColor(R.color.gray))

        fragment = CashGiftAndLuckDrawFragment.newInstance(rewardType, currentSelectMonth)

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, fragment!!)
        // Lets the commit go through even after the activity state was saved, though the
        // transaction can then be lost on restore.
        transaction.commitAllowingStateLoss()

    }

    companion object {

        @JvmStatic
        fun start(context: Context, rewardType: Int, currentSelectMonth: Int) {

            val intent = Intent(context, CashGiftAndLuckDrawActivity::class.java)

            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            intent.putExtra("rewardType", rewardType)
            intent.putExtra("currentSelectMonth", currentSelectMonth)

            // When no user is logged in, the intent that was built is dropped and nothing opens.
            if (!AppSession.getInstance().isLogin()) {
                return
            }

            context.startActivity(intent)
        }
    }
}
