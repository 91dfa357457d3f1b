/*
 * Shows one tab of a paged reward history (cash gifts, lottery tickets or diamonds) inside a
 * parent CashGiftAndLuckDrawFragment. The reward type and tab position come from the arguments
 * that newInstance stores. initView reads them and calls setupList, which picks the row layout,
 * the status codes for each tab and the listeners. loadData asks the server for one page using the
 * parent's month and the tab's status code, then fills the adapter or shows the empty view, and
 * passes the totals up to the parent for its tab titles. The shared fields lastKey and
 * needsRefresh decide which responses are applied and whether onResume reloads.
 */
package com.sj.hichat88.function.main.tabexchange

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import app.chat.network.ResultObserver
import app.chat.util.PhoneValidator
import app.util.DeviceUtils
import app.chat.util.DateUtils
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.CashDrawLotteryBean
import com.sj.hichat88.view.CornerLabelView

class CashGiftAndLuckDrawPageFragment : LazyBaseFragment() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Tab index from the arguments; it indexes tabValues and picks the row styling: tab 0 is
     * active tickets, tabs 1 and 2 are greyed out, and only tab 2 shows remarks.
     */
    private var position = 0

    /**
     * One-based page number: refresh and month changes reset it to 1, load-more adds one, and a
     * failed load-more takes it back.
     */
    private var page = 1
    private var rewardType = 1 //1 彩礼 2抽奖券 3 钻石
    private lateinit var adapter: LotteryAdapter
    // status value sent to the server for each tab position
    private var tabValues: IntArray? = null
    /**
     * Set once in setupList; convert uses it to tighten letter spacing on the send-time text.
     */
    private var tightSpacing = false
    /**
     * Stays true until the first successful response, including an empty one, so onResume keeps
     * retrying after errors.
     */
    private var needsRefresh = true
    /**
     * Built lazily so rewardType has already been read from the arguments; the same view is reused
     * for every empty state.
     */
    private val rewardEmptyView: View by lazy { createEmptyView() }
    /**
     * Month of the most recent request; the callbacks compare their own month with it to drop
     * responses that are out of date.
     */
    private var lastKey = ""



    /**
     * Must run after position and rewardType are read, because both choose the layout, tabValues
     * and the click handler; for rewardType 3 tabValues has a single entry.
     */
    private fun setupList() {
        tightSpacing = PhoneValidator.isHuaweiHarmonyOs()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        if (rewardType == 1) {
            // For cash gifts, tab 0 sends status 10, tab 1 sends 1 and tab 2 sends 20; lottery
            // tickets use the order 1, 10, 20.
            tabValues = intArrayOf(10, 1, 20)
            adapter = LotteryAdapter(R.layout.adapter_cash_gift)
        } else if (rewardType == 2) {
            tabValues = intArrayOf(1, 10, 20)
            adapter = LotteryAdapter(R.layout.adapter_draw_lottery)
            // Only the first tab's rows make mAdd clickable, and a click opens the lottery web
            // page.
            if (position == 0) {
                adapter.addChildClickViewIds(R.id.mAdd)
                adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                    if (view.id == R.id.mAdd) {
                        ActivityLinksWebViewActivity.openLotteryPage(
                            requireContext()
                        )
                    }
                }
            }
        } else if (rewardType == 3) {
            adapter = LotteryAdapter(R.layout.adapter_cash_gift)
            tabValues = intArrayOf(10)
        }
        recyclerView.adapter = adapter
        // Refresh sets page to 1 so the result replaces the list; load-more raises page so the
        // result is appended.
        refreshLayout.setOnRefreshListener {
            page = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            loadData()
        }
    }

    /**
     * An inner class, so convert can read the fragment's rewardType, position and tightSpacing
     * directly.
     */
    private inner class LotteryAdapter(layoutResId: Int) :
        BaseQuickAdapter<CashDrawLotteryBean.DataBean?, BaseViewHolder>(layoutResId) {
        override fun convert(baseViewHolder: BaseViewHolder, item: CashDrawLotteryBean.DataBean?) {
            if (item == null) return
            val txtSendTime = baseViewHolder.getView<TextView>(R.id.txtSendTime)
            // Both branches set the spacing, so a recycled row never keeps a value from an earlier
            // bind.
            if (tightSpacing) {
                txtSendTime.letterSpacing = -0.05f
            } else {
                txtSendTime.letterSpacing = 0f
            }
            // Types 1 and 3 share the cash-gift layout; they differ only in the unit suffix and in
            // type 3 hiding txtCatType.
            if (rewardType == 1) {
                baseViewHolder.setText(R.id.txtEventType, item.taskCatName)
                baseViewHolder.setText(R.id.txtTaskName, item.taskName)
                val format = String.format("领取时间:%1\$s", item.rewardReceiveTime)
                txtSendTime.text = format
                baseViewHolder.setText(R.id.txtCashNum, item.rewardAmount.toString() + "元")
                baseViewHolder.setText(R.id.txtCatType, item.dataStatusName)
                // setGone(id, false) shows the remark line, which appears only on the third tab.
                if (position == 2) {
                    baseViewHolder.setGone(R.id.txtTip, false)
                    baseViewHolder.setText(R.id.txtTip, "备注:" + item.sendRemark)
                } else {
                    baseViewHolder.setGone(R.id.txtTip, true)
                }
            } else if (rewardType == 3) {
                baseViewHolder.setText(R.id.txtEventType, item.taskCatName)
                baseViewHolder.setText(R.id.txtTaskName, item.taskName)
                val format = String.format("领取时间:%1\$s", item.rewardReceiveTime)
                txtSendTime.text = format
                baseViewHolder.setText(R.id.txtCashNum, item.rewardAmount.toString() + "钻石")
                val txtCatType = baseViewHolder.getView<TextView>(R.id.txtCatType)
                txtCatType.visibility = View.GONE
                if (position == 2) {
                    baseViewHolder.setGone(R.id.txtTip, false)
                    baseViewHolder.setText(R.id.txtTip, "备注:" + item.sendRemark)
                } else {
                    baseViewHolder.setGone(R.id.txtTip, true)
                }
            } else if (rewardType == 2) {
                baseViewHolder.setText(R.id.txtEventType, item.taskCatName)
                baseViewHolder.setText(R.id.txtTaskName, item.taskName)
                // Shows the validity window as "start 至 end", with each end reformatted to the
                // yyyy-MM-dd HH:mm pattern.
                val format = DateUtils.reformat(item.useStartTime, "yyyy-MM-dd HH:mm") + " 至 " + DateUtils.reformat(item.useEndTime, "yyyy-MM-dd HH:mm")
                txtSendTime.setText(format)
                val mAdd = baseViewHolder.getView<TextView>(R.id.mAdd)
                val cardImage = baseViewHolder.getView<ImageView>(R.id.cardImage)
                val cash = baseViewHolder.getView<CornerLabelView>(R.id.cash)
                cash.setLabelText(item.rewardAmount.toString() + "张")
                val cardtop = baseViewHolder.getView<CardView>(R.id.cardtop)
                val txtTip = baseViewHolder.getView<TextView>(R.id.txtExpireTip)
                val txtDrawStatus = baseViewHolder.getView<TextView>(R.id.txtCatType)
                // Tab 0 is orange, shows the add button, and shows the expiry tip only when
                // isQuickExpire == 1. Tabs 1 and 2 are grey, and their status text comes from
                // receiveStatus 10 or 20.
                when (position) {
                    0 -> {
                        mAdd.visibility = View.VISIBLE
                        txtDrawStatus.visibility = View.GONE
                        cardtop.setCardBackgroundColor(Color.parseColor("#FC7F00"))
                        cash.setLabelColor(Color.parseColor("#FC7F00"))
                        cardImage.setImageResource(R.mipmap.icon_unselect_bg)
                        baseViewHolder.setVisible(R.id.txtExpireTip, item.isQuickExpire == 1)
                    }

                    1, 2 -> {
                        cardtop.setCardBackgroundColor(Color.parseColor("#B5B5B5"))
                        cash.setLabelColor(Color.parseColor("#B5B5B5"))
                        cardImage.setImageResource(R.mipmap.icon_used)
                        txtTip.visibility = View.GONE
                        mAdd.visibility = View.GONE
                        txtDrawStatus.visibility = View.VISIBLE
                        if (item.receiveStatus == 10) {
                            txtDrawStatus.text = "已使用"
                        } else if (item.receiveStatus == 20) {
                            txtDrawStatus.text = "已过期"
                        }
                    }
                }
            }
        }
    }

    /**
     * Defaults to the cash-gift text and icon. Type 2 overrides both, and type 3 overrides only
     * the text.
     */
    private fun createEmptyView(): View {
        val noData = DeviceUtils.inflate(R.layout.layout_no_data)
        val txtTips = noData.findViewById<TextView>(R.id.txtTips)
        txtTips.text = "暂无礼金记录"
        var drawableRes = R.mipmap.icon_gift_empty
        if (rewardType == 2) {
            txtTips.text = "暂无抽奖券"
            drawableRes = R.mipmap.icon_lottery_empty
        } else if (rewardType == 3) {
            txtTips.text = "暂无钻石记录"
        }
        txtTips.setCompoundDrawables(
            null,
            DeviceUtils.getDrawable(drawableRes), null, null
        )
        return noData
    }

    /**
     * Does nothing, not even show the loading dialog, unless the parent is
     * CashGiftAndLuckDrawFragment. It records the month in lastKey before sending, then requests
     * 20 rows with status tabValues[position].
     */
    private fun loadData() {
        if (requireParentFragment() !is CashGiftAndLuckDrawFragment) return
        showLoadingDialog()
        val month = (requireParentFragment() as CashGiftAndLuckDrawFragment).getMonth()
        lastKey = month
        ApiRequests.getCashDrawLotteries(page, 20, rewardType, month, tabValues!![position])
            .subscribe(object : ResultObserver<TDataBean<CashDrawLotteryBean?>?>(this) {
                override fun onSucceed(cashDrawYbBeanTDataBean: TDataBean<CashDrawLotteryBean?>?) {
                    // Suppose a request for month A is in flight and the user switches to B, which
                    // sets lastKey to B; the late A response is then ignored here.
                    if (month != lastKey) return
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    needsRefresh = false
                    // A missing payload empties the list only on page 1; on later pages the
                    // current rows and load-more state are left as they are.
                    if (cashDrawYbBeanTDataBean == null || cashDrawYbBeanTDataBean.getData() == null || cashDrawYbBeanTDataBean.getData()?.getData() == null) {
                        if (page == 1) {
                            adapter.setList(null)
                            adapter.setEmptyView(rewardEmptyView)
                            refreshLayout.setEnableLoadMore(false)
                        }
                        return
                    }
                    val rid = cashDrawYbBeanTDataBean.getData()
                    (requireParentFragment() as CashGiftAndLuckDrawFragment).updateTabTitles(rid!!.amount, rid.bmount, rid.cmount)

                    if (page == 1) {
                        // An empty first page shows the empty view instead of an empty list.
                        if (rid.getData()!!.size == 0) {
                            adapter.setList(null)
                            adapter.setEmptyView(rewardEmptyView)
                        } else {
                            adapter.setList(rid.getData())
                        }
                    } else {
                        adapter.addData(rid.getData())
                    }
                    // Load-more stays enabled only while the server reports hasNext == 1.
                    refreshLayout.setEnableLoadMore(rid.hasNext == 1)
                }

                override fun onError(e: Throwable) {
                    if (month != lastKey) return
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    hideLoadingDialog()
                    // A failed first page clears the list; a failed later page keeps the rows
                    // already shown.
                    if (page == 1) {
                        adapter.setList(null)
                        adapter.setEmptyView(rewardEmptyView)
                        refreshLayout.setEnableLoadMore(false)
                    } else {
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again.
                        page--
                    }
                }
            })
    }


    /**
     * Starts again from page 1; loadData reads the month from the parent itself.
     */
    fun onMonthChanged(month: String) {
        page = 1
        loadData()
    }

    override fun initView(inflater: LayoutInflater): View {
        val rootView = inflater.inflate(R.layout.fragment_cashgift_lottery, null)
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        // The arguments must be read before setupList, because it branches on both values.
        position = requireArguments().getInt("position")
        rewardType = requireArguments().getInt("rewardType")
        setupList()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (requireParentFragment() is CashGiftAndLuckDrawFragment) {
            val targetKey = (requireParentFragment() as CashGiftAndLuckDrawFragment).getMonth()
            // Reloads when no load has succeeded yet, or when the parent's month is not the one
            // last requested.
            if (needsRefresh || lastKey != targetKey) {
                loadData()
            }
        }
    }

    companion object {
        /**
         * Puts both values in the fragment's arguments, where initView reads them back, so they
         * survive when the fragment is recreated.
         */
        fun newInstance(position: Int, rewardType: Int): CashGiftAndLuckDrawPageFragment {
            val fragment = CashGiftAndLuckDrawPageFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putInt("rewardType", rewardType)
            fragment.setArguments(args)
            return fragment
        }
    }
}
