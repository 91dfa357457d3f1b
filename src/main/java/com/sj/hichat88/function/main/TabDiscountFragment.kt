/*
 * Shows a discount page with three parts: a scrollable TabLayout of discount categories loaded
 * from the server, an optional horizontal row of sub-category chips, and a two-column paged grid
 * of discount items inside a pull-to-refresh layout. initView binds the views and creates both
 * adapters, then calls loadTabs. applyTabs puts two fixed tabs in front of the server tabs and
 * selects one, and the listener it adds sets categoryId and discountType and calls loadContents.
 * Those fields, together with pageNum and selectedTab, are shared by refresh, load-more, chip
 * clicks and the popup. contentRequestId stamps each content request so that replies to older
 * requests are ignored.
 */
package com.sj.hichat88.function.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.network.bean.TPageList
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.DiscountTabBean
import com.sj.hichat88.bean.news.MultiItemNewsBean
import com.sj.hichat88.bean.news.NewsType
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.view.dialog.AssistantGuideDialog
import com.sj.hichat88.view.dialog.InfoDialog
import api.ApiRequests
import api.AppSession
import app.chat.network.AppConfig2
import app.chat.network.ResultObserver
import app.glide.ImageLoader
import app.util.DeviceUtils
import app.util.SpUtils
import conversation.popup.NewsTypePopup
import json.JsonUtils
import java.net.URLEncoder

/**
 * 折扣页：顶部 tab 切换分类，分页加载折扣资讯列表。
 */
class TabDiscountFragment : LazyBaseFragment(), View.OnClickListener {

    private lateinit var tabLayout: TabLayout

    /**
     * Container for the chip row; onTabSelected shows it only when the selected tab has
     * sub-categories.
     */
    private lateinit var rlCondition: RelativeLayout
    private lateinit var rvCondition: RecyclerView
    private lateinit var rvContent: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Opens the sub-category popup; onTabSelected makes it visible only when the tab has more than
     * three sub-categories.
     */
    private lateinit var ivMore: ImageView

    /**
     * Sub-category sent with content requests; it is 0 when the selected tab has no
     * sub-categories.
     */
    private var categoryId = 0
    /**
     * Set from the tab position: 1 for position 0, 2 for position 1, 0 for every server tab. When
     * it and categoryId are both 0, loadContents shows the empty view and sends no request.
     */
    private var discountType = 0
    /**
     * One-based page index. Tab change, chip change and pull-to-refresh reset it to 1, and
     * load-more increments it before requesting.
     */
    private var pageNum = 1
    private var pageSize = 10
    /**
     * Index of the last selected tab. The initial value of 2 makes the first applyTabs pick the
     * first server tab, or index 0 if there are fewer than three tabs. A reload of the tabs keeps
     * the same position.
     */
    private var selectedTab = 2

    /**
     * Holds the two fixed tabs followed by the server tabs, in the same order as the TabLayout, so
     * a tab position indexes it directly.
     */
    private var discountTabs = mutableListOf<DiscountTabBean>()

    /**
     * Incremented by every loadContents call. A reply is applied only while its captured id still
     * equals this value.
     */
    private var contentRequestId = 0

    private lateinit var conditionAdapter: BaseQuickAdapter<NewsType, BaseViewHolder>
    private lateinit var contentAdapter: BaseQuickAdapter<MultiItemNewsBean, BaseViewHolder>

