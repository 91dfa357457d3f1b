/*
 * This screen shows two tabs of discussion lists for one website. The website id comes from the
 * launching intent's "websiteId" extra and is 0 when that extra is missing. onCreate reads the id
 * before initView, because setupTabs passes it into each DiscussListFragment when creating it.
 * Choosing an item in either list opens MyCommentDetailActivity with the chosen discussion id and
 * the same websiteId. Every video player is released through Jzvd whenever the screen pauses.
 */
package com.sj.hichat88.function.main.comment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.Jzvd
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sj.hichat88.R

class DiscussListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mTab: TabLayout
    private lateinit var vpDiscuss: ViewPager2
    private lateinit var ivBack: ImageView
    private var pagerAdapter: FragmentStateAdapter? = null

    private val fragments: MutableList<LazyBaseFragment> = ArrayList()
    private val tabTitles = arrayOf("精选", "全部")

    private var websiteId = 0

    private fun setupTabs() {
        for (i in tabTitles.indices) {
            // The first tab gets true and the second false. Both get the same websiteId.
            val frag = DiscussListFragment.newInstance(i == 0, this.websiteId)
            frag.setIdListener(object : DiscussListFragment.OnDiscussIdListener {
                // MyCommentDetailActivity reads discussId as an int (as CommentDetailActivity sends it); a null id gives 0.
                override fun onIdSelected(id: String?) {
                    // A non-numeric id makes toInt throw NumberFormatException rather than falling
                    // back to 0.
                    val intent = Intent(this@DiscussListActivity, MyCommentDetailActivity::class.java)
                    intent.putExtra("discussId", id?.toInt() ?: 0)
                    intent.putExtra("websiteId", websiteId)
                    startActivity(intent)
                }
            })
            // The list is built once in tab order, and createFragment returns these instances by
            // position.
            fragments.add(frag)
        }
        pagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment =
                fragments[position]

            override fun getItemCount(): Int = tabTitles.size

            // The default item id is the position, so only 0 and 1 are valid here.
            override fun containsItem(itemId: Long): Boolean =
                itemId >= 0 && itemId < itemCount
        }
        vpDiscuss.adapter = pagerAdapter
        // Tab labels come from tabTitles by position.
        TabLayoutMediator(mTab, vpDiscuss,
            TabLayoutMediator.TabConfigurationStrategy { tab, pos -> bindTabTitle(this, tab, pos) }
        ).attach()
    }

    private fun initView() {
        mTab = findViewById<TabLayout>(R.id.tabDiscuss)
        vpDiscuss = findViewById<ViewPager2>(R.id.vpDiscuss)
        ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener(this)
        setupTabs()
    }

    override fun onClick(v: View?) {
        if (v?.getId() == R.id.ivBack) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_discuss_list)
        // This must run before initView, because the fragments capture websiteId when they are
        // created.
        this.websiteId = getIntent().getIntExtra("websiteId", 0)
        initView()
    }

    override fun onPause() {
        super.onPause()
        // Releasing all videos when leaving the screen stops playback in the list pages from
        // continuing in the background.
        Jzvd.releaseAllVideos()
    }

    companion object {
        private fun bindTabTitle(p: DiscussListActivity, tab: TabLayout.Tab, position: Int) {
            tab.setText(p.tabTitles[position])
        }
    }
}
