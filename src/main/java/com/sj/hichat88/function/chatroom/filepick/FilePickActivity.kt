/*
 * Lets the user pick videos, music or other files across three swipeable tabs and sends the choice
 * out through EventBus. onCreate reads the single-select flag, then initView wires the back and
 * confirm buttons, builds one PickFileFragment per tab and sets up the pager with custom tabs. The
 * page-change listener keeps currentPosition in step with the shown page, and confirm reads only
 * that page's files. fragments must be filled before setupTabs, because the pager adapter and the
 * listener both index into it.
 */
package com.sj.hichat88.function.chatroom.filepick

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evnetor.baseframe.base.MVPBaseActivity
import com.google.android.material.tabs.TabLayout
import com.sj.hichat88.R
import com.sj.hichat88.function.chatroom.filepick.pickfile.PickFileFragment
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.util.DeviceUtils
import app.util.ToastUtils

class FilePickActivity : MVPBaseActivity<Any, FilePickPresenter>() {
    companion object Launcher {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows a non-activity context here; the flag travels under the
         * key onCreate reads.
         */
        fun start(context: Context, isSingalSelect: Boolean) {
            val intent = Intent(context, FilePickActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("isSingleSelect", isSingalSelect) // 是否是单选
            }
            context.startActivity(intent)
        }
    }

    lateinit var viewPageNotice: ViewPager
    lateinit var tabTypes: TabLayout
    lateinit var fragments: MutableList<PickFileFragment>
    /**
     * Tab labels (video, music, file); index i here, in both icon arrays and in fragments means
     * the same tab, so all must keep three entries in the same order.
     */
    private val titles = arrayOf("视频", "音乐", "文件")
    /**
     * Index of the shown page, written by onPageSelected and read by confirm to choose which
     * fragment's selection to send.
     */
    var currentPosition = 0
    private var isSingleSelect = false

    private val normalIcons =
        intArrayOf(R.drawable.ic_film, R.drawable.ic_the_sound, R.drawable.ic_document)
    private val selectedIcons =
        intArrayOf(R.drawable.ic_film_selected, R.drawable.ic_the_sound_selected, R.drawable.ic_document_selected)

    /**
     * position must be 0 to 2 to index titles and both icon arrays; the second text is INVISIBLE,
     * so it still takes space, and the icon gets a 10dp end margin through its existing
     * LinearLayout params.
     */
    private fun createTabView(position: Int): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.tab_chat_type_layout, null)
        val typeText = view.findViewById<TextView>(R.id.tv_chat_type)
        val setUpView = view.findViewById<TextView>(R.id.tv_set_up)
        val img = view.findViewById<ImageView>(R.id.iv_icon)
        setTabIcon(normalIcons[position], selectedIcons[position], img)
        val lp = img.layoutParams as LinearLayout.LayoutParams
        lp.marginEnd = DeviceUtils.dpToPx(10f)
        setUpView.visibility = View.INVISIBLE
        img.visibility = View.VISIBLE
        typeText.setText(titles[position])

        return view
    }

    private fun setupTabs() {
        viewPageNotice = findViewById(R.id.viewPageNotice)
        tabTypes = findViewById<TabLayout>(R.id.tabTypes)
        // 设置适配器
        viewPageNotice.adapter = FilePickPagerAdapter(supportFragmentManager)

        // 设置TabLayout模式
        tabTypes.tabMode = TabLayout.MODE_FIXED

        // 关联ViewPager和TabLayout
        tabTypes.setupWithViewPager(viewPageNotice, false)

        //动态创建tab
        tabTypes.removeAllTabs()
        // setupWithViewPager already built tabs from the adapter, which gives no page titles, so
        // those were removed and are replaced here by custom-view tabs; its tab-to-page links work
        // by position, so tab i still drives page i.
        for (i in titles.indices) { // 3个tab
            val tab = tabTypes.newTab()
            tab.customView = createTabView(i)
            tabTypes.addTab(tab)
        }

        // 添加页面切换监听器
        viewPageNotice.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Clears the selection on the newly shown page and records its index, so confirm sends
            // only what was chosen on the visible tab after it was shown.
            override fun onPageSelected(position: Int) {
                viewPageNotice.currentItem = position
                fragments[position].clearSelection()
                currentPosition = position
            }
        })

        //第一个tab默认选中
        setTabSelected(tabTypes.getTabAt(0)!!, true)
        viewPageNotice.currentItem = currentPosition
    }

    private fun setTabSelected(tab: TabLayout.Tab, isSelected: Boolean) {
        // Bold and colour are applied to the title TextView inside the custom view; otherwise
        // nothing changes.
        tab.customView?.let {
            val tvChatType: TextView? = it.findViewById(R.id.tv_chat_type)
            if (tvChatType != null) {
                tvChatType.paint.isFakeBoldText = isSelected
                if (isSelected) {
                    tvChatType.setTextColor(DeviceUtils.getColor(R.color.color_fd8361))
                } else {
                    tvChatType.setTextColor(DeviceUtils.getColor(R.color.color_666666))
                }
            }
        }
    }

    //设置tab选中和正常时的icon显示
    private fun setTabIcon(normal: Int, selected: Int, imageView: ImageView) {
        // The selected icon is used while the view is in the selected state, the normal one
        // otherwise; a null from getDrawable leaves that state blank.
        val background = StateListDrawable()
        val normalDrawable: Drawable? = getDrawable(normal)
        val selectedDrawable: Drawable? = getDrawable(selected)
        background.addState(
            intArrayOf(android.R.attr.state_selected),
            selectedDrawable
        )
        background.addState(
            intArrayOf(-android.R.attr.state_selected),
            normalDrawable
        )
        imageView.setBackgroundDrawable(background)
    }

    /**
     * Page types 1, 2, 3 follow the titles order, and each page gets the same single-select flag,
     * so this must run after isSingleSelect is read.
     */
    fun createFragments() {
        fragments = ArrayList()
        val videoFragment = PickFileFragment.newInstance(1, isSingleSelect)
        fragments.add(videoFragment)
        val musicFragment = PickFileFragment.newInstance(2, isSingleSelect)
        fragments.add(musicFragment)
        val fileFragment = PickFileFragment.newInstance(3, isSingleSelect)
        fragments.add(fileFragment)
    }

    fun initView() {
        val cancel = findViewById<ImageView>(R.id.iv_back)
        cancel.setOnClickListener { finish() }

        val sure = findViewById<TextView>(R.id.tv_sure)
        sure.setOnClickListener {
            // An empty selection shows a toast and keeps the picker open; otherwise event code
            // 1000 carries the list and the single-select flag to subscribers on the default
            // EventBus.
            val fileList = fragments.get(currentPosition).getSelectedFiles()
            if (fileList.size > 0) {
                val event = EventMessage(1000, fileList)
                event.setSingleSelect(isSingleSelect)
                EventBus.getDefault().post(event)
                finish()
            } else {
                ToastUtils.postShowToast("请选择文件")
            }
        }

        createFragments()
        setupTabs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is in place when the base class's onCreate runs.
        setIsLoadTitleBar(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_pick)
        // A missing extra means multi-select; read before initView because createFragments passes
        // it into every page.
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false)
        initView()
    }

    inner class FilePickPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Returns the prebuilt fragments rather than new ones, so the pager shows the instances
         * confirm reads from.
         */
        override fun getCount(): Int = fragments.size
        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
