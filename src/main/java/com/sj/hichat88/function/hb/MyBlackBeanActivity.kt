/*
 * Shows the user's diamonds balance, read from the app session when the screen is created, and
 * links three buttons to the exchange form, the detail list and the exchange record list. The
 * balance is read only in onCreate, so a change made elsewhere appears only after the screen is
 * recreated.
 */
package com.sj.hichat88.function.hb

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import api.AppSession
import com.evnetor.baseframe.base.activity.BaseActivity
import com.sj.hichat88.R

class MyBlackBeanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myblackbean)
        getTitleBar().setTitle("我的黑豆")
        // Reads the cached session user info; no network request is made here.
        findViewById <TextView> (R.id.tvBlackBean).text = AppSession.getInstance().userInfo.diamonds
        findViewById <TextView> (R.id.tvExchange).setOnClickListener { view ->
            openExchange(view)
        }
        findViewById <TextView> (R.id.tvBlackBeanDetail).setOnClickListener { view ->
            openDetail(view)
        }
        findViewById <TextView> (R.id.tvExchangeRecord).setOnClickListener { view ->
            openRecords(view)
        }
    }

    private fun openExchange(view: View) {
        val intent = Intent(this, ExchangeBlackBeanActivity::class.java)
        startActivity(intent)
    }

    private fun openDetail(view: View) {
        val intent = Intent(this, BlackBeanDetailActivity::class.java)
        startActivity(intent)
    }

    private fun openRecords(view: View) {
        val intent = Intent(this, ExchangeRecordActivity::class.java)
        startActivity(intent)
    }

}
