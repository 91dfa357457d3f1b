/*
 * Shows a screen with a four-column grid of anchors, a scrolling marquee of recent orders and a
 * two-page pager of order lists linked to a TabLayout. initView binds the views, registers with
 * EventBus, builds the pager and the grid, then calls loadAnchors, which pull-to-refresh also
 * calls. loadAnchors fetches the anchor list and, for two sourceFlag values, the order feed for
 * the marquee. The VIP assistant header is filled from AppSession at start and again on EventBus
 * messages with code 5. onDestroy releases the marquee and unregisters from EventBus.
 */
package com.sj.hichat88.function.main.tabpushorder

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.AnchorBean
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.function.chatroom.ChatAssistantDialog
import com.sj.hichat88.function.chatroom.ChatRoomActivity
import com.sj.hichat88.function.main.DecorateActivity
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.view.marquee.MarqueeTextView
import api.AppSession
import api.ApiRequests
import app.chat.network.ResultObserver
import app.glide.ImageLoader
import app.util.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.event.EventMessage
import marquee.MarqueeItem
import java.io.Serializable

/**
 * Serves as its own click listener for the assistant and consult icons. The EventBus registration
 * made in initView is undone only in onDestroy.
 */
class TabPushOrderFragment : LazyBaseFragment(), View.OnClickListener {
    private lateinit var toolbar: Toolbar
    private lateinit var tvTitle: TextView
    private lateinit var tvAssistantPoint: TextView

    private lateinit var ivAssistant: ImageView
    private lateinit var ivNotice: ImageView

    private lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * Nullable, but it is dereferenced with !! in loadPushOrders and onDestroy, so both must run
     * after initView has assigned it.
     */
    private var marqueeView: MarqueeTextView? = null

    private lateinit var rvAnchorList: RecyclerView
    private lateinit var tabPushOrder: TabLayout
    private lateinit var vpPushOrder: ViewPager2
    private lateinit var noticeLayout: LinearLayout
    private lateinit var consultLayout: LinearLayout
    private lateinit var tvConsult: TextView
    private lateinit var ivConsultHead: ImageView
    private lateinit var ivConsult: ImageView

    private var pagerAdapter: FragmentStateAdapter? = null
    /**
     * Holds one PushOrderFragment per title, built in setupViewPager. The pager adapter hands out
     * these same instances, and the tab listener casts them back to PushOrderFragment.
     */
    private var fragments: List<LazyBaseFragment>? = null
    private lateinit var mAnchorAdapter: AnchorAdapter
    private var gridLayoutManager: GridLayoutManager? = null

    /**
     * The array's size sets the number of pages and tabs. Each index is passed to
     * PushOrderFragment.newInstance, and titles[0] is bolded by hand in initView.
     */
    private val titles = arrayOf(
        "全部", "VIP专属推单"
    )

    var uid = ""
        private set
    var pushType = 2
        private set
    var playType = -1
        private set
    var anchorName = ""
        private set

    /**
     * This is the only writer of the four properties above, and it replaces all four together.
     * Nothing in this class reads them or reloads data after they change.
     */
    fun setUserInfo(pushType: Int, uid: String, playType: Int, anchorName: String) {
        this.pushType = pushType
        this.uid = uid
        this.playType = playType
        this.anchorName = anchorName
    }

    /**
     * Both requests run asynchronously. The sourceFlag check runs right away, not after the anchor
     * response, so the anchor and order requests can be in flight together.
     */
    private fun loadAnchors() {
        showLoadingDialog()
        ApiRequests.getAnchorList().subscribe(object :
            ResultObserver<TDataBean<List<AnchorBean>>>(this) {
            override fun onSucceed(bean: TDataBean<List<AnchorBean>>?) {
                // finishRefresh runs only when both the body and its data are non-null.
                if (bean != null && bean.data != null) {
                    mRefreshLayout.finishRefresh()
                    // setList replaces the grid's whole data set. The cast requires the returned
                    // list to be mutable.
                    mAnchorAdapter.setList(bean.data as MutableList<AnchorBean>)
                }
            }
        })
        // Only sourceFlag "8" or "1" fetches the order feed. Any other value leaves the marquee as
        // it was.
        if ("8" == AppSession.getInstance().userInfo.sourceFlag ||
            "1" == AppSession.getInstance().userInfo.sourceFlag
        ) {
            loadPushOrders()
        }
    }

