/*
 * Shows a two-tab redemption page (previous month, this month) with a child MonthFragment for the
 * content, a rule link and a back button. On every onResume, initData builds a yyyy-MM string from
 * tabIndex and asks the presenter to load it. The presenter answers through showExchangeInfo,
 * which keeps the rule text and passes the data on to MonthFragment. A tab switch only calls
 * MonthFragment.switchPeriod and sends no request from here. initView must run first, because it
 * creates the MonthFragment that showExchangeInfo writes to.
 */
package com.sj.hichat88.function.main.tabexchange

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evnetor.baseframe.base.fragment.MVPBaseFragment
import com.sj.hichat88.R
import com.sj.hichat88.bean.ExchangeInfo
import com.sj.hichat88.function.chatroom.PageStyle
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.view.SegmentedView
import app.chat.util.DateUtils
import java.util.Calendar
import java.util.Date

@PageStyle(tag = "com.sj.hichat88.function.main.tabexchange.TabRedemptionCenterFragment")
class TabRedemptionCenterFragment :
    MVPBaseFragment<RedemptionCenterView, TabRedemptionCenterPresenter>(), RedemptionCenterView,
    View.OnClickListener {
    /**
     * Stays null until addMonthFragment runs from initView.
     */
    private var monthFragment: MonthFragment? = null

    // Previous month (Calendar.MONTH is zero-based, January wraps to 12) and the current month
    private val tabTitles = arrayOf(
        (Calendar.getInstance()[Calendar.MONTH].takeIf { it != 0 } ?: 12).toString() + "月", "本月"
    )

    /**
     * Index into tabTitles: 1 is the current month and starts selected; 0 is the previous month.
     */
    private var tabIndex = 1
    /**
     * Empty until the first successful load, so tapping the rule link before that opens the page
     * with empty text.
     */
    private var ruleDesc = ""
    override fun initView(inflater: LayoutInflater): View {
        val rootView = inflater.inflate(R.layout.fragment_tab_exchange, null)
        rootView.findViewById<TextView>(R.id.tvRule).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvLeft).setOnClickListener(this)
        rootView.findViewById<SegmentedView>(R.id.iosTab).setTabs(tabTitles)
        rootView.findViewById<SegmentedView>(R.id.iosTab).setOnSelectedItemChange { idx ->
            if (tabIndex == idx) return@setOnSelectedItemChange

            tabIndex = idx
            monthFragment?.switchPeriod(idx)
        }
        addMonthFragment()
        return rootView
    }

    /**
     * Recomputed on every initData call, so the value set here is always replaced before use.
     */
    private var month = DateUtils.formatDate(Date(), "yyyy-MM")

    override fun initData() {
        super.initData()
        month = DateUtils.formatDate(Date(), "yyyy-MM")

        if (tabIndex == 1) {  // 本月
            month = DateUtils.formatDate(Date(), "yyyy-MM")
        } else {
            val c = Calendar.getInstance()
            c.time = Date()
            // Calendar is lenient, so in January MONTH 0 - 1 = -1 rolls back to December of the
            // previous year.
            c[Calendar.MONTH] = c[Calendar.MONTH] - 1
            month = DateUtils.formatDate(c.time, "yyyy-MM")
        }
        mPresenter.loadExchangeInfo(month)
    }

    override fun showExchangeInfo(info: ExchangeInfo) {
        ruleDesc = info.centerRuleDesc
        // Requires initView to have created monthFragment.
        monthFragment!!.updateExchangeInfo(info)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvRule -> openRulePage(ruleDesc)
            R.id.tvLeft -> {
                activity?.finish()
            }
        }
    }

    private fun openRulePage(desc: String) {
        val intent = Intent(context, ActivityLinksWebViewActivity::class.java)
        intent.putExtra("title", "规则说明")
        intent.putExtra("richText", desc)
        startActivity(intent)
    }

    private fun addMonthFragment() {
        monthFragment = MonthFragment.newInstance()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.content, monthFragment!!)
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    companion object
}
