/*
 * Shows a paged list of bean transactions that can be filtered by transaction type and by month.
 * Three inputs drive each request: the page counter, the selected type in the grid and the month
 * text in tvDate. Pull-to-refresh, load-more, picking a type and picking a month all change one of
 * these inputs and then call loadRecords. loadRecords replaces the list on page 1 and appends to
 * it on later pages. The type grid is filled by a separate request and gets a locally built
 * catch-all entry at position 0.
 */
package com.sj.hichat88.function.hb

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import app.chat.network.ResultObserver
import app.glide.ImageLoader
import app.util.ToastUtils
import app.chat.util.DateUtils
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.BlackBeanDetailBean
import com.sj.hichat88.bean.TransactionTypeBean
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar
import java.util.Date

class BlackBeanDetailActivity : BaseActivity(), View.OnClickListener {

    private lateinit var exchangeRecord: RelativeLayout
    private lateinit var blank: View
    private lateinit var tvDate: TextView
    private lateinit var transactionTypeView: LinearLayout
    private lateinit var ivTypeArrow: ImageView
    private lateinit var ivDateArrow: ImageView
    private lateinit var rvTransactionType: RecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var adapter: ExchangeRecordAdapter
    private lateinit var transactionTypeAdapter: TransactionTypeAdapter
    /**
     * One-based page number sent with each request; it is reset to 1 whenever a filter changes, so
     * the list is rebuilt from the start.
     */
    private var pageNum = 1
    /**
     * Position in transactionTypeAdapter's data of the selected type; it starts at 0, which is the
     * catch-all entry that loadTransactionTypes puts first.
     */
    private var selectedIndex = 0
    private lateinit var timePicker: TimePickerView

    private class TransactionTypeAdapter : BaseQuickAdapter<TransactionTypeBean.DataBean, BaseViewHolder>(
        R.layout.item_transaction_type, null) {
        override fun convert(holder: BaseViewHolder, bean: TransactionTypeBean.DataBean) {
            bean ?: return
            val tvName = holder.getView<TextView>(R.id.btn)
            tvName.text = bean.name
            // The selected flag lives on the bean itself, so the click handler in initRecyclerView
            // must flip the flags and notify both positions for the highlight to move.
            tvName.isSelected = bean.isSelected
        }

    }

    private class ExchangeRecordAdapter : BaseQuickAdapter<BlackBeanDetailBean.DataBean,
            BaseViewHolder>(R.layout.item_exchange_record, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, bean: BlackBeanDetailBean.DataBean) {
            bean ?: return
            holder.setText(R.id.tv_titel, bean.exchangeTypeName)
            holder.setText(R.id.tv_desc, bean.exchangeDesc)
            holder.setText(R.id.tv_date, DateUtils.formatMillis(bean.createTime, "yyyy-MM-dd HH:mm"))
            ImageLoader.loadUrl(bean.imageUrl).into(holder.getView<ImageView>(R.id.image))
            val tvAmount = holder.getView<TextView>(R.id.tv_amount)
            // Only type 1 is shown as a red gain; every other type is shown as a grey spend, so
            // num 5 reads "+5" or "-5".
            if (bean.type == 1) {
                tvAmount.setTextColor(Color.parseColor("#FF0000"))
                tvAmount.text = "+" + bean.num
            } else {
                tvAmount.setTextColor(Color.parseColor("#3D3E4C"))
                tvAmount.text = "-" + bean.num
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_record)
        getTitleBar().setTitle("黑豆明细")
        // initView must run first, because both loads touch lateinit views and adapters that it
        // creates. Unless the types reply has already arrived, the type list is still empty, so
        // the first record request carries a null id.
        initView()
        loadTransactionTypes()
        loadRecords()
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this range starts on 1 February 2008 and ends at the
        // present moment.
        startDate.set(2008, 1, 1)
        val endDate = Calendar.getInstance()
        // The picker shows only year and month. A choice writes yyyy-MM into tvDate, which
        // loadRecords then sends as the month filter, and reloads from page 1.
        timePicker = TimePickerBuilder(this) { date: Date, _: View ->
            tvDate.text = DateUtils.formatDate(date, "yyyy-MM")
            pageNum = 1
            loadRecords()
        }.setRangDate(startDate, endDate).setDate(selectedDate).setContentTextSize(20).setType(
            booleanArrayOf(true, true, false, false, false, false)).setLabel(
            "年", "月", "日", "时", "分", "秒").setLineSpacingMultiplier(1.2f).setTextXOffset(0, 0, 0, 0, 0, 0)
            .isCenterLabel(false).build()
        timePicker.setOnDismissListener {
            // The dismiss listener turns the date arrow back from 90 to 0 degrees after onClick
            // turned it open.
            rotateArrow(ivDateArrow, true)// 给ImageView添加旋转动画
        }
        // Sets the current month as the default filter, so the first loadRecords asks for the
        // current month.
        tvDate.text = DateUtils.formatDate(Date(), "yyyy-MM")
    }

