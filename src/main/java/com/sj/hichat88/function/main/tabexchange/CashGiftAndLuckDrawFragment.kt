/*
 * Shows a tabbed pager of reward record pages for one reward type and keeps the chosen month as a
 * "yyyy-MM" string. initView reads the type and month type from the arguments and then calls
 * setupPager. setupPager picks the titles, computes the month, creates one page per title and
 * links the tabs to the pager. Types 1 and 2 get three tabs; any other type gets one untitled
 * page, with the tab strip hidden. The host calls onMonthSelected when the month changes and
 * updateTabTitles to put counts into the labels.
 */
package com.sj.hichat88.function.main.tabexchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sj.hichat88.R

import app.common.FormatUtils
import app.util.DeviceUtils
import app.chat.util.DateUtils

import java.util.Calendar
import java.util.Date

/**
 * @description:  礼金记录和  我的抽奖券
 */
class CashGiftAndLuckDrawFragment : LazyBaseFragment() {


    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var line: View
    private var tabTitles: List<String>? = null

    private var rewardType = 1 //1 礼金记录  2 我的抽奖券  3钻石记录

    private lateinit var month: String  //yyyy-MM

    /**
     * Built once and handed out by the pager adapter, so onMonthSelected reaches the same
     * instances the pager shows.
     */
    private var pageFragments: MutableList<CashGiftAndLuckDrawPageFragment>? = null

    private var currentSelectMonth = 1

    private fun setupPager() {

        when (rewardType) {

            1 -> {
                tabTitles = listOf("已派发", "审核中", "派发失败")
            }
            2 -> {
                tabTitles = listOf("未使用", "已使用", "已过期")
            }

            else -> {


                tabLayout.visibility = View.GONE
                line.visibility = View.GONE

                tabTitles = listOf("")

            }

        }

        // month is lateinit, so it has to be set here before getMonth can be called.
        updateMonth(currentSelectMonth)

        createPageFragments()

        val lifecycle = requireActivity().lifecycle

        viewPager.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {

            override fun createFragment(position: Int): Fragment {

                return pageFragments!![position]
            }

            override fun getItemCount(): Int {
                return tabTitles!!.size
            }
        }


        val params = viewPager.layoutParams
        params.width = DeviceUtils.getScreenWidth()
        // The height is the screen height minus 145 dp; the width is the full screen width.
        params.height = DeviceUtils.getScreenHeight() - DeviceUtils.dpToPx(145f)
        viewPager.layoutParams = params


        val listener = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = tabTitles!![position]
        }

        val mediator = TabLayoutMediator(tabLayout, viewPager, listener)
        mediator.attach()


        // attach has already labelled the tabs with the plain titles. From here on, tabTitles
        // holds format templates; for example, type 2 turns "未使用" into "未使用(%1$s)".
        tabTitles = tabTitles!!.map {

            when (rewardType) {

                1 -> {
                    it + "\n%1\$s元"
                }

                2 -> {
                    "$it(%1\$s)"
                }

                else -> {
                    it
                }

            }
        }


    }

    private fun createPageFragments() {
        pageFragments = ArrayList()
        for (i in tabTitles!!.indices) {
            val fragment = CashGiftAndLuckDrawPageFragment.newInstance(i, rewardType)
            pageFragments?.add(fragment)
        }
    }

    private fun updateMonth(monthType: Int) {

        // Any value other than 1 means the previous month, and Calendar.add rolls the year back,
        // so a January date gives December.
        if (monthType == 1) {
            month = DateUtils.formatDate(Date(), "yyyy-MM")

        } else {
            val calendar = Calendar.getInstance()

            calendar.setTime(Date())
            calendar.add(Calendar.MONTH, -1)

            month = DateUtils.formatDate(calendar.time, "yyyy-MM")
        }

    }

    //monthType  1 当月  2  上一个月
    fun onMonthSelected(monthType: Int) {
        updateMonth(monthType)


        // Only the page on screen is told about the new month; the other pages are not notified
        // here.
        pageFragments?.get(viewPager.currentItem)?.onMonthChanged(month)
    }

    fun getMonth(): String {
        return month
    }


    fun updateTabTitles(count0: Int, count1: Int, count2: Int) {


        // Type 1 counts go through FormatUtils.formatCount with "万" before they fill the "元"
        // template. Other types insert the raw number; for example, count1 = 3 on type 2 gives
        // "已使用(3)".
        if (rewardType == 1) {

            tabLayout.getTabAt(0)?.apply {
                text = String.format(tabTitles!![0], FormatUtils.formatCount(count0.toLong(), "万"))
            }
            tabLayout.getTabAt(1)?.apply {
                text = String.format(tabTitles!![1], FormatUtils.formatCount(count1.toLong(), "万"))
            }
            tabLayout.getTabAt(2)?.apply {
                text = String.format(tabTitles!![2], FormatUtils.formatCount(count2.toLong(), "万"))
            }

        } else {

            // With a single page only tab 0 exists, so getTabAt(1) and getTabAt(2) return null and
            // those templates are never read.
            tabLayout.getTabAt(0)?.apply {
                text = String.format(tabTitles!![0], count0)
            }
            tabLayout.getTabAt(1)?.apply {
                text = String.format(tabTitles!![1], count1)
            }
            tabLayout.getTabAt(2)?.apply {
                text = String.format(tabTitles!![2], count2)
            }


        }

    }

    override fun initView(inflater: LayoutInflater): View? {
        val view: View = inflater.inflate(R.layout.fragment_base_tablayout, null)

        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)
        line = view.findViewById(R.id.v_line)

        // getInt returns 0 for a missing key, and 0 falls into the single-page branch of
        // setupPager.
        rewardType = requireArguments().getInt("rewardType")
        currentSelectMonth = requireArguments().getInt("currentSelectMonth")

        setupPager()

        return view
    }

    companion object {

        fun newInstance(rewardType: Int, currentSelectMonth: Int): CashGiftAndLuckDrawFragment {
            val fragment = CashGiftAndLuckDrawFragment()
            val bundle = Bundle()
            bundle.putInt("rewardType", rewardType)
            bundle.putInt("currentSelectMonth", currentSelectMonth)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        // After this the page list is empty and tabTitles is null until setupPager runs again.
        pageFragments?.clear()
        tabTitles = null
        super.onDestroyView()
    }

}
