/*
 * This is a search screen: the user types or taps a keyword, and two result pages in a tabbed
 * pager search with it. In onCreate, initView wires the views and builds the pages with their tab
 * titles. initData then fetches recent searches into tags and popular searches into a two-column
 * grid, and the keyboard opens after a short delay. A keyboard search action, a popular-item tap
 * and a history-tag tap all end in applySearch. applySearch trims the input into keyword, swaps
 * the history area for the pager and makes built pages search again. keyword can be read from
 * outside, but only applySearch writes it.
 */
package com.sj.hichat88.function.main.comment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import api.ApiRequests
import app.chat.network.ResultObserver
import app.util.DeviceUtils
import app.util.KeyboardUtils
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sj.hichat88.R
import com.sj.hichat88.bean.comment.SearchValueBean

class CommentSearchActivity : BaseActivity(), View.OnClickListener {

    private lateinit var edSearch: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchText: TextView
    private lateinit var flexBoxLayout: FlexboxLayout
    private lateinit var vpSearch: ViewPager2
    private lateinit var tabSearch: TabLayout
    private lateinit var tvCancel: TextView
    private lateinit var searchHistoryLayout: LinearLayout
    private var pagerAdapter: FragmentStateAdapter? = null

    /**
     * setupTabs fills this list once, in tab order. The pager adapter hands out these same
     * instances, so applySearch reaches the objects the pager shows.
     */
    private var fragments: List<LazyBaseFragment>? = null
    /**
     * The array's size sets the number of pages and tabs. Index 0 is the first page.
     */
    private val tabTitles = arrayOf("全部", "点评")

    private var searchPageFragment: SearchPageFragment? = null

    /**
     * Holds the recent searches. initData appends to it, and the history tags are rebuilt from the
     * whole list.
     */
    private var searchValues: MutableList<SearchValueBean> = ArrayList()
    private lateinit var searchValueAdapter: SearchValueAdapter

    var keyword = ""
        private set
    private var loaded = true

