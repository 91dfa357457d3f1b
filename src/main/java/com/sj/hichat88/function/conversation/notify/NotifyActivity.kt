/*
 * Shows a paged list of system notifications with load-more, and opens a detail screen when an
 * item is tapped. initListData and loadMoreData ask NotifyPresenter for page pageIndex of pageSize
 * items. The presenter answers through onNotifyListLoaded, which replaces the list on page 1 and
 * appends to it on later pages. A page shorter than pageSize ends load-more, while a full page
 * leaves it open for the next request.
 */
package com.sj.hichat88.function.conversation.notify

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.module.LoadMoreModule
import app.chat.util.DateUtils
import com.evnetor.baseframe.base.MVPBaseListActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.SysNotifyListBean
import contract.NotifyView

/**
 * 系统通知
 */
class NotifyActivity : MVPBaseListActivity<NotifyView, NotifyPresenter, SysNotifyListBean.ListBean>(), NotifyView {

    /**
     * 1-based page number sent to the presenter. loadMoreData increments it before requesting, and
     * onRefreshData resets it to 1.
     */
    private var pageIndex = 1
    private val pageSize = 15

    override fun getLayoutResouse() = R.layout.activity_list

    override fun initListData() {
        showLoadingDialog()
        mPresenter.loadNotifyPage(pageIndex,pageSize)
    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler takes; it
     * closes the screen.
     */
    fun onBack(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the flag is already set while the base class's onCreate
        // runs.
        setIsLoadTitleBar(false)
        super.onCreate(savedInstanceState)
    }

    override fun isOpenRefresh(): Boolean {
        return false
    }

    override fun isOpenLoadMore(): Boolean {
        return true
    }

    override fun onRefreshData() {
        pageIndex = 1
        mPresenter.loadNotifyPage(pageIndex,pageSize)
    }

    override fun loadMoreData() {
        pageIndex++
        mPresenter.loadNotifyPage(pageIndex,pageSize)
    }

    override fun onNotifyListLoaded(bean: TDataBean<SysNotifyListBean>?) {
        // A null response or null data returns at once, leaving the list and the load-more state
        // as they were.
        if (bean == null || bean!!.data == null) {
            return
        }

        // Page 1 replaces the adapter data and later pages append to it. With pageSize 15, a page
        // of 15 rows keeps load-more open, 9 rows end it, and 0 rows on page 1 clear the list and
        // show the empty view.
        if (pageIndex == 1) {
            if (bean!!.data.list == null || bean!!.data.list.size == 0) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                adapter.setEmptyView(emptyView)
            } else if (bean!!.data.list.size < pageSize) {
                adapter!!.setNewData(bean!!.data.list)
                adapter.loadMoreModule.loadMoreEnd(shouldRemoveNoMoreView())
            } else {
                adapter!!.setNewData(bean!!.data.list)
                adapter.loadMoreModule.loadMoreComplete()
                currentPage++
            }
        } else {
            if (bean!!.data.list == null || bean!!.data.list.size == 0) {
                adapter.loadMoreModule.loadMoreEnd(shouldRemoveNoMoreView())
            } else if (bean!!.data.list.size < pageSize) {
                adapter.addData(bean!!.data.list)
                adapter.loadMoreModule.loadMoreEnd(shouldRemoveNoMoreView())
            } else {
                adapter.addData(bean!!.data.list)
                adapter.loadMoreModule.loadMoreComplete()
                currentPage++
            }
        }
    }

    override fun setAdapter(): BaseQuickAdapter<*, *> {
        // Each row shows the title, the ivNew marker and createTime formatted as yyyy-MM-dd HH:mm.
        // A tap starts NotifyDetailsActivity with content under "info", the key that screen reads,
        // and title under "title".
        adapter = object : BaseQuickAdapter<SysNotifyListBean.ListBean, BaseViewHolder>(R.layout.item_notify), LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: SysNotifyListBean.ListBean) {
                helper.setText(R.id.tvTitle, item.title)
                helper.setVisible(R.id.ivNew, true)
                helper.setText(R.id.tvTime, DateUtils.formatMillis(item.createTime, "yyyy-MM-dd HH:mm"))
                helper.itemView.setOnClickListener {
                    val intent = Intent(context,NotifyDetailsActivity::class.java)
                    intent.putExtra("info",item.content)
                    intent.putExtra("title",item.title)
                    startActivity(intent)
                }
            }
        }
        return (adapter as BaseQuickAdapter<SysNotifyListBean.ListBean,BaseViewHolder>)
    }
}
