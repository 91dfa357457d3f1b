/*
 * Lets the user pick a member-group type before choosing group members. It loads every exchange
 * classify bean, groups the beans into tabs by groupCategories, shows one group's beans in a
 * classify grid, and shows beans sharing the chosen secondCategories in a partner grid. Selection
 * lives only as two flags on the shared beans in exchangeClassifies; both adapters hold those same
 * objects and redraw from the flags after notify. Confirm looks for a bean whose flags mark a
 * complete choice and passes its id on.
 */
package com.sj.hichat88.function.conversation.group.selecttype

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import app.chat.network.ResultObserver
import app.util.ToastUtils
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.ExchangeClassifyBean
import com.sj.hichat88.function.conversation.group.selectuser.SelectGroupUserActivity
import org.greenrobot.eventbus.ThreadMode
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.stream.Collectors

/**
 * 用于选择会员群类型的Activity
 */
class SelectVipTypeActivity : BaseActivity() {
    /**
     * Holds the same bean objects that the adapters display, so the flags set here are what both
     * grids draw.
     */
    private val exchangeClassifies = mutableListOf<ExchangeClassifyBean>() // 所有分类数据

    private val classifyAdapter by lazy { ClassifyAdapter() } // 分类适配器
    private val partnerAdapter by lazy { PartnerAdapter() } // 合作伙伴适配器