    private fun setupTabs() {
        fragments = ArrayList()
        for (i in tabTitles.indices) {
            // The first tab is built with newInstance(0) and every later tab with newInstance(6).
            // A null result would throw at the !! below.
            val newFrag: SearchPageFragment? =
                if (i == 0) SearchPageFragment.newInstance(0)
                else SearchPageFragment.newInstance(6)
            searchPageFragment = newFrag
            (fragments as ArrayList<LazyBaseFragment>).add(newFrag!!)
        }
        pagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            // Returns the prebuilt page instead of creating one, so the pager never makes its own
            // copies.
            override fun createFragment(position: Int): Fragment = fragments!![position]
            override fun getItemCount(): Int = tabTitles.size
            // FragmentStateAdapter's default item id is the position, so only ids 0 up to
            // itemCount - 1 count as present. With two titles, that means 0 and 1.
            override fun containsItem(itemId: Long): Boolean =
                itemId >= 0 && itemId < itemCount
        }
        vpSearch.adapter = pagerAdapter
        // Tab labels come from tabTitles by position through bindTabTitle.
        TabLayoutMediator(tabSearch, vpSearch,
            TabLayoutMediator.TabConfigurationStrategy { tab, pos -> bindTabTitle(this, tab, pos) }
        ).attach()
    }

    private fun initView() {
        tvCancel = findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener(this)
        flexBoxLayout = findViewById<FlexboxLayout>(R.id.flexBoxLayout)
        edSearch = findViewById<EditText>(R.id.edSearch)
        searchText = findViewById<TextView>(R.id.searchText)
        vpSearch = findViewById<ViewPager2>(R.id.vpSearch)
        searchHistoryLayout = findViewById<LinearLayout>(R.id.searchHistoryLayout)
        tabSearch = findViewById<TabLayout>(R.id.tabSearch)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // setupTabs uses vpSearch and tabSearch, so it must run after the lookups above.
        setupTabs()

        edSearch.setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(this, v, actionId, event)
        }

        // Tapping a popular search copies its text into the input and runs applySearch.
        searchValueAdapter = SearchValueAdapter()
        searchValueAdapter.setOnItemClickListener { adapter, view, position ->
            onSearchValueClick(this, adapter, view, position)
        }
        // Popular searches are shown in two columns.
        recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        recyclerView.setAdapter(searchValueAdapter)
    }

    /**
     * Clears the flex box, then adds one single-line, end-ellipsized TextView per value in list
     * order. A single LayoutParams, with a right margin of 15dp and a bottom margin of 5dp, is
     * shared by every tag.
     */
    private fun populateHistoryTags(flexBox: FlexboxLayout, values: List<SearchValueBean>) {
        val pad5 = DeviceUtils.dpToPx(5f)
        val pad12 = DeviceUtils.dpToPx(12f)
        val bottomMargin = DeviceUtils.dpToPx(5f)
        val pad15 = DeviceUtils.dpToPx(15f)

        val lp: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, pad15, bottomMargin)
        flexBox.removeAllViews()
        for (i in values.indices) {
            val tvValue = TextView(this)
            tvValue.setLayoutParams(lp)
            tvValue.setText(values[i].searchValue)
            tvValue.setMaxLines(1)
            tvValue.setEllipsize(TextUtils.TruncateAt.END)
            tvValue.setBackgroundResource(R.drawable.search_value_white_bg)
            tvValue.setTextColor(Color.parseColor("#262626"))
            tvValue.setTextSize(14.0f)
            tvValue.setPadding(pad12, pad5, pad12, pad5)
            flexBox.addView(tvValue, lp)

            // Tapping a tag puts its text in the input and searches.
            tvValue.setOnClickListener { view -> onHistoryTagClick(this, tvValue, view) }
        }
    }

    private fun applySearch() {
        // Strips every leading and trailing character whose code is at or below a space, which
        // includes tabs and newlines. For example, "  foo\n" becomes "foo".
        keyword = edSearch.getText().toString().trim { it <= ' ' }
        // Blank input leaves the screen unchanged, but keyword is still set to the trimmed text.
        if (!android.text.TextUtils.isEmpty(keyword)) {
            searchHistoryLayout.setVisibility(View.GONE)
            vpSearch.setVisibility(View.VISIBLE)
            tabSearch.setVisibility(View.VISIBLE)
            // Pages already built search again; the others read the keyword when they are built.
            fragments?.forEach { if (it.view != null) (it as SearchPageFragment).search() }
        }
    }

    /**
     * The label and tags appear only when searchValues has entries, and the tags are rebuilt on
     * each call.
     */
    private fun updateSearchTagsVisibility() {
        if (searchValues.isNotEmpty()) {
            searchText.setVisibility(View.VISIBLE)
            flexBoxLayout.setVisibility(View.VISIBLE)
            populateHistoryTags(flexBoxLayout, searchValues)
        } else {
            searchText.setVisibility(View.GONE)
            flexBoxLayout.setVisibility(View.GONE)
        }
    }

    fun initData() {
        // Both requests are subscribed one after the other, and each callback updates a different
        // part of the screen. The screen does not depend on which one finishes first.
        ApiRequests.getRecentSearches().subscribe(object : ResultObserver<TDataBean<List<SearchValueBean>>>(this@CommentSearchActivity) {

            override fun onSucceed(bean: TDataBean<List<SearchValueBean>>?) {
                if (bean != null && bean.data != null) {
                    // New entries are added after any already held, and then the tags are redrawn
                    // from the full list.
                    searchValues.addAll(bean.data as MutableList<SearchValueBean>)
                    updateSearchTagsVisibility()
                }
            }
        })
        ApiRequests.getPopularSearches().subscribe(object : ResultObserver<TDataBean<List<SearchValueBean>>>(this@CommentSearchActivity) {

            override fun onSucceed(bean: TDataBean<List<SearchValueBean>>?) {
                if (bean != null && bean.data != null) {
                    // setNewInstance makes this list the adapter's data, replacing any items it
                    // had.
                    searchValueAdapter.setNewInstance(bean.data as MutableList<SearchValueBean?>)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // The cancel text closes the screen. Clicks from any other view are ignored.
        if (v?.getId() == R.id.tvCancel) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_search_comment)
        initView()
        initData()
        // The keyboard request runs 500 ms later on the field's handler, after onCreate has
        // returned.
        edSearch.postDelayed(
            { showKeyboard(this) },
            500L
        )

    }

    /**
     * Each popular search is shown as its text with the item background removed. A null item
     * throws at the !!.
     */
    private class SearchValueAdapter : BaseQuickAdapter<SearchValueBean?, BaseViewHolder>(R.layout.item_search_value) {
        override fun convert(holder: BaseViewHolder, item: SearchValueBean?) {
            val tvTagName = holder.getView<TextView>(R.id.tvTagName)
            tvTagName.setBackground(null)
            tvTagName.setText(item!!.searchValue)
        }
    }

    companion object {
        private fun bindTabTitle(p: CommentSearchActivity, tab: TabLayout.Tab, position: Int) {
            tab.setText(p.tabTitles[position])
        }

        // The keyboard's search action starts the search.
        private fun handleEditorAction(
            p: CommentSearchActivity,
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            // Returns false for every action, so the event is not marked as consumed even after a
            // search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) p.applySearch()
            return false
        }

        private fun onSearchValueClick(
            p: CommentSearchActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Sets the field first, because applySearch reads the keyword from the input, not from
            // the bean.
            val bean = adapter.getItem(position) as SearchValueBean
            p.edSearch.setText(bean.searchValue)
            p.applySearch()
        }

        private fun showKeyboard(p: CommentSearchActivity) {
            p.edSearch.requestFocus()
            p.edSearch.requestFocusFromTouch()
            KeyboardUtils.showKeyboard(p.getActivity(), p.edSearch)
        }

        private fun onHistoryTagClick(p: CommentSearchActivity, tvValue: TextView, view: View?) {
            p.edSearch.setText(tvValue.text.toString())
            // Moves the cursor to the end of the copied text before searching.
            p.edSearch.setSelection(tvValue.text.toString().length)
            p.applySearch()
        }
    }
}