    private fun loadRecords() {
        showLoadingDialog()
        // The type id is read only when the type list has entries, which avoids indexing an empty
        // list before loadTransactionTypes has replied.
        val id = if (transactionTypeAdapter.data.size > 0) {
            if (null != transactionTypeAdapter.getItem(selectedIndex)) {
                val bean =
                    transactionTypeAdapter.getItem(selectedIndex)
                bean.id
            } else null
        } else {
            null
        }
        // The page size is 20, and the month is taken from the text shown in tvDate.
        ApiRequests.getDiamondRecords(pageNum, 20,id,tvDate.text.toString())
            .subscribe(object : ResultObserver<TDataBean<BlackBeanDetailBean>>(this) {
                override fun onSucceed(bean: TDataBean<BlackBeanDetailBean>?) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    if (bean != null && bean.data != null) {
                        // Page 1 replaces the whole list, and an empty page 1 shows the empty
                        // layout instead. Later pages are appended to what is already shown.
                        if (pageNum == 1) {
                            if (bean.data!!.list.size == 0) {
                                adapter.setNewInstance(null)
                                adapter.setEmptyView(R.layout.emp_custom_search_activity)
                            } else {
                                adapter.setNewInstance(bean.data!!.list)
                            }
                        } else {
                            adapter.addData(bean.data!!.list)
                        }
                        // Load-more stays enabled while pages remain: with totalPage 3, page 2
                        // keeps it on and page 3 turns it off.
                        refreshLayout.setEnableLoadMore(pageNum < bean.data!!.totalPage)
                    } else {
                        // A reply without data clears the list only on page 1. On a later page,
                        // the rows and the load-more state are left as they were.
                        if (pageNum == 1) {
                            adapter.setNewInstance(null)
                            adapter.setEmptyView(R.layout.emp_custom_search_activity)
                            refreshLayout.setEnableLoadMore(false)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A page that failed to load is asked for again by the next load-more.
                    if (pageNum > 1) pageNum--
                }

            })
    }

    private fun loadTransactionTypes() {
        // Only the first 20 types are requested.
        ApiRequests.getTransactionTypes(1, 20).subscribe(object :
            ResultObserver<TDataBean<TransactionTypeBean>>(this) {
            override fun onSucceed(bean: TDataBean<TransactionTypeBean>?) {
                // The catch-all entry is built here rather than taken from the reply. It starts
                // selected and goes to position 0, matching the initial selectedIndex.
                val selectedTyp = TransactionTypeBean.DataBean()
                selectedTyp.name = "全部"
                selectedTyp.isSelected = true
                val tempList = ArrayList<TransactionTypeBean.DataBean>()
                if (bean?.data != null) {
                    val list = bean.data!!.list
                    tempList.addAll(list)
                    tempList.add(0, selectedTyp)
                } else {
                    tempList.add(selectedTyp)
                }
                transactionTypeAdapter.setNewInstance(tempList)
            }
        })
    }

    private fun toggleTypePanel() {
        // If the types have not arrived yet, the panel stays closed and the types are requested
        // again.
        if (transactionTypeAdapter.data.size == 0) {
            ToastUtils.show("正在努力获取交易类型数据中，请稍后再试")
            loadTransactionTypes()
            return
        }
        // The arrow is animated from the panel's current state: closing turns it from 90 to 0
        // degrees, and opening turns it from 0 to 90.
        rotateArrow(ivTypeArrow, transactionTypeView.isShown)
        if (transactionTypeView.isShown) {
            transactionTypeView.visibility = View.GONE
        } else {
            transactionTypeView.visibility = View.VISIBLE
        }
    }

    private fun initRecyclerView() {
        val recordLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = recordLayoutManager
        adapter = ExchangeRecordAdapter()
        recyclerView.adapter = adapter

        refreshLayout.setOnRefreshListener {
            pageNum = 1
            loadRecords()
        }
        refreshLayout.setOnLoadMoreListener {
            pageNum++
            loadRecords()
        }

        // Types are laid out three per row.
        val transactionTypeLayoutManager = GridLayoutManager(this, 3)
        rvTransactionType.layoutManager = transactionTypeLayoutManager
        transactionTypeAdapter = TransactionTypeAdapter()
        rvTransactionType.adapter = transactionTypeAdapter
        // With no item animator, notifyItemChanged redraws the two affected cells directly,
        // without the default change animation.
        rvTransactionType.itemAnimator = null
        transactionTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val oldSelectedBean =
                adapter.getItem(selectedIndex) as TransactionTypeBean.DataBean
            oldSelectedBean.isSelected = false
            adapter.notifyItemChanged(selectedIndex)
            selectedIndex = position
            val newSelectedBean = adapter.getItem(selectedIndex) as TransactionTypeBean.DataBean
            newSelectedBean.isSelected = true
            adapter.notifyItemChanged(selectedIndex)
            // A click can only come from the open panel, so this toggle closes it.
            toggleTypePanel()

            pageNum = 1
            loadRecords()
        }
    }