    private lateinit var tabLayout: TabLayout
    private lateinit var rvClassify: RecyclerView
    private lateinit var rvPartner: RecyclerView
    private lateinit var llPartner: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_vip_type)
        // Registered here and unregistered in onDestroy, so the subscriber below only receives
        // events while the screen exists.
        EventBus.getDefault().register(this)

        initView()
        loadClassifyData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        exchangeClassifies.clear()
    }

    /** 收到代码为2011的事件时关闭当前界面 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(even: EventMessage<*>) {
        if (even.code == 2011) finish()
    }

    private fun initView() {
        titleBar.setTitle("创建会员群")

        tabLayout = findViewById(R.id.tab)
        rvClassify = findViewById(R.id.rvClassify)
        llPartner = findViewById(R.id.llPartner)
        val tvConfirm = findViewById<TextView>(R.id.tv_confirm) // 确认按钮

        tvConfirm.setOnClickListener { onConfirmClick(it) }

        rvClassify.layoutManager = GridLayoutManager(activity, 3)
        rvClassify.adapter = classifyAdapter
        classifyAdapter.setOnItemClickListener { adapter, view, i -> onClassifyClicked(adapter, view, i) }

        rvPartner = findViewById(R.id.rvPartner)
        rvPartner.layoutManager = GridLayoutManager(activity, 3)
        rvPartner.adapter = partnerAdapter
        partnerAdapter.setOnItemClickListener { adapter, view, i -> onPartnerClicked(adapter, view, i) }
    }

    /**
     * If more than one bean passes isSelectionComplete, findAny does not fix which one is used. An
     * id of zero or below counts as no choice and shows the toast.
     */
    private fun onConfirmClick(view: View) {
        // 获取任一已完成选择的分类项
        val selectedItem = exchangeClassifies.stream()
            .filter(::isSelectionComplete)
            .findAny()
            .orElse(null)

        if (selectedItem != null && selectedItem.id > 0) {
            // 选择成功，跳转到选人页面
            val intent = Intent(this, SelectGroupUserActivity::class.java)
            intent.putExtra("is_vip", 1)
            intent.putExtra("selected_vip_id", selectedItem.id)
            startActivity(intent)
        } else {
            ToastUtils.show("必须选择分类")
        }
    }

    /** 判断该项是否已完成双层选择 */
    private fun isSelectionComplete(bean: ExchangeClassifyBean): Boolean {
        // A bean with no cooperate text needs only its classify flag. Otherwise both flags must be
        // on the same bean. For example, B (cooperate "P2") with only its classify flag set fails,
        // even if another bean holds the partner flag.
        return if (TextUtils.isEmpty(bean.cooperate)) {
            bean.isClassifySelected
        } else {
            bean.isClassifySelected && bean.isPartnerSelected
        }
    }

    /** 点击分类项 */
    private fun onClassifyClicked(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Clears the classify flag across all groups, not only the visible one, so exactly one
        // bean is marked after the tap.
        exchangeClassifies.forEach { it.isClassifySelected = false }
        val item = adapter.getItem(i) as ExchangeClassifyBean
        item.isClassifySelected = true
        classifyAdapter.notifyDataSetChanged()
        // Passes true only when the tapped bean has cooperate text. Partner flags are then cleared
        // before the preselect inside selectSecondCategory.
        selectSecondCategory(item.secondCategories, !TextUtils.isEmpty(item.cooperate))
    }

    /** 点击合作伙伴项 */
    private fun onPartnerClicked(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The tapped partner bean gets both flags, so it alone passes isSelectionComplete. The
        // classify grid is refreshed because the classify mark may have moved to this bean.
        exchangeClassifies.forEach {
            it.isPartnerSelected = false
            it.isClassifySelected = false
        }
        val item = adapter.getItem(i) as ExchangeClassifyBean
        item.isPartnerSelected = true
        item.isClassifySelected = true
        partnerAdapter.notifyDataSetChanged()
        classifyAdapter.notifyDataSetChanged()
    }

    /** 加载所有分类数据 */
    private fun loadClassifyData() {
        // Only the success path below hides the dialog.
        showLoadingDialog()
        ApiRequests.getExchangeClassifies().subscribe(object : ResultObserver<TDataBean<List<ExchangeClassifyBean>>>(this@SelectVipTypeActivity) {
            // Java streams and Collectors need API 24, which is why the annotation is here.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onSucceed(result: TDataBean<List<ExchangeClassifyBean>>) {
                hideLoadingDialog()
                exchangeClassifies.clear()
                exchangeClassifies.addAll(result.data)

                // With an empty response, no tabs are built and both grids stay as they were.
                if (exchangeClassifies.isNotEmpty()) {
                    // The LinkedHashMap keeps groups in the order they first appear in the
                    // response. keys.first() is therefore the first group returned.
                    val grouped = exchangeClassifies.stream()
                        .collect(
                            Collectors.groupingBy(
                                { bean: ExchangeClassifyBean -> bean.groupCategories },
                                { LinkedHashMap<String, MutableList<ExchangeClassifyBean>>() },
                                Collectors.toList()
                            )
                        )
                    setupTabs(grouped)
                    selectGroupCategory(grouped.keys.first())
                }
            }
        })
    }

    /** 设置一级Tab标签栏 */
    private fun setupTabs(grouped: Map<String, List<ExchangeClassifyBean>>) {
        tabLayout.tabMode = TabLayout.MODE_FIXED
        // Removing existing tabs first keeps repeated loads from stacking duplicate tabs.
        tabLayout.removeAllTabs()

        grouped.forEach { (group, _) ->
            val tab = tabLayout.newTab()
            val tvTab = TextView(activity).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gravity = Gravity.CENTER
                text = group
                setTextColor(Color.parseColor("#3d3e4c"))
            }
            tab.customView = tvTab
            tabLayout.addTab(tab)
        }

        // The listener is attached after the tabs are added. It therefore does not see the
        // automatic selection of the first tab, and loadClassifyData shows the first group
        // directly instead.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab's TextView text is the group key itself, so it must match
                // groupCategories exactly for the filter to find beans.
                if (tab!!.customView is TextView) {
                    // Flags are cleared before switching groups, so no choice from the old tab can
                    // satisfy confirm.
                    clearSelections()
                    selectGroupCategory((tab.customView as TextView).text.toString())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /** 清除所有选中标记 */
    private fun clearSelections() {
        exchangeClassifies.forEach { it.isClassifySelected = false }
        exchangeClassifies.forEach { it.isPartnerSelected = false }
    }

    /** 显示属于指定组的分类项 */
    private fun selectGroupCategory(group: String) {
        val filtered = exchangeClassifies.stream()
            .filter { it.groupCategories == group }
            .distinct()
            .collect(Collectors.toList())

        if (filtered != null && filtered.isNotEmpty()) {
            // Marks the first bean without clearing the others. Callers clear flags beforehand
            // where needed. For example, a group [A(S1), B(S2)] shows S1 and S2 with S1
            // highlighted, and the partner grid lists the beans whose secondCategories is S1.
            filtered[0].isClassifySelected = true
            classifyAdapter.setList(filtered)
            // Passing false keeps partner flags. The preselect then lands on filtered[0], which is
            // classify-selected and matches its own secondCategories.
            selectSecondCategory(filtered[0].secondCategories, false)
        }
    }

    /** 选择二级分类项并显示对应的合作伙伴列表 */
    private fun selectSecondCategory(secondCategory: String, showPartnerIfNeeded: Boolean) {
        // Clearing partner flags first leaves only the preselected partner below marked.
        if (showPartnerIfNeeded) {
            exchangeClassifies.forEach { it.isPartnerSelected = false }
        }

        // The filter runs over every group's beans, so partners may come from other tabs. The
        // classify-selected bean is always in this list because it matches its own
        // secondCategories.
        val partnerList = exchangeClassifies.stream()
            .filter { it.secondCategories == secondCategory }
            .collect(Collectors.toList())

        if (partnerList != null && partnerList.isNotEmpty()) {
            val firstItem = partnerList[0]
            // Visibility is decided by the first matching bean alone.
            llPartner.visibility = if (!TextUtils.isEmpty(firstItem.cooperate)) View.VISIBLE else View.GONE
            // The partner of the classify-selected bean is preselected, else the first partner, so
            // confirm works without a partner tap.
            (partnerList.firstOrNull { it.isClassifySelected } ?: partnerList[0]).isPartnerSelected = true
            partnerAdapter.setList(partnerList)
        } else {
            llPartner.visibility = View.GONE
        }
    }

    /** 分类适配器，显示二级分类名 */
    private inner class ClassifyAdapter : BaseQuickAdapter<ExchangeClassifyBean, BaseViewHolder>(R.layout.item_select_vip_type_classify) {
        /**
         * Both adapters share one item layout. isSelected drives the state-dependent background
         * and text colour, and this adapter labels items by secondCategories.
         */
        override fun convert(holder: BaseViewHolder, item: ExchangeClassifyBean) {
            val tv = holder.getView<TextView>(R.id.tv_title)
            tv.text = item.secondCategories
            tv.background = getDrawable(R.drawable.round_classify)
            tv.setTextColor(resources.getColorStateList(R.color.product_fragment_tab_color))
            tv.isSelected = item.isClassifySelected
        }
    }

    /** 合作伙伴适配器 */
    private inner class PartnerAdapter : BaseQuickAdapter<ExchangeClassifyBean, BaseViewHolder>(R.layout.item_select_vip_type_classify) {
        /**
         * Labels each item by its cooperate text, and highlights it from the partner flag rather
         * than the classify flag.
         */
        override fun convert(holder: BaseViewHolder, item: ExchangeClassifyBean) {
            val tv = holder.getView<TextView>(R.id.tv_title)
            tv.text = item.cooperate
            tv.background = getDrawable(R.drawable.round_classify)
            tv.setTextColor(resources.getColorStateList(R.color.product_fragment_tab_color))
            tv.isSelected = item.isPartnerSelected
        }
    }
}