    /**
     * Builds a horizontal chip list. Each chip is a fixed 81dp wide, stays on one line with a
     * middle ellipsis, and uses the filled drawable with white text when its isSelected flag is
     * set.
     */
    private fun initConditionAdapter() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvCondition.layoutManager = layoutManager
        conditionAdapter =
            object : BaseQuickAdapter<NewsType, BaseViewHolder>(R.layout.item_condition) {
                override fun convert(helper: BaseViewHolder, item: NewsType) {
                    val tvName = helper.getView<TextView>(R.id.tvType)
                    tvName.maxLines = 1
                    tvName.isSingleLine = true
                    tvName.ellipsize = TextUtils.TruncateAt.MIDDLE
                    tvName.text = item.categoryName
                    val layoutParams = tvName.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = DeviceUtils.dpToPx(81f)
                    // Gives each chip a 7dp gap to the next one.
                    val helperLayoutParams = (helper.itemView.layoutParams as RecyclerView.LayoutParams)
                    helperLayoutParams.marginEnd = DeviceUtils.dpToPx(7f)
                    if (item.isSelected) {
                        tvName.background = tvName.context.getDrawable(R.drawable.shape_btn_new_big)
                        tvName.setTextColor(Color.WHITE)
                    } else {
                        tvName.setTextColor(Color.parseColor("#707070"))
                        tvName.background = tvName.context.getDrawable(R.drawable.shape_rect_white_12)
                    }
                }
            }
        rvCondition.adapter = conditionAdapter
        // The fast-click guard drops rapid repeat taps, so one tap causes at most one reload.
        conditionAdapter.setOnItemClickListener { _, _, position ->
            if (!DeviceUtils.isFastClick()) {
                selectCondition(position)
            }
        }
    }

    /**
     * Builds a two-column grid of discount items, each with a cover image, a title, a status label
     * and a consult button.
     */
    private fun initContentAdapter() {
        rvContent.layoutManager = GridLayoutManager(activity, 2)
        contentAdapter =
            object : BaseQuickAdapter<MultiItemNewsBean, BaseViewHolder>(R.layout.item_discount_news) {
                override fun convert(helper: BaseViewHolder, item: MultiItemNewsBean) {
                    val tv = helper.getView<TextView>(R.id.tvNewsTitle)

                    val imageView = helper.getView<ImageView>(R.id.ivCover)
                    Glide.with(context)
                            .load(item.coverPic)
                            .into(imageView)
                    tv.text = item.title
                    val tvStatus = helper.getView<TextView>(R.id.tvStatus)

                    // noticeStatus 1 and 2 have their own label and colour; any other value,
                    // including unknown ones, falls through to the not-started label.
                    when (item.noticeStatus) {
                        1 -> { // 进行中
                            tvStatus.text = "进行中"
                            tvStatus.setTextColor(Color.parseColor("#36ff65"))
                        }
                        2 -> { // 已结束
                            tvStatus.text = "已结束"
                            tvStatus.setTextColor(Color.parseColor("#ffffff"))
                        }
                        else -> { // 未开始
                            tvStatus.text = "未开始"
                            tvStatus.setTextColor(Color.parseColor("#ffc233"))
                        }
                    }

                    val consultBtn = helper.getView<ImageButton>(R.id.consultBtn)
                    // Picks the consult button background from consultMethod 1, 2 or 3. Any other
                    // value gets the generic consult drawable.
                    when (item.consultMethod) {
                        1 -> {
                            consultBtn.background = consultBtn.context.getDrawable(R.mipmap.btn_discount_chat)
                        }
                        2 -> {
                            consultBtn.background = consultBtn.context.getDrawable(R.mipmap.btn_discount_phone)
                        }
                        3 -> {
                            consultBtn.background = consultBtn.context.getDrawable(R.mipmap.btn_discount_video)
                        }
                        else -> {
                            consultBtn.background = consultBtn.context.getDrawable(R.mipmap.btn_discount_consult)
                        }
                    }
                }
            }
        // Opening an item puts its fields and the user's session data into a map. The map is
        // serialized to JSON and passed as a single param query value on AppConfig2.pwaUrl plus
        // "details-discount", which the web view activity loads.
        contentAdapter.setOnItemClickListener { adapter, _, position ->
            if (!DeviceUtils.isFastClick()) {
                val bean = adapter.getItem(position) as MultiItemNewsBean

                val intent = Intent(context, ActivityLinksWebViewActivity::class.java)
                // The rightMenu extra is set only when isDiscountCompute is 1; otherwise the
                // intent has no such extra.
                if (bean.isDiscountCompute == 1) intent.putExtra("rightMenu", 1)
                val map: MutableMap<String, Any> = mutableMapOf()
                map["noticeId"] = bean.noticeId
                map["token"] = AppSession.getInstance().getUserInfo().mobileToken
                map["consultMethod"] = bean.consultMethod
                map["cooperateId"] = bean.cooperateId
                // consultName and consultNo are added only when non-empty, so empty values are
                // left out of the JSON instead of being sent as empty strings.
                if (!TextUtils.isEmpty(bean.consultName)) map["consultName"] = bean.consultName
                if (!TextUtils.isEmpty(bean.consultNo)) map["consultNo"] = bean.consultNo

                // The assistant's nickname and avatar are included only when the session has an
                // assistant account.
                var assistantInfo = AppSession.getInstance().getUserInfo().assistantAccountVo
                if (assistantInfo != null) {
                    map["nickName"] = assistantInfo.nickName
                    map["avatar"] = assistantInfo.avatar
                }

                val param = JsonUtils.toJson(map)
                // URL-encoding the JSON in UTF-8 keeps its quotes, braces and ampersands inside
                // the one query parameter.
                intent.putExtra("url", AppConfig2.pwaUrl + "details-discount?param=${URLEncoder.encode(param,"UTF-8")}")
                requireContext().startActivity(intent)
            }
        }
        rvContent.adapter = contentAdapter
    }

    /**
     * Changes the list it is given by inserting the two fixed tabs at positions 0 and 1. For
     * example, server tabs [A, B] become [platform, vip, A, B], giving four tabs. It then copies
     * the list into discountTabs, rebuilds the TabLayout and selects a tab.
     */
    private fun applyTabs(list: MutableList<DiscountTabBean>) {
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.removeAllTabs()
        val pingtai = DiscountTabBean("平台推荐", 1)
        pingtai.resId = R.mipmap.logo_discount_pingtai
        list.add(0, pingtai)
        val vip = DiscountTabBean("vip专属", 2)
        vip.resId = R.mipmap.logo_discount_vip
        list.add(1, vip)
        discountTabs.clear()
        discountTabs.addAll(list)
        for (i in list.indices) {
            val tab = tabLayout.newTab()
            val tabView = LayoutInflater.from(context).inflate(R.layout.item_change_goods_tab, null)
            // A tab without an image URL shows its local resId. The two fixed tabs are built with
            // resIds.
            if (TextUtils.isEmpty(list[i].image)) {
                ImageLoader.loadResourceWithPlaceholder(list[i].resId, R.mipmap.place_img).into(tabView.findViewById(
                        R.id.ivImage))
            } else {
                ImageLoader.loadUrlWithPlaceholder(list[i].image, R.mipmap.place_img).into(tabView.findViewById(
                        R.id.ivImage))
            }
            tabView.findViewById<TextView>(R.id.tvName).text = list[i].name
            tab.customView = tabView
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Ignores positions that have no matching entry in discountTabs.
                if (tab.position >= discountTabs.size) return
                // Clears the grid before loading the new tab, so items from the old tab are not
                // shown while the request runs.
                resetContentList()
                // 切换tab，重新刷新列表
                if (discountTabs[tab.position].noticeCategoryVOS != null &&
                        discountTabs[tab.position].noticeCategoryVOS.size > 0) {
                    // 需要condition
                    rlCondition.visibility = View.VISIBLE
                    // Marks only the first sub-category as selected, and categoryId below is taken
                    // from that same first entry.
                    for (i in 0 until discountTabs[tab.position].noticeCategoryVOS.size) {
                        discountTabs[tab.position].noticeCategoryVOS[i].isSelected = i == 0
                    }
                    conditionAdapter.setNewData(discountTabs[tab.position].noticeCategoryVOS)
                    categoryId = discountTabs[tab.position].noticeCategoryVOS[0].categoryId
                    ivMore.visibility = if (discountTabs[tab.position].noticeCategoryVOS.size > 3)
                        View.VISIBLE else View.GONE
                } else {
                    // A tab without sub-categories clears the chips and sets categoryId to 0. A
                    // server tab, whose discountType is 0, then gets the empty view from
                    // loadContents.
                    conditionAdapter.setNewData(null)
                    rlCondition.visibility = View.GONE
                    categoryId = 0
                }
                // 1 为平台推荐，2 为 vip 专属，其余为 0
                discountType = when (tab.position) {
                    0 -> 1
                    1 -> 2
                    else -> {0}
                }

                // Page 1 is set before loadContents. selectedTab is updated only after the request
                // has started.
                pageNum = 1
                // 切换tab，重新刷新
                loadContents(categoryId, discountType)
                selectedTab = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Reselects the stored position if it exists, otherwise the first tab. For example, with
        // four tabs and selectedTab 2, the third tab is chosen.
        val target = tabLayout.getTabAt(if (selectedTab < tabLayout.tabCount) selectedTab else 0)
        // Selecting a tab that is already selected triggers onTabReselected, which does nothing.
        // Clearing the selection first makes selectTab fire onTabSelected, so content reloads
        // after the tabs are rebuilt.
        if (target?.isSelected == true) tabLayout.selectTab(null)
        tabLayout.selectTab(target)
        // Hides the loading dialog that loadTabs showed.
        hideLoadingDialog()
    }

    /**
     * Increments the id before the early return, so even the empty-view path makes older pending
     * replies stale. For example, if the tab changes while the page 2 request with id 5 is in
     * flight, the counter becomes 6 and the id 5 reply is dropped.
     */
    private fun loadContents(categoryId: Int, discountType: Int) {
        val requestId = ++contentRequestId
        if (discountType == 0 && categoryId == 0) {
            contentAdapter.setEmptyView(R.layout.layout_empty)
            return
        }
        ApiRequests.getNewsPage(pageNum, pageSize, categoryId, discountType)
                .subscribe(object : ResultObserver<TPageList<MultiItemNewsBean>>(this) {
                    // An expired login is treated like an error: the indicators stop and load-more
                    // is disabled.
                    override fun handleLoginExpired(data: TPageList<MultiItemNewsBean>) {
                        if (requestId != contentRequestId) return
                        finishLoad()
                    }

                    override fun onSucceed(data: TPageList<MultiItemNewsBean>) {
                        if (requestId != contentRequestId) return
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        // Load-more stays enabled only while more pages exist. With totalPage 3,
                        // pageNum 2 keeps it on and pageNum 3 turns it off.
                        refreshLayout.setEnableLoadMore(data.data.totalPage > pageNum)
                        // The first page replaces the grid contents and sets the empty view if the
                        // list is null or empty. Later pages are appended.
                        if (pageNum == 1) {
                            if (data.data.list == null || data.data.list?.size == 0) {
                                contentAdapter.setEmptyView(R.layout.layout_empty)
                            }
                            contentAdapter.setNewData(data.data.list)
                        } else {
                            contentAdapter.addData(data.data.list)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (requestId != contentRequestId) return
                        finishLoad()
                    }

                })
    }

    /**
     * Shows the loading dialog and requests the tab list. On success it stops any refresh
     * animation, and applyTabs, which runs only when data is non-null, hides the dialog.
     */
    private fun loadTabs() {
        showLoadingDialog()
        ApiRequests.getDiscountTabs()
                .subscribe(object : ResultObserver<TDataBean<MutableList<DiscountTabBean>>>(
                        this
                ) {
                    override fun onSucceed(data: TDataBean<MutableList<DiscountTabBean>>) {
                        if (refreshLayout.isRefreshing) {
                            refreshLayout.finishRefresh()
                        }
                        data.data?.let { applyTabs(it) }
                    }

                    // Calls the base error handling, then ends the pull-to-refresh that may have
                    // started this call.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        refreshLayout.finishRefresh()
                    }
                })
    }

    /**
     * Moves the highlight to the chosen chip and reloads page 1 for its category. The position
     * must index both the adapter's chips and noticeCategoryVOS of selectedTab, so the two must
     * stay in the same order.
     */
    private fun selectCondition(position: Int) {
        for (i in conditionAdapter.data.indices) {
            conditionAdapter.data[i].isSelected = (position == i)
        }
        // Rebinds every chip so the old highlight is cleared and the new one is drawn.
        conditionAdapter.notifyDataSetChanged()
        resetContentList()
        categoryId = discountTabs[selectedTab].noticeCategoryVOS[position].categoryId
        pageNum = 1
        loadContents(categoryId, discountType)
    }

    /**
     * Removes both the items and any empty view, so a stale empty placeholder does not show during
     * a new load.
     */
    private fun resetContentList() {
        contentAdapter.setNewData(null)
        if (contentAdapter.hasEmptyView()) contentAdapter.removeEmptyView()
    }

    /**
     * Stops both indicators and disables load-more. The empty view is shown only when page 1
     * failed and the grid holds no items.
     */
    private fun finishLoad() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        refreshLayout.setEnableLoadMore(false)
        if (pageNum == 1 && (contentAdapter.data == null || contentAdapter.data.size == 0)) {
            contentAdapter.setEmptyView(R.layout.layout_empty)
        }
    }

    /**
     * Shows the assistant guide dialog only when the stored "step_status" is 1; if the key is
     * missing, the default of -1 shows nothing.
     */
    fun checkNewUserGuide() {
        val step_status = SpUtils.getInt("step_status", -1)
        if (step_status == 1) {
            context?.let {
                AssistantGuideDialog.show(it)
            }
        }
    }

    /**
     * Views are bound and both adapters created before loadTabs, because applyTabs and
     * onTabSelected use these lateinit fields.
     */
    override fun initView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_tab_discount, null)
        view.findViewById<TextView>(R.id.tv_info).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_assistant_guide).setOnClickListener(this)
        ivMore = view.findViewById(R.id.ivMore)
        ivMore.setOnClickListener(this)
        tabLayout = view.findViewById(R.id.tab)
        rvCondition = view.findViewById(R.id.rvCondition)
        rlCondition = view.findViewById(R.id.rlCondition)
        rvContent = view.findViewById(R.id.rvContent)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // Load-more starts disabled and is turned on only by a page response that reports more
        // pages.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            // Refreshing reloads the tabs if none have loaded yet. Otherwise it reloads page 1 of
            // the current tab and category.
            if (tabLayout.tabCount == 0 || discountTabs.size == 0) {
                loadTabs() // tab 尚未加载成功，重新加载tab
            } else {
                pageNum = 1
                loadContents(categoryId, discountType)
            }
        }
        // Requests the next page with the current categoryId and discountType.
        refreshLayout.setOnLoadMoreListener {
            pageNum++
            loadContents(categoryId, discountType)
        }

        ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().getUserInfo().avatar,
                R.mipmap.place_img).into(view.findViewById(R.id.ivHead))

        initConditionAdapter()
        initContentAdapter()

        loadTabs()

        checkNewUserGuide()
        return view
    }

    /**
     * One fast-click guard covers all three clickable views.
     */
    override fun onClick(v: View) {
        if (DeviceUtils.isFastClick()){
            return
        }
        when (v.id) {
            R.id.ivMore -> { // 切换 condition
                // The popup lists the sub-categories of selectedTab, and the index it reports is
                // passed to selectCondition like a chip tap.
                val newsTypePopup =
                        NewsTypePopup(requireActivity(), discountTabs[selectedTab].noticeCategoryVOS)
                newsTypePopup.setListener {
                    selectCondition(it)
                }
                newsTypePopup.showAsDropDown(tabLayout)
            }
            R.id.tv_info -> {
                context?.let {
                    InfoDialog.show(it)
                }
            }
            R.id.tv_assistant_guide -> {
                context?.let {
                    AssistantGuideDialog.show(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle; nothing is read from it here.
         */
        fun newInstance(): TabDiscountFragment {
            val fragment = TabDiscountFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
