/*
 * Shows the full text of one notification. onCreate puts the "info" extra sent by NotifyActivity
 * into tv_info and gives that view a ScrollingMovementMethod, so text longer than the view can be
 * scrolled.
 */
package com.sj.hichat88.function.conversation.notify

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.evnetor.baseframe.base.activity.BaseActivity
import com.sj.hichat88.R

/**
 * 系统通知
 */
class NotifyDetailsActivity : BaseActivity() {

    fun onBack(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_notify_details)
        tvInfo = findViewById(R.id.tv_info)
        if (intent != null) {
            val info = intent!!.getStringExtra("info")
            tvInfo!!.text = info
            tvInfo!!.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    lateinit var tvInfo:TextView
}
