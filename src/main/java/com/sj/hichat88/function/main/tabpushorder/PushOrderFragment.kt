/*
 * Shows a paged list of push orders with three dropdown filters (sort, anchor, play type) and a
 * like button on each row. Each popup writes its choice into orderType, uid or playType, resets
 * page to 1, calls loadOrders, and then calls updateTabState. updateTabState copies the whole
 * filter state up to TabPushOrderFragment and recolours the tab. restoreFromParent reads that
 * state back when the view is built, so the parent holds the filters that each instance starts
 * from. initView must bind the views before restoreFromParent runs, because that method
 * dereferences newText and triggers the first load.
 */
package com.sj.hichat88.function.main.tabpushorder

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.network.bean.TPageList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.AnchorBean
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.function.main.comment.adapter.ImagesAdapter
import api.ApiRequests
import app.util.DeviceUtils
import app.util.ToastUtils
import app.chat.util.DateUtils
import app.chat.util.ImageLoader
import app.chat.network.ResultObserver
import conversation.popup.AnchorPopup
import conversation.popup.FilterPopup
import conversation.popup.RecommendFilterPopup
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Create instances through newInstance: initView calls requireArguments and reads "type", which
 * throws when no arguments were set.
 */
class PushOrderFragment : LazyBaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var anchorText: TextView? = null
    private var statusText: TextView? = null
    private var newText: TextView? = null
    private var anchorLayout: LinearLayout? = null
    private var statusLayout: LinearLayout? = null
    private var newLayout: LinearLayout? = null
    private var arrowNew: ImageView? = null
    private var arrowAnchor: ImageView? = null
    private var arrowStatus: ImageView? = null
    private var alphaView: View? = null
    private var orderAdapter: OrderAdapter? = null
    /**
     * Comes from the "type" argument and chooses the pair of sort codes: 2 and 3 when it is 0,
     * otherwise 1 and 4.
     */
    private var type: Int = 0
    /**
     * Holds only the most recent like subscription; every like subscription is also added to
     * likeDisposables.
     */
    private var disposable: Disposable? = null
    private val likeDisposables = CompositeDisposable()
    /**
     * Filled by loadAnchors; the anchor dropdown opens only once this list is non-empty.
     */
    private val anchors = mutableListOf<AnchorBean>()
    /**
     * One-based page sent to getPushOrders; loadOrders replaces the list when it is 1 and appends
     * otherwise.
     */
    private var page: Int = 1
    /**
     * Starts at 2, the first sort code of type 0; restoreFromParent may overwrite it from the
     * parent.
     */
    private var orderType: Int = 2
    /**
     * Empty means no anchor filter; restoreFromParent marks the anchor tab selected only when this
     * is non-empty.
     */
    private var uid: String = ""
    private var anchorName: String = ""
    /**
     * -1 means no play-type filter; 0, 1 and 2 index the three play-type labels used below.
     */
    private var playType = -1

    override fun initView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_order_rec, null)
        type = requireArguments().getInt("type")
        refreshLayout = view.findViewById(R.id.sflPushOrder) as SmartRefreshLayout
        recyclerView = view.findViewById(R.id.rvPushOrder) as RecyclerView
        anchorLayout = view.findViewById(R.id.llAnchor) as LinearLayout
        statusLayout = view.findViewById(R.id.llStatus) as LinearLayout
        newLayout = view.findViewById(R.id.llNew) as LinearLayout
        newText = view.findViewById(R.id.tvNew) as TextView
        anchorText = view.findViewById(R.id.tvAnchor) as TextView
        statusText = view.findViewById(R.id.tvStatus) as TextView
        arrowNew = view.findViewById(R.id.ivArrow1) as ImageView
        arrowAnchor = view.findViewById(R.id.ivArrow2) as ImageView
        arrowStatus = view.findViewById(R.id.ivArrow3) as ImageView
        alphaView = view.findViewById(R.id.viewAlpha)

        // A click before loadAnchors has filled the list does nothing, not even the arrow
        // animation.
        anchorLayout?.setOnClickListener(View.OnClickListener {
            if (anchors.isNotEmpty()) {
                rotateArrow(arrowAnchor!!, true)
                AnchorPopup(activity, anchors, uid).apply {
                    setOnDismissListener {
                        rotateArrow(arrowAnchor!!, false)
                    }
                    setListener { uid, userName, selectAll ->
                        this@PushOrderFragment.uid = uid
                        this@PushOrderFragment.anchorName = userName
                        // Resetting page before loadOrders makes onSucceed take the page == 1
                        // branch, so the new results replace the list instead of being appended.
                        page = 1
                        loadOrders()
                        anchorText?.setText(if (TextUtils.isEmpty(userName)) "主播" else userName)
                        // Choosing "select all" leaves the anchor tab shown as unselected.
                        updateTabState(1, !selectAll)
                    }
                }.showAsDropDown(anchorLayout, 0, DeviceUtils.dpToPx(12f))

            }

        })

        statusLayout?.setOnClickListener(View.OnClickListener {
            rotateArrow(arrowStatus!!, true)
            FilterPopup(activity, playType).apply {
                setOnDismissListener { rotateArrow(arrowStatus!!, false) }
                setListener { level ->
                    playType = level
                    page = 1
                    loadOrders()
                    // playType -1 shows the default label, and values 0 to 2 pick the matching
                    // entry of the array.
                    statusText?.setText(
                        if (playType == -1) "玩法类型" else arrayOf(
                            "初盘",
                            "滚球盘",
                            "串关"
                        )[playType]
                    )
                    // The play-type tab counts as selected for any value except -1.
                    updateTabState(2, playType != -1)
                }
            }.showAsDropDown(statusLayout, 0, DeviceUtils.dpToPx(12f))
        })

        newLayout?.setOnClickListener(View.OnClickListener {
            rotateArrow(arrowNew!!, true)
            RecommendFilterPopup(activity, orderType).apply {
                setOnDismissListener { rotateArrow(arrowNew!!, false) }
                setListener { level ->
                    page = 1

                    // Maps the popup level onto this tab's sort code: type 0 with level 1 gives 3,
                    // and type 1 with level 0 gives 1.
                    orderType = if (type == 0) {
                        if (level == 0) 2 else 3
                    } else {
                        if (level == 0) 1 else 4
                    }

                    loadOrders()
                    // level indexes a two-entry array, so the popup is expected to return only 0
                    // or 1.
                    newText?.setText(arrayOf("最新推单", "最新红单")[level])
                    // The sort tab is always shown as selected after any choice, including level
                    // 0.
                    updateTabState(0, true)
                }
            }.showAsDropDown(newLayout, 0, DeviceUtils.dpToPx(12f))
        })

        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager!!.orientation = LinearLayout.VERTICAL
        recyclerView!!.layoutManager = linearLayoutManager
        orderAdapter = OrderAdapter()
        // Registering iv_like is what makes the child click listener below fire for that view.
        orderAdapter!!.addChildClickViewIds(R.id.iv_like)
        orderAdapter!!.setOnItemChildClickListener { adapter, view1, position ->
            if (view1.id == R.id.iv_like) {
                run {
                    val qaBean = adapter.getItem(position) as PushOrder.ListBean
                    // The like request is sent only when canSee is 1; otherwise only a toast is
                    // shown and nothing changes.
                    if (qaBean.canSee == 1) likeOrder(qaBean) else ToastUtils.postShowToast("加入群组才能点赞哟")
                }
            }
        }

        // page is advanced before the request, and loadOrders decides whether to append the
        // results or mark the end of the list.
        refreshLayout!!.setOnLoadMoreListener {
            page++
            loadOrders()
        }

        recyclerView!!.adapter = orderAdapter
        // Runs after every findViewById because it uses newText with !!, and it starts the first
        // order load. It loads nothing when the parent is not a TabPushOrderFragment.
        restoreFromParent()
        loadAnchors()
        return view
    }

    /**
     * Turns the arrow from 0 to -180 degrees while a popup opens and back on dismiss, over 500 ms.
     * alphaView is shown for the whole time the popup is open.
     */
    private fun rotateArrow(view: View, rotate: Boolean) {
        var animator: ObjectAnimator? = null
        if (rotate) {
            alphaView?.visibility = View.VISIBLE
            animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -180f).setDuration(500)
        } else {
            alphaView?.visibility = View.GONE
            animator = ObjectAnimator.ofFloat(view, "rotation", -180f, 0f).setDuration(500)
        }
        animator!!.start()
    }

    override fun onDestroyView() {
        // Disposes any pending like requests, so that their callbacks cannot update the adapter
        // after the view is gone.
        likeDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Changes the like state on the device only after the server answers. For example, isLike
     * false with total 5 becomes isLike true with total 6. An error leaves the item unchanged.
     */
    private fun likeOrder(b: PushOrder.ListBean) {
        ApiRequests.likePushOrder(b.id)
            .subscribe(object : Observer<TDataBean<Any>> {
                override fun onNext(anything: TDataBean<Any>) {
                    if (b.isLike) b.total = b.total - 1 else b.total = b.total + 1
                    b.isLike = !b.isLike
                    // A full refresh redraws every row, not only the one whose like state changed.
                    orderAdapter?.notifyDataSetChanged()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    likeDisposables.add(d)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    private fun loadAnchors() {
        // Requests only the first page of anchors with an empty second argument. The anchor list
        // is replaced only when the response carries a non-null list.
        ApiRequests.getAnchorPage(1, "")
            .subscribe(object : ResultObserver<TPageList<AnchorBean>>(this@PushOrderFragment) {
                override fun onSucceed(t: TPageList<AnchorBean>) {
                    if (t.data?.list != null) {
                        anchors.clear()
                        for (anchorBean in t.data.list) {
                            // Each anchor's isSelected is cleared on load; AnchorPopup receives
                            // the current uid separately.
                            anchorBean.isSelected = false
                            anchors.add(anchorBean)
                        }
                    }
                }
            })
    }

    private fun loadOrders() {
        // Reads page, orderType, uid and playType at call time, so callers set those fields first.
        // A null observable from getPushOrders means no request is made.
        ApiRequests.getPushOrders(page, orderType, uid, playType)
            ?.subscribe(object : ResultObserver<TDataBean<PushOrder>>(this@PushOrderFragment) {
                override fun onSucceed(t: TDataBean<PushOrder>) {
                    refreshLayout!!.finishLoadMore()
                    if (t.data != null && t.data.pushOrderList != null) {
                        val results = t.data.pushOrderList.list
                        for (pushOrderBean in results) {
                            // Copies the response-level isOpenOrder onto each item because
                            // OrderAdapter.convert reads it per row to pick the hint text.
                            pushOrderBean.isOpenOrder = t.data.isOpenOrder;
                        }
                        if (results.size > 0) {
                            // A non-empty first page replaces the list and re-enables load-more.
                            // It also clears a no-more-data flag that an earlier filter may have
                            // left set.
                            if (page == 1) {
                                orderAdapter!!.setList(results)
                                refreshLayout!!.setEnableLoadMore(true)
                                refreshLayout!!.setNoMoreData(false)
                            } else orderAdapter!!.addData(results)
                            // The end is reached when page equals totalPage: with totalPage 3,
                            // loading page 3 finishes with no more data.
                            if (t!!.data?.pushOrderList?.totalPage == page) {
                                refreshLayout!!.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout!!.finishLoadMore()
                            }
                        } else if (page == 1) {
                            orderAdapter!!.setList(null)
                            orderAdapter!!.setEmptyView(R.layout.layout_default_content)
                            refreshLayout!!.setEnableLoadMore(false)
                        } else {
                            refreshLayout!!.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // A response without data or pushOrderList is shown the same way as an
                        // empty first page, whatever page was requested.
                        orderAdapter!!.setList(null)
                        orderAdapter!!.setEmptyView(R.layout.layout_default_content)
                        refreshLayout!!.setEnableLoadMore(false)
                    }
                }

            })
    }

    /**
     * Before recolouring, always pushes orderType, uid, playType and anchorName to the parent, for
     * any tab index. Tab 0 is sort, 1 is anchor and 2 is play type; any other index only syncs the
     * parent.
     */
    private fun updateTabState(tab: Int, selected: Boolean) {
        if (parentFragment != null && parentFragment is TabPushOrderFragment) {
            (parentFragment as TabPushOrderFragment).setUserInfo(orderType, uid, playType, anchorName)
        }
        val color = if (selected) Color.parseColor("#3B63FF") else Color.parseColor("#707070")
        // Selected tabs get bg_orange_radius and the blue colour; unselected tabs get bg_selector
        // and the grey colour.
        val res = if (!selected) R.drawable.bg_selector else R.drawable.bg_orange_radius
        when (tab) {
            0 -> {
                newText?.setTextColor(color)
                newLayout?.setBackgroundResource(res)
                arrowNew?.backgroundTintList = ColorStateList.valueOf(color)
            }
            1 -> {
                anchorText?.setTextColor(color)
                anchorLayout?.setBackgroundResource(res)
                arrowAnchor?.backgroundTintList = ColorStateList.valueOf(color)
            }
            2 -> {
                statusText?.setTextColor(color)
                statusLayout?.setBackgroundResource(res)
                arrowStatus?.backgroundTintList = ColorStateList.valueOf(color)
            }
        }
    }

    // Takes the filter state from the parent tab and reloads the list
    fun restoreFromParent() {
        if (parentFragment != null && parentFragment is TabPushOrderFragment) {
            playType = (parentFragment as TabPushOrderFragment).playType
            uid = (parentFragment as TabPushOrderFragment).uid
            anchorName = (parentFragment as TabPushOrderFragment).anchorName
            val pushType = (parentFragment as TabPushOrderFragment).pushType
            // pushType holds the last sort code of either tab (2/3 for type 0, 1/4 for type 1): it
            // is kept as it is for this tab, and the other tab's code is mapped to the same level.
            // For example, type 1 with pushType 2 gives orderType 1.
            if (type == 1) {
                if (pushType == 3 || pushType == 4) orderType = 4
                if (pushType == 2 || pushType == 1) orderType = 1
            } else {
                if (pushType == 1 || pushType == 2) orderType = 2
                if (pushType == 4 || pushType == 3) orderType = 3
            }
            // Picks the label from the mapped code, so codes 3 and 4 get the second sort label and
            // every other value gets the first.
            newText!!.setText(
                if (orderType == 3 || orderType == 4) "最新红单" else "最新推单"
            )
            anchorText?.setText(if (TextUtils.isEmpty(anchorName)) "主播" else anchorName)
            updateTabState(1, !TextUtils.isEmpty(uid))
            // The sort tab is not recoloured here, only the anchor and play-type tabs.
            updateTabState(2, playType != -1)
            statusText?.setText(
                if (playType == -1) "玩法类型" else arrayOf(
                    "初盘",
                    "滚球盘",
                    "串关"
                )[playType]
            )
            Log.i("PushOrder", "type==$orderType,playType==$playType,uId==$uid，userName=$anchorName")
            // Does not reset page; during initView page is still 1, so this first load replaces
            // the list.
            loadOrders()
        }
    }

    /**
     * Binds one order row. Rows are recycled, so visibility and text must be set on every bind
     * rather than only when a condition holds.
     */
    class OrderAdapter : BaseQuickAdapter<PushOrder.ListBean, BaseViewHolder>(R.layout.item_recommend) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: PushOrder.ListBean) {
            val image = holder.getView<ImageView>(R.id.iv_avatar)
            val layout = holder.getView<RelativeLayout>(R.id.ll_result)
            val hot = holder.getView<ImageView>(R.id.iv_hot)
            val accountName = holder.getView<TextView>(R.id.tv_account_name)
            val winContinuous = holder.getView<TextView>(R.id.tv_win_continuous)
            val recyclerViewResult = holder.getView<RecyclerView>(R.id.recycler_view_result)
            val lvPic = holder.getView<RecyclerView>(R.id.recycler_view_pic)
            val playTypeTxt = holder.getView<TextView>(R.id.tv_play_1)
            val score1 = holder.getView<TextView>(R.id.tv_re1)
            val contentText = holder.getView<TextView>(R.id.tv_content)
            val score2 = holder.getView<TextView>(R.id.tv_re2)
            val createTime = holder.getView<TextView>(R.id.tv_time)
            val pushTime = holder.getView<TextView>(R.id.tv_push)
            val remark = holder.getView<TextView>(R.id.tv_remark)
            val content = holder.getView<TextView>(R.id.tv_hint)
            val levelPic = holder.getView<ImageView>(R.id.iv_pic);
            val pic = holder.getView<ImageView>(R.id.iv_like)
            val total = holder.getView<TextView>(R.id.tv_like)
            // Each bind creates a fresh horizontal layout manager and ResultIconAdapter for the
            // row's successData result icons.
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerViewResult.layoutManager = linearLayoutManager
            val resultIconAdapter = ResultIconAdapter()
            recyclerViewResult.adapter = resultIconAdapter
            resultIconAdapter.setList(item.successData)
            ImageLoader.loadImageInContext(context, item.avatar, image)
            // The hint text is picked by isOpenOrder, but it is shown only when canSee is 0, which
            // hides the result block.
            if (item.isOpenOrder == 1) {
                content.setText("目前推单内容无法查看，请联系群管");
            } else {
                content.setText("联系群管加入群组查看该推单");
            }
            if (item.canSee == 0) {
                layout.visibility = View.GONE;
                content.visibility = View.VISIBLE;
            } else {
                layout.visibility = View.VISIBLE;
                content.visibility = View.GONE;
            }
            if (item.isHot == 0) hot.visibility = View.GONE else hot.visibility = View.VISIBLE
            accountName.text = item.nickName
            winContinuous.text = "${item.successNum}连胜";
            // Set to contest here; play types 0 and 1 overwrite it with anchorRecommend.
            score1.text = item?.contest
            createTime?.text = DateUtils.reformat(item.createTime, "MM-dd HH:mm")
            if (item?.pushTime?.isNotEmpty() == true) {
                pushTime?.text = DateUtils.reformat(item.pushTime, "MM-dd HH:mm") + "发布"
            } else {
                pushTime?.text = ""
            }

            total?.text = "${item.total}"
            score2?.text = item.matchAgainst
            // Both picture views are hidden first, so only play type 2 with pictures can show one,
            // even in a recycled row.
            levelPic.visibility = View.GONE
            lvPic.visibility = View.GONE
            when (item.playType) {
                0 -> {
                    playTypeTxt?.text = "初盘"
                    score1?.text = item?.anchorRecommend
                    contentText?.visibility = View.GONE
                    var s = item.contest
                    // Keeps at most 8 characters of contest, so a 10-character contest shows its
                    // first 8. That text is coloured with a font tag, and matchAgainst is appended
                    // before the HTML is parsed.
                    if (s.length > 8) s = s.substring(0, 8)
                    var fm = "<font color=\"#4285F4\">%s </font>".format(s)
                    score2?.text = Html.fromHtml(fm + "${item.matchAgainst}")
                    score2?.visibility = View.VISIBLE
                }
                1 -> {
                    playTypeTxt?.text = "滚球盘"
                    score1?.text = item?.anchorRecommend
                    contentText?.visibility = View.GONE
                    // Same rendering as play type 0; only the label differs.
                    var s = item.contest
                    if (s.length > 8) s = s.substring(0, 8)
                    var fm = "<font color=\"#4285F4\">%s </font>".format(s)
                    score2?.text = Html.fromHtml(fm + "${item.matchAgainst}")
                    score2?.visibility = View.VISIBLE

                }
                2 -> {
                    playTypeTxt?.text = "串关"
                    score1?.text = item?.contest
                    contentText?.setText(item.content)
                    contentText?.visibility = View.VISIBLE
                    score2?.visibility = View.GONE
                    // A single picture goes into the one ImageView, while two or more fill a
                    // three-column grid with a new ImagesAdapter.
                    if (item.pictures!=null&&item.pictures.size>0){
                        if (item.pictures.size==1){
                            app.glide.ImageLoader.loadUrlWithPlaceholder(item.pictures[0], R.mipmap.defualt_image).into(levelPic!!)
                            levelPic.visibility = View.VISIBLE;
                            lvPic.visibility = View.GONE;
                        }else{
                            lvPic.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 3)
                            val imageAdapter = ImagesAdapter(context)
                            lvPic.adapter = imageAdapter
                            imageAdapter.setList(item.pictures)

                            levelPic.visibility = View.GONE;
                            lvPic.visibility = View.VISIBLE;
                        }

                    }else{
                        levelPic.visibility = View.GONE;
                    }

                }
            }
            if (!TextUtils.isEmpty(item.explainRemark)) {
                remark?.text = "补充说明：" + item.explainRemark
                remark?.visibility = View.VISIBLE
            } else {
                remark?.visibility = View.GONE
            }
            // The like icon's selected state mirrors isLike, which likeOrder flips before
            // notifying the adapter.
            pic.isSelected = item.isLike

        }
    }

    /**
     * Draws one result icon per value in successData: 1, 2 and 3 map to the win, lose and draw
     * drawables, and any other value sets no image.
     */
    private class ResultIconAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_result_icon) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            bindIcon(holder, item)
        }

        protected fun bindIcon(holder: BaseViewHolder, index: Int) {
            val icon = holder.getView<ImageView>(R.id.iv_icon)
            when (index) {
                1 -> icon.setImageResource(R.drawable.sc_win)
                2 -> icon.setImageResource(R.drawable.sc_lose)
                3 -> icon.setImageResource(R.drawable.sc_draw)
            }
        }
    }

    companion object {
        /**
         * Stores type under "type", the key that initView reads through requireArguments.
         */
        fun newInstance(type: Int): PushOrderFragment {
            val fragment = PushOrderFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.setArguments(args)
            return fragment
        }
    }
}
