/*
 * Shows a paged list of exchange records inside a pull-to-refresh layout. Refresh sets the shared
 * page counter to 1 and load-more increments it. loadRecords reads the counter both to request 20
 * items and, when the response arrives, to decide whether to replace the list or append to it.
 * Load-more stays enabled only while the current page is below the total page count the server
 * reports.
 */
package com.sj.hichat88.function.hb

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import app.chat.network.ResultObserver
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.ExchangeRecordBean
import app.chat.util.DateUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout

class ExchangeRecordActivity : BaseActivity() {
    private lateinit var emptyView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ExchangeRecordAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Starts at 1, so the first load from initView replaces the adapter contents.
     */
    private var page = 1

    /**
     * Both the refresh and the load-more indicators are finished first, so either one stops
     * whatever the result.
     */
    private fun loadRecords() {
        ApiRequests.getExchangeRecords(page, 20).subscribe(object : ResultObserver <TDataBean<ExchangeRecordBean>>(this) {
            override fun onSucceed(value: TDataBean <ExchangeRecordBean> ?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (value != null && value.data != null) {
                    // Page 1 replaces the list, and an empty list there swaps in the empty layout.
                    if (page == 1) {
                        if (value.data!!.list.size == 0) {
                            adapter.setNewInstance(null)
                            adapter.setEmptyView(R.layout.view_empty_data)
                        } else {
                            adapter.setNewInstance(value.data!!.list)
                        }
                    } else {
                        adapter.addData(value.data!!.list)
                    }
                    // With totalPage 3, page 2 leaves load-more on and page 3 turns it off.
                    refreshLayout.setEnableLoadMore(page < value.data!!.totalPage)
                } else {
                    // A missing body on page 1 shows the empty layout and stops load-more; on
                    // later pages the list is left as it was.
                    if (page == 1) {
                        adapter.setNewInstance(null)
                        adapter.setEmptyView(R.layout.view_empty_data)
                        refreshLayout.setEnableLoadMore(false)
                    }
                }
            }

        })
    }

    private fun onRefresh(it: RefreshLayout) {
        page = 1
        loadRecords()
    }

    /**
     * Page is advanced before the request, so the response is treated as an append.
     */
    private fun onLoadMore(it: RefreshLayout) {
        page++
        loadRecords()
    }

    /**
     * The adapter is attached before the first load, since the load callback writes into it.
     */
    private fun initView() {
        emptyView = findViewById(R.id.empty_view)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        adapter = ExchangeRecordAdapter()
        recyclerView.setAdapter(adapter)
        loadRecords()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_record)
        getTitleBar().setTitle("兑换记录")
        initView()
    }


    /**
     * Binds each record's creation time as a yyyy/MM/dd date, its recharge and diamond coin
     * amounts, and a colored status label.
     */
    private class ExchangeRecordAdapter : BaseQuickAdapter <ExchangeRecordBean.DataBean, BaseViewHolder>(R.layout.item_exchange_record) {
        override fun convert(holder: BaseViewHolder, result: ExchangeRecordBean.DataBean) {
            if (result == null) {
                return
            }
            holder.setText(R.id.tvTime, DateUtils.formatMillis(result.getCreateTime(), "yyyy/MM/dd"))
            holder.setText(R.id.tvCoinRed, result.rechargeCoin)
            holder.setText(R.id.tvCoinBlack, result.diamondCoin)
            val tvStatus = holder.getView <TextView> (R.id.tvStatus)
            // Statuses 1 and 2 both show the pending label, 3 shows approved and 4 shows rejected;
            // any other value sets no text or color here.
            when (result.status) {
                1, 2 -> {
                    tvStatus.setTextColor(Color.parseColor("#BBBCC1"))
                    tvStatus.text = "审核中"
                }

                3 -> {
                    tvStatus.setTextColor(Color.parseColor("#00AA22"))
                    tvStatus.text = "已同意"
                }

                4 -> {
                    tvStatus.setTextColor(Color.parseColor("#FF0000"))
                    tvStatus.text = "已拒绝"
                }
            }
        }

    }


}