    private fun loadPushOrders() {
        ApiRequests.getPushOrders(1, 2, "", -1)
            .subscribe(object : ResultObserver<TDataBean<PushOrder>>(this) {
                override fun onSucceed(value: TDataBean<PushOrder>) {
                    mRefreshLayout.finishRefresh()
                    // A missing or empty newOrderList still ends the refresh above, but it keeps
                    // the marquee's previous items.
                    if (value.data != null && value.data.newOrderList != null
                        && value.data.newOrderList.size > 0
                    ) {
                        val messageList: MutableList<MarqueeItem> = ArrayList()
                        messageList.clear()
                        for (order in value.data!!.newOrderList) {
                            val item =
                                MarqueeItem()
                            // Wraps the nickname in a red font tag and appends the description
                            // with no separator. For example, nickName "A" and description "won"
                            // give "<font color='#FF0000'>A</font>won".
                            item.content = "<font color='#FF0000'>" + order.nickName + "</font>" +
                                    order.description
                            messageList.add(item)
                        }
                        marqueeView!!.setTextArraysAndClickListener(messageList)
                    }

                }
            })
    }

    /**
     * The order of steps matters. refreshVipAssistant needs ivConsultHead and tvConsult bound
     * first. setupViewPager must create the tabs before getTabAt(0) can find one. initRecyclerView
     * must set the lateinit mAnchorAdapter before loadAnchors can deliver data to it.
     */
    override fun initView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_tab_push_order, null)
        EventBus.getDefault().register(this)
        toolbar = view.findViewById(R.id.toolbar)
        tvTitle = view.findViewById(R.id.tvTitle)
        noticeLayout = view.findViewById(R.id.llNotice)
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout)
        tvAssistantPoint = view.findViewById(R.id.tvAssistantPoint)
        ivAssistant = view.findViewById(R.id.ivAssistant)
        ivNotice = view.findViewById(R.id.ivNotice)
        marqueeView = view.findViewById(R.id.marqueeView)
        rvAnchorList = view.findViewById(R.id.rvAnchorList)
        tabPushOrder = view.findViewById(R.id.tabPushOrder)
        vpPushOrder = view.findViewById(R.id.vpPushOrder)
        ivConsultHead = view.findViewById(R.id.ivConsultHead)
        consultLayout = view.findViewById(R.id.llConsult)
        ivConsult = view.findViewById(R.id.ivConsult)
        tvConsult = view.findViewById(R.id.tvConsult)

        ivAssistant.setOnClickListener(this)
        Glide.with(this).load(R.drawable.ic_consult_c).into(ivConsult)
        Glide.with(this).load(R.drawable.ic_notice).into(ivNotice)
        ivConsult.setOnClickListener(this)

        // Each pull reruns loadAnchors, which can also refetch the marquee orders.
        mRefreshLayout.setOnRefreshListener {
            loadAnchors()
        }

        refreshVipAssistant()
        setupViewPager()
        tabPushOrder.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                // Rebuilds the trimmed tab text as a SpannableString with a bold span over its
                // whole length.
                val `val` = tab.text.toString().trim().toString()
                val value = SpannableString(`val`)
                value.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    `val`.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                tab.text = value
                // Skips the call when the list is missing or empty, or the position is out of
                // range. The cast holds because setupViewPager fills the list only with
                // PushOrderFragment instances.
                fragments?.let {
                    if (it.isNotEmpty() && tab.position < it.size) {
                        (it[tab.position] as PushOrderFragment).restoreFromParent()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                // Rebuilds the text with a NORMAL span so the tab being left loses its bold style.
                val s = tab.text.toString().trim()
                val unNormalText = SpannableString(s)
                unNormalText.setSpan(
                    StyleSpan(Typeface.NORMAL),
                    0,
                    s.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                tab.text = unNormalText
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Tab 0 is already selected by the mediator's attach before the listener above is added.
        // onTabSelected never runs for it, so it is bolded here by hand.
        val s = titles[0]
        val value = SpannableString(s)
        value.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            s.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val tab = tabPushOrder.getTabAt(0)
        tab?.text = value

        initRecyclerView()
        loadAnchors()
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens a chat room with the room returned by ChatRoomDbUtils.getAssistantRoom.
            R.id.ivAssistant -> {
                ChatRoomActivity.start(
                    requireContext(),
                    ChatRoomDbUtils.getAssistantRoom()
                )
            }
            R.id.ivConsult -> {
                // Does nothing when the session has no vipAssistant. Otherwise it builds a room
                // from the assistant's id converted to Int, the fixed type "vipAssistant", and its
                // nickname and avatar.
                AppSession.getInstance().userInfo.vipAssistant?.also { vipAssistant ->
                    val room = HChatRoom(vipAssistant.id.toInt(), "vipAssistant").apply {
                        nickName = vipAssistant.nickName
                        avatar = vipAssistant.avatar
                    }
                    ChatAssistantDialog.start(requireContext(), room)
                }
            }
        }
    }

    /**
     * Binds each AnchorBean to a grid cell: name, avatar with a fallback drawable on error, a hot
     * badge and a streak label. For example, successNum 3 shows "3连胜".
     */
    private class AnchorAdapter :
        BaseQuickAdapter<AnchorBean, BaseViewHolder>(R.layout.item_anchor_list) {
        override fun convert(holder: BaseViewHolder, item: AnchorBean) {
            val ivHot: ImageView = holder.getView(R.id.ivHot)
            holder.setText(R.id.tvAnchorName, item.nickName)
            val tvSuccess: TextView = holder.getView(R.id.tvSuccessNum)
            ImageLoader.loadUrl(item.avatar).error(R.drawable.default_avater_column_big)
                .into(holder.getView<ImageView>(R.id.ivAvatar))
            kotlin.run {
                // Both branches set visibility because holders are recycled. isHot 0 hides the
                // badge, and any other value shows it.
                if (item.isHot == 0) {
                    ivHot.visibility = View.GONE
                } else {
                    ivHot.visibility = View.VISIBLE
                }
            }
            tvSuccess.text = item.successNum.toString() + "连胜"
            tvSuccess.background = DeviceUtils.getDrawable(R.drawable.bg_circle_100_red)
        }

    }

    /**
     * super.onDestroy runs first. marqueeView!! then requires that initView ran in this instance.
     */
    override fun onDestroy() {

        super.onDestroy()
        marqueeView!!.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Lays the anchors out four per row. A click stores the tapped AnchorBean, cast to
     * Serializable, under "anchorData" and opens AnchorFragment in DecorateActivity.
     */
    private fun initRecyclerView() {
        gridLayoutManager = GridLayoutManager(context, 4)
        mAnchorAdapter = AnchorAdapter()
        rvAnchorList.setLayoutManager(gridLayoutManager)
        rvAnchorList.setAdapter(mAnchorAdapter)
        mAnchorAdapter.setOnItemClickListener(OnItemClickListener { gridAdapter, view, position ->
            val bundle = Bundle()
            bundle.putSerializable(
                "anchorData",
                mAnchorAdapter.data[position] as Serializable
            )
            DecorateActivity.start(context, AnchorFragment::class.java, bundle)
        })
    }

    /**
     * Delivered on the main thread, so the header views can be updated directly. Only code 5 is
     * acted on, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(msg: EventMessage<*>) {
        if (msg.code == 5) {
            refreshVipAssistant()
        }
    }

    /**
     * Updates the header only when vipAssistant exists and haveVipAssistant equals 1. Otherwise
     * the current avatar and text stay unchanged and are not cleared. The string resource is a
     * format pattern whose placeholder is filled with the assistant's nickname.
     */
    private fun refreshVipAssistant() {
        val userInfo = AppSession.getInstance().userInfo
        if (userInfo.vipAssistant != null) {
            if (userInfo.haveVipAssistant == 1) {
                ImageLoader.loadUrl(userInfo.vipAssistant!!.avatar).error(R.drawable.default_avater_column_big)
                    .into(ivConsultHead)
                val consultStr = getString(R.string.exclusive_customer_service)
                val consult = String.format(consultStr, (userInfo.vipAssistant!!.nickName))
                tvConsult.text = consult
            }
        }
    }

    companion object {

        /**
         * Attaches an empty Bundle. The user fields are set separately through setUserInfo.
         */
        fun newInstance(): TabPushOrderFragment {
            val fragment = TabPushOrderFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Creates one PushOrderFragment per title index and serves those prebuilt instances from
     * createFragment.
     */
    private fun setupViewPager() {
        fragments = ArrayList()
        for (i in titles.indices) {
            val fragment = PushOrderFragment.newInstance(i)
            (fragments as MutableList<LazyBaseFragment>).add(fragment)
        }
        val lifecycle = this.lifecycle
        // Backed by this fragment's childFragmentManager and lifecycle, so the pages live as
        // children of this fragment.
        pagerAdapter = object : FragmentStateAdapter(
            childFragmentManager, lifecycle
        ) {
            override fun containsItem(itemId: Long): Boolean {
                // Accepts ids 0 up to the count minus 1. This matches getItemId, which returns the
                // default id for each position.
                return itemId in 0 until getItemCount()
            }

            override fun createFragment(position: Int): Fragment {
                return fragments!![position]
            }

            override fun getItemCount(): Int {
                return titles.size
            }

            override fun getItemId(position: Int): Long {
                return super.getItemId(position)
            }
        }

        vpPushOrder.adapter = pagerAdapter
        // The mediator labels each tab with titles[position]. The tabs exist only after attach
        // runs.
        val tabMediator = TabLayoutMediator(
            tabPushOrder,
            vpPushOrder,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = titles[position]
            })
        tabMediator.attach()
    }

}