    private fun initView() {
        exchangeRecord =  findViewById(R.id.exchangeRecord)
        tvDate =  findViewById(R.id.tvDate)
        transactionTypeView =  findViewById(R.id.transactionTypeView)
        blank =  findViewById(R.id.blank)
        ivDateArrow =  findViewById(R.id.ivDateArrow)
        ivTypeArrow =  findViewById(R.id.ivTypeArrow)
        rvTransactionType =  findViewById(R.id.rvTransactionType)
        refreshLayout =  findViewById(R.id.refreshLayout)
        recyclerView =  findViewById(R.id.recyclerView)

        exchangeRecord.setOnClickListener(this)
        tvDate.setOnClickListener(this)
        // Tapping the blank view or the exchangeRecord view both open or close the type panel.
        blank.setOnClickListener(this)
        initRecyclerView()
        initTimePicker()
    }

    override fun onBackPressed() {
        // Back first closes an open type panel, and only leaves the screen when the panel is
        // already hidden.
        if (transactionTypeView.isShown) {
            rotateArrow(ivTypeArrow, true)
            transactionTypeView.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.blank, R.id.exchangeRecord -> {
                toggleTypePanel()
            }
            R.id.tvDate -> {
                // Turns the date arrow to its open angle. The picker's dismiss listener turns it
                // back.
                rotateArrow(ivDateArrow, false)
                timePicker.show()
            }
        }
    }

    // ResultObserver calls this after every reply and every failure, so a failed refresh or
    // load-more also stops its spinner.
    override fun hideRefreshView() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * isOpen describes the state before the change: true animates 90 to 0 degrees, and false
     * animates 0 to 90 degrees, over 300 ms.
     */
    private fun rotateArrow(view: View, isOpen: Boolean) {
        view.clearAnimation()
        val from = if (isOpen) 90f else 0f
        val to = if (isOpen) 0f else 90f
        val animation = ObjectAnimator.ofFloat(view, "rotation", from, to)
        animation.duration = 300
        animation.start()
    }
}
