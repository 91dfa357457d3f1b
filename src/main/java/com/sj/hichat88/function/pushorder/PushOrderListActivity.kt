/*
 * Shows a paged list of push-order records loaded through ApiRequests.getPushOrderPage, where
 * pull-to-refresh goes back to page 1 and load-more asks for the next page. The shared page field
 * decides two things when a response arrives: whether the rows replace or extend the adapter's
 * data, and whether an empty result shows the empty layout. The inner adapter binds each row and
 * picks labels and visible views from the play type and the settlement status. Two clickable spans
 * in a row open either an image viewer for the record's pictures or SettlementActivity for an
 * unsettled record.
 */
package com.sj.hichat88.function.pushorder

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import app.chat.network.ResultObserver
import app.chat.util.DateUtils
import app.util.DeviceUtils
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.ImgUrl
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity
import com.sj.hichat88.view.ExpandableTextView

class PushOrderListActivity : BaseActivity() {

    /**
     * Drives both pull-to-refresh and load-more; its finish calls stop the spinners and the
     * no-more-data flag controls whether load-more can fire again.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvPushOrder: RecyclerView
    /**
     * The adapter attached to rvPushOrder that receives each page of results.
     */
    private lateinit var pushOrderAdapter: PushOrderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks views up by id, so it can only run after the layout is set.
        setContentView(R.layout.activity_push_order_list)
        titleBar.setTitle("推单记录")
        initView()
    }

    /**
     * This runs on every return to the screen, such as coming back from SettlementActivity, and
     * reloads the list from page 1.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        // Re-enables load-more, which a last page or an empty response had switched off.
        refreshLayout.setNoMoreData(false)
        loadPushOrders()
    }

    /**
     * 1-based index of the last requested page: onResume and refresh reset it to 1, load-more
     * increments it before requesting, and onSucceed reads it to choose between replacing and
     * appending.
     */
    private var page = 1
    private fun loadPushOrders() {
        // Only onSucceed is overridden; it reads page when the response arrives, not when the
        // request was sent.
        ApiRequests.getPushOrderPage(page)
            .subscribe(object :
                ResultObserver<TDataBean<PushOrder.PushOrderBean>>(this@PushOrderListActivity) {
                override fun onSucceed(result: TDataBean<PushOrder.PushOrderBean>?) {
                    refreshLayout!!.finishRefresh()
                    // A missing data object or list shows the empty view; result itself is
                    // asserted non-null, so a null result throws here.
                    if (result!!.data == null || result.data.list == null) {
                        setEmptyView()
                        return
                    }

                    val pushOrderBean = result.data
                    // An empty list is handled like a missing one, so a load-more for page 3 that
                    // returns nothing ends loading but keeps the first two pages on screen.
                    if (pushOrderBean.list == null || pushOrderBean.list.size <= 0) {
                        setEmptyView()
                        return
                    }

                    // Page 1 replaces the adapter contents so a refresh drops old rows; any later
                    // page is appended after them.
                    if (page == 1) {
                        pushOrderAdapter.setNewInstance(pushOrderBean.list)
                    } else {
                        val list: List<PushOrder.ListBean> = pushOrderBean.list
                        pushOrderAdapter.addData(list)
                    }
                    // Uses exact equality: with totalPage 3, page 3 marks no more data, while
                    // pages 1 and 2 only stop the load-more footer.
                    if (pushOrderBean.totalPage == page) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    /**
     * Wraps each URL string in ImgUrl and opens ShowChatImagesActivity at the first image with
     * downloading turned off.
     */
    private fun showPictures(pictures: List<String>) {
        val pis = ArrayList<ImgUrl>()
        for (pur in pictures) {
            pis.add(ImgUrl(pur))
        }
        val intent = Intent(DeviceUtils.getContext(), ShowChatImagesActivity::class.java)
        // The activity is started from DeviceUtils.getContext() rather than from this activity,
        // and Android requires a new-task flag when that context is not an Activity.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("IMG_DONWLOAD", false)
        intent.putExtra("IMG_CLICK_POSITION", 0)
        intent.putExtra("IMG_LIST_KEY", pis)
        DeviceUtils.getContext().startActivity(intent)
    }

    /**
     * Binds the views, wires refresh to reload page 1 and load-more to request the next page, then
     * starts the first load and shows the loading dialog.
     */
    private fun initView() {
        refreshLayout = findViewById(R.id.refresh)
        rvPushOrder = findViewById(R.id.rvPushOrder)
        pushOrderAdapter = PushOrderAdapter()
        refreshLayout!!.setOnRefreshListener {
            page = 1
            loadPushOrders()
        }
        refreshLayout.setOnLoadMoreListener {
            // The increment happens before the request, so the callback sees the page number that
            // was actually asked for.
            page++
            loadPushOrders()
        }
        val layoutManager = LinearLayoutManager(this@PushOrderListActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvPushOrder!!.layoutManager = layoutManager
        pushOrderAdapter = PushOrderAdapter()
        rvPushOrder!!.adapter = pushOrderAdapter
        loadPushOrders()
        showLoadingDialog()
    }

    /**
     * On page 1 this clears the list and shows the empty layout; on later pages the loaded rows
     * stay. In both cases load-more is switched off.
     */
    private fun setEmptyView() {
        if (page == 1) {
            pushOrderAdapter.setNewInstance(null)
            pushOrderAdapter.setEmptyView(R.layout.empty_push_order_sub)
        }
        refreshLayout!!.finishLoadMoreWithNoMoreData()
    }

    inner class PushOrderAdapter :
        BaseQuickAdapter<PushOrder.ListBean, BaseViewHolder>(R.layout.item_push_order) {
        /**
         * Fills one recycled row from a record; optional views get their visibility set in the
         * branches that use them.
         */
        override fun convert(helper: BaseViewHolder, item: PushOrder.ListBean) {
            val tvPlayType = helper.getView<TextView>(R.id.tvPlayType)
            val tvTime = helper.getView<TextView>(R.id.tvTime)
            val tvScore = helper.getView<TextView>(R.id.tvScore)
            val tvContent = helper.getView<ExpandableTextView>(R.id.tvContent)
            val tvPictures = helper.getView<TextView>(R.id.tvPictures)
            val tvGroup = helper.getView<TextView>(R.id.tvGroup)
            val tvPushState = helper.getView<TextView>(R.id.tvPushState)
            val tvSettlementState = helper.getView<TextView>(R.id.tvSettlementState)
            val tvRedOrderPush = helper.getView<TextView>(R.id.tvRedOrderPush)
            val tvSettlementRemarks = helper.getView<TextView>(R.id.tvSettlementRemarks)
            val tvExplainRemark = helper.getView<ExpandableTextView>(R.id.tvExplainRemark)

            //发布时间
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                // Reformats the creation time to month/day hour:minute, so a record created on 5
                // March at 14:30 shows 03/05 14:30.
                tvTime.setText(DateUtils.reformat(item.getCreateTime(), "MM/dd HH:mm"))
            }
            //推送群组
            if (!TextUtils.isEmpty(item.getPushGroup())) {
                val pushGroup = String.format(
                    "推送群组：<font color=\"#444444\">%s</font>",
                    item.getPushGroup()
                )
                // Html.fromHtml keeps the label in the view's own color and draws the value in
                // #444444.
                tvGroup.setText(Html.fromHtml(pushGroup))
            }

            // Only push status 0 and 1 have labels; for any other value the previous text stays.
            if (item.getPushStatus() == 0) {
                val pushStatus = String.format(
                    "发布状态：<font color=\"#444444\">%s</font>",
                    "待发布"
                )
                tvPushState.setText(Html.fromHtml(pushStatus))
            } else if (item.getPushStatus() == 1) {
                val pushStatus = String.format(
                    "发布状态：<font color=\"#444444\">%s</font>",
                    "已发布"
                )
                tvPushState.setText(Html.fromHtml(pushStatus))
            }

            // Types 0 and 1 differ only in their label: both show the anchor recommendation and
            // contest[matchAgainst], and both hide pictures. Type 2 shows the raw content and the
            // contest, plus a picture link when there are pictures.
            when (item.getPlayType()) {
                0 -> {
                    tvPlayType.setText("初盘")
                    // ExpandableTextView gets an explicit width of screen width minus 60dp and a
                    // collapsed limit of one line.
                    tvContent.setLayoutWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60f))
                    tvContent.setMaxLines(1)
                    val content = String.format(
                        "主播推荐：<font color=\"#444444\">%s</font>",
                        item.getAnchorRecommend()
                    )
                    tvContent.setCloseText(Html.fromHtml(content))
                    // For example, contest "A" and matchAgainst "B" become "A[B]".
                    val sconteMatch = item.getContest() + "[" + item.getMatchAgainst() + "]"
                    tvScore.setText(sconteMatch)
                    tvPictures.setVisibility(View.GONE)
                }
                1 -> {
                    tvPlayType.setText("滚球盘")
                    tvContent.setLayoutWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60f))
                    tvContent.setMaxLines(1)
                    val contentRollOver = String.format(
                        "主播推荐：<font color=\"#444444\">%s</font>",
                        item.getAnchorRecommend()
                    )
                    tvContent.setCloseText(Html.fromHtml(contentRollOver))
                    val sconteMatch = item.getContest() + "[" + item.getMatchAgainst() + "]"
                    tvScore.setText(sconteMatch)
                    tvPictures.setVisibility(View.GONE)
                }
                2 -> {
                    tvPlayType.setText("串关")
                    tvContent.setLayoutWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60f))
                    tvContent.setMaxLines(1)
                    tvContent.setCloseText(item.getContent())
                    tvScore.setText(item.getContest())
                    if (item.getPictures() != null && item.getPictures().size > 0) {
                        tvPictures!!.visibility = View.VISIBLE
                        val ss = SpannableString("串关图片：串关.jpg")
                        // The label "串关图片：" is 5 characters, so the span from 5 to 11 covers
                        // exactly the 6 characters of "串关.jpg".
                        ss.setSpan(PictureClickSpan(this@PushOrderListActivity, item), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tvPictures.text = ss
                    } else {
                        tvPictures.visibility = View.GONE
                    }
                    // LinkMovementMethod is what lets ClickableSpan receive taps inside the
                    // TextView.
                    tvPictures.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // Status 0 gets a tappable link to settle, status 1 adds a red-order push line, and
            // status 3 shows remarks when they are present; statuses 0, 2 and 3 hide the push
            // line.
            when (item.getSettlementStatus()) {
                0 -> {
                    val ss = SpannableString("结算状态：未结算")
                    // Indexes 5 to 8 cover the three characters after the 5-character label
                    // "结算状态：".
                    ss.setSpan(SettlementClickSpan(this@PushOrderListActivity, item), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvSettlementState.setText(ss)
                    tvSettlementState!!.movementMethod = LinkMovementMethod.getInstance()
                    tvSettlementRemarks!!.visibility = View.GONE
                    tvRedOrderPush!!.visibility = View.GONE
                }
                1 -> {
                    val settleState2 = String.format(
                        "结算状态：<font color=\"#FF0000\">%s</font>",
                        "红单"
                    )
                    tvSettlementState.setText(Html.fromHtml(settleState2))
                    tvRedOrderPush!!.visibility = View.VISIBLE

                    // Only 0 means not pushed; any other value is shown as pushed.
                    if (item.getRedOrderPush() == 0) {
                        val pushState = String.format(
                            "红单推送状态：<font color=\"#444444\">%s</font>",
                            "未推送"
                        )
                        tvRedOrderPush.setText(Html.fromHtml(pushState))
                    } else {
                        val pushState = String.format(
                            "红单推送状态：<font color=\"#444444\">%s</font>",
                            "已推送"
                        )
                        tvRedOrderPush.setText(Html.fromHtml(pushState))
                    }
                    tvSettlementRemarks!!.visibility = View.GONE
                }
                2 -> {
                    val settleState3 = String.format(
                        "结算状态：<font color=\"#444444\">%s</font>",
                        "黑单"
                    )
                    tvSettlementState.setText(Html.fromHtml(settleState3))
                    tvRedOrderPush!!.visibility = View.GONE
                    tvSettlementRemarks!!.visibility = View.GONE
                }
                3 -> {
                    val settleState4 = String.format(
                        "结算状态：<font color=\"#444444\">%s</font>",
                        "其他"
                    )
                    tvSettlementState.setText(Html.fromHtml(settleState4))
                    tvRedOrderPush!!.visibility = View.GONE
                    if (TextUtils.isEmpty(item.getSettlementRemarks())) {
                        tvSettlementRemarks!!.visibility = View.GONE
                    } else {
                        tvSettlementRemarks!!.visibility = View.VISIBLE
                        val settleRemarks = String.format(
                            "结算备注：<font color=\"#444444\">%s</font>",
                            item.getSettlementRemarks()
                        )
                        tvSettlementRemarks.setText(Html.fromHtml(settleRemarks))
                    }
                }
            }
            // When the remark is empty, only the label is written and the view keeps whatever
            // visibility an earlier bind gave it.
            if (!TextUtils.isEmpty(item.getExplainRemark())) {
                tvExplainRemark!!.visibility = View.VISIBLE
                tvExplainRemark.setLayoutWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(60f))
                tvExplainRemark.setMaxLines(1)
                val explainRemark = String.format("补充说明：%s", item.getExplainRemark())
                tvExplainRemark.setCloseText(explainRemark)
            } else {
                tvExplainRemark!!.text = "补充说明："
            }
        }

        /**
         * Sends the record's pictures to the outer activity's showPictures and draws the span as a
         * blue underlined link; it is attached only when the list is non-empty.
         */
        inner class PictureClickSpan(private val activity: PushOrderListActivity, private val item: PushOrder.ListBean) : ClickableSpan() {
            override fun onClick(widget: View) {
                val pictures = item.pictures
                activity.showPictures(pictures)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3C8AFF")
                ds.isUnderlineText = true
            }
        }

        /**
         * Opens SettlementActivity with the whole record as the "pushOrder" extra, which requires
         * the record to be Serializable or Parcelable. Because onResume reloads page 1, the
         * settlement result shows when the user returns.
         */
        inner class SettlementClickSpan(private val activity: PushOrderListActivity, private val item: PushOrder.ListBean) : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, SettlementActivity::class.java)
                intent.putExtra("pushOrder", item)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3C8AFF")
                ds.isUnderlineText = true
            }
        }
    }
}
