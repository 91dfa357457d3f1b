/*
 * Screen that shows news categories as scrollable tabs over a ViewPager, with one list page per
 * category. onCreate inflates the views and then, if the network is up, asks TabNewsPresenter for
 * the categories. The presenter calls back showNewsTypes, which stores the list and runs
 * setupTabs. setupTabs binds the pager adapter, replaces the default tabs with styled TextView
 * tabs and selects the first one. The stored list keeps the same order as the tabs and pages, so
 * selectCategory can turn a category name from a child list page into a tab position.
 */
package com.sj.hichat88.function.main.tabnews

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TableLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.intent.IntentKeys
import app.news.NewsTypeView
import app.util.DeviceUtils
import cn.jzvd.Jzvd
import com.evnetor.baseframe.base.MVPBaseActivity
import com.google.android.material.tabs.TabLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.news.NewsType
import com.sj.hichat88.function.main.tabnews.newslist.NewsListFragment

class TabNewsActivity : MVPBaseActivity<NewsTypeView, TabNewsPresenter>(), NewsTypeView {
    lateinit var viewPageNotice: ViewPager
    lateinit var tabTypes: TabLayout
    /**
     * Stays empty until showNewsTypes runs, so a selectCategory call before then matches nothing.
     */
    private var newsTypes: List<NewsType> = ArrayList()
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setContentView(R.layout.content_main_news_type)
        initView()
        initData()
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout.
     */
    fun initView() {
        titleBar.setTitle("合作伙伴")
        viewPageNotice = findViewById<ViewPager>(R.id.viewPageNotice)
        tabTypes = findViewById<TabLayout>(R.id.tabTypes)
    }

    fun initData() {
        // With no connection nothing is requested, and the pager never gets an adapter.
        if (isNetworkerConnectHint()) {
            showLoadingDialog()
            mPresenter.loadNewsTypes()
        }
    }

    override fun showNewsTypes(data: MutableList<NewsType>) {
        newsTypes = data
        setupTabs(data)
    }

    private fun setupTabs(list: MutableList<NewsType>) {
        viewPageNotice.setAdapter(NoticeTypePagerAdapter(getSupportFragmentManager(), list))
        tabTypes.setTabMode(TabLayout.MODE_SCROLLABLE)
        tabTypes.setupWithViewPager(viewPageNotice, false)

        // setupWithViewPager has already made default tabs from the adapter. They are removed and
        // rebuilt in the same order, so tab i still matches page i.
        tabTypes.removeAllTabs()
        var i = 0
        val len = list.size
        while (i < len) {
            val tab: TabLayout.Tab = tabTypes.newTab()
            val view = TextView(this.activity)
            view.layoutParams = TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT
            )
            // Padding is given in raw pixels, while the text size below is in sp.
            view.setPadding(7, 4, 7, 4)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            view.setGravity(Gravity.CENTER)
            view.setText(" " + list[i].categoryName + " ")
            view.setTextColor(DeviceUtils.getColor(R.color.colorBlack))
            tab.setCustomView(view)

            tabTypes.addTab(tab)
            i++
        }

        /**
         * 点击tab，更换背景色
         */
        tabTypes.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // This listener is attached after the tabs are added. The first tab's automatic
            // selection during addTab therefore goes unstyled, which is why setupTabs styles tab 0
            // by hand at the end.
            override fun onTabSelected(tab: TabLayout.Tab) {
                applyTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                applyTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        viewPageNotice.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                viewPageNotice.setCurrentItem(position)
                // Stops any video that is still playing when the user moves to another category
                // page.
                Jzvd.releaseAllVideos()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        applyTabStyle(tabTypes.getTabAt(0), true)
        viewPageNotice.setCurrentItem(0)
    }

    /**
     * Bolds a selected tab, turns its text blue2 and gives it the dot background. An unselected
     * tab goes back to black text with no background. A null tab, or a custom view that is not a
     * TextView, is left untouched.
     */
    private fun applyTabStyle(guildTab: TabLayout.Tab?, selected: Boolean) {
        val tabView = guildTab?.getCustomView()
        if (tabView is TextView) {
            val tabText: TextView = tabView
            tabText.getPaint().setFakeBoldText(selected)
            if (selected) {
                tabText.setTextColor(DeviceUtils.getColor(R.color.blue2))
                tabText.setBackground(DeviceUtils.getDrawable(R.drawable.bg_dot_blue))
            } else {
                tabText.setTextColor(DeviceUtils.getColor(R.color.colorBlack))
                tabText.setBackground(null)
            }
        }
    }

    /**
     * Each page is built by a FragmentStatePagerAdapter, so a page's fragment can be destroyed and
     * created again as the user swipes. Everything a page needs therefore travels in its
     * arguments.
     */
    class NoticeTypePagerAdapter(fm: FragmentManager, mViewList: List<NewsType>) :
        FragmentStatePagerAdapter(fm) {
        private val newsTypes: List<NewsType>

        init {
            this.newsTypes = mViewList
        }

        override fun getCount(): Int {
            return newsTypes.size
        }

        /**
         * The page's NewsType is put in as a parcelable under IntentKeys.parcelableObject, the
         * same key NewsListFragment reads its category from.
         */
        override fun getItem(position: Int): Fragment {
            val bundle: Bundle = Bundle()
            bundle.putParcelable(IntentKeys.parcelableObject, newsTypes[position])
            return NewsListFragment.newInstance(bundle)
        }
    }

    /**
     * A null or empty name does nothing. Names must match exactly. Every matching index is styled
     * and selected in turn, so with duplicate names the last match ends up current. For example,
     * with categories [A, B, A], the name "A" leaves page 2 selected.
     */
    fun selectCategory(categoryName: String?) {
        if (!TextUtils.isEmpty(categoryName)) {
            val size = newsTypes.size
            for (i in 0 until size) {
                val type = newsTypes[i]
                if (type.categoryName == categoryName) {
                    applyTabStyle(tabTypes.getTabAt(i), true)
                    viewPageNotice.setCurrentItem(i)
                }
            }
        }
    }
}
