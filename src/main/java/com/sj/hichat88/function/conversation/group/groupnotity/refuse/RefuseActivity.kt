/*
 * Collects a refusal reason for one join application. When the title bar's right text is tapped,
 * it sends the reason through RefusePresenter.submitRefuse with status -1 and a sign flag. A
 * TextWatcher keeps a counter of the reason's length without surrounding whitespace, and an image
 * toggle sets refuseSign to "1" or "0". On success, the notify is marked -1, event 6003 is posted
 * so the apply screen closes, and this screen finishes.
 */
package com.sj.hichat88.function.conversation.group.groupnotity.refuse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.DeviceUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.evnetor.baseframe.network.bean.BaseResult
import com.sj.hichat88.R
import com.sj.hichat88.bean.Notify
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import refuseview.RefuseView

class RefuseActivity : MVPBaseActivity<RefuseView, RefusePresenter>(), RefuseView {

    lateinit var mNotify: Notify

    /**
     * Starts empty, so a send made without touching the toggle passes "" rather than "0".
     */
    private var refuseSign: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.white)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_refuse)
        initView()
        bindNotify()
    }

    private fun bindNotify() {
        // The "notify" extra must be present, because this cast has no null check.
        mNotify = intent.getSerializableExtra("notify") as Notify
        findViewById<EditText>(R.id.edRefuse).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // count the reason without leading and trailing whitespace
                var len = findViewById<EditText>(R.id.edRefuse).text.toString()
                var chars = len.toCharArray()
                var start = 0
                var end = chars.size - 1
                var startFound = false
                // First start moves past chars less than or equal to ' ', then end moves back past
                // them. For example, "  no " ends with start 2 and end 3, giving "no" and "2/20".
                // Blank or empty text leaves start at end + 1, which gives an empty range and
                // "0/20".
                while (start <= end) {
                    var v = if (!startFound) chars[start] else chars[end]
                    if (!startFound) {
                        if (v <= " ".toCharArray()[0]) start++ else {
                            startFound = true
                        }
                    } else {
                        if (v <= " ".toCharArray()[0]) {
                            end--
                        } else {
                            break
                        }
                    }
                }
                len = len.subSequence(start, end + 1).toString()
                // Only this counter uses the trimmed text. The send action reads the raw EditText
                // content.
                findViewById<TextView>(R.id.tvRefuseCount).text = len.length.toString() + "/20"
            }
        })
        // The first count uses the raw text length, before any edit triggers the watcher.
        findViewById<TextView>(R.id.tvRefuseCount).text = findViewById<EditText>(R.id.edRefuse).text.length.toString() + "/20"
    }

    fun initView() {
        this.getTitleBar()
                .setTitle("拒绝理由")
                .setBackIcon(R.mipmap.common_return_black)
                .setTitleColor(DeviceUtils.getColor(R.color.black))
                .setRightText("发送")
                .setRightTextColor(DeviceUtils.getColor(R.color.black))
                .setBackgroundColorRes(R.color.white)
                .setOnRightClickListener {
                    // Sends status -1, an empty subgroupId, the untrimmed reason and the current
                    // refuseSign. The answer comes back in onRefuseSubmitted.
                    mPresenter.submitRefuse(mNotify.id, -1, "", findViewById<EditText>(R.id.edRefuse).text.toString(), refuseSign)
                }

        findViewById<ImageView>(R.id.ivRefuse).setOnClickListener {
            // Flips the selected state of the image, and refuseSign follows that new state.
            findViewById<ImageView>(R.id.ivRefuse).isSelected = !findViewById<ImageView>(R.id.ivRefuse).isSelected
            if (findViewById<ImageView>(R.id.ivRefuse).isSelected) {
                refuseSign = "1"
            } else {
                refuseSign = "0"
            }
        }
    }

    override fun onRefuseSubmitted(result: BaseResult?) {
        // Updates the Notify held by this screen. Event 6003 is what makes
        // GroupNotityApplyActivity finish.
        mNotify.status = -1
        EventBus.getDefault().post(EventMessage<Any>(6003))
        finish()
    }

    companion object {
        /**
         * The "notify" key must match the one bindNotify reads with getSerializableExtra.
         */
        fun start(context: Activity, notify: Notify) {
            val i = Intent(context, RefuseActivity::class.java)
            i.putExtra("notify", notify)
            context.startActivity(i)
        }
    }
}
