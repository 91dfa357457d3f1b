/*
 * Shows one anchor's profile header and a list of that anchor's push orders. initView reads the
 * AnchorBean from the fragment arguments and fills the header. It then attaches an OrderAdapter to
 * the RecyclerView and calls loadPushOrders, which requests the orders for the stored anchorUid
 * and appends them to the adapter. OrderAdapter binds each PushOrder.ListBean and decides what to
 * show from its canSee, isOpenOrder and playType values.
 */
package com.sj.hichat88.function.main.tabpushorder

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import api.ApiRequests
import app.chat.network.ResultObserver
import app.glide.ImageLoader
import app.chat.util.DateUtils

import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.utils.decoration.BaseItemBottomDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.AnchorBean
import com.sj.hichat88.bean.PushOrder
import com.sj.hichat88.function.chatroom.PageStyle
import com.sj.hichat88.function.main.comment.adapter.ImagesAdapter

@PageStyle(tag = "com.sj.hichat88.function.main.tabpushorder.AnchorFragment")
class AnchorFragment : LazyBaseFragment() {

    private lateinit var pushOrderRecycler: RecyclerView

    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var avatarView: ImageView
    private lateinit var hotView: ImageView
    private lateinit var backView: ImageView
    private lateinit var nameView: TextView
    private lateinit var recordView: TextView

    /**
     * Copied from the arguments in initView before loadPushOrders runs, and used by that call as
     * the request key.
     */
    private var anchorUid = ""

    private lateinit var mOrderAdapter: OrderAdapter

    /**
     * The order of steps matters: anchorUid and mOrderAdapter must both be assigned before
     * loadPushOrders is called. The request uses the uid, and the success callback adds rows to
     * the adapter.
     */
    override fun initView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_anchor_record, null)
        // This is a non-null cast. If arguments is null or has no "anchorData" entry, casting null
        // throws, so the fragment must be created with a Serializable AnchorBean under that key.
        val anchorBean = arguments?.getSerializable("anchorData") as AnchorBean
        avatarView = view.findViewById(R.id.ivAnchorHead)
        hotView = view.findViewById(R.id.ivHot)
        nameView = view.findViewById(R.id.tvAnchorName)
        recordView = view.findViewById(R.id.tvRecord)
        backView = view.findViewById(R.id.ivBack)
        backView.setOnClickListener {
            activity?.finish()
        }
        anchorUid = anchorBean.uid
        val requestBuilder =
            ImageLoader.loadUrl(anchorBean.avatar).error(R.drawable.default_avatar)
        requestBuilder.into(avatarView)
        // Only isHot 0 hides the badge; any other value shows it.
        if (anchorBean.isHot == 0) {
            hotView.visibility = View.GONE
        } else {
            hotView.visibility = View.VISIBLE
        }
        nameView.text = anchorBean.nickName
        // Shows successNum followed by a fixed text suffix.
        recordView.text = "${anchorBean.successNum}连胜"

        pushOrderRecycler = view.findViewById(R.id.rvPushOrders)
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        pushOrderRecycler.layoutManager = linearLayoutManager

        pushOrderRecycler.addItemDecoration(BaseItemBottomDecoration(15))
        mOrderAdapter = OrderAdapter()
        pushOrderRecycler.adapter = mOrderAdapter

        loadPushOrders()
        return view
    }

    /**
     * Appends rather than replaces, so each call adds the returned orders after the ones already
     * listed. initView calls it once per view creation. A null or empty data list changes nothing.
     * toMutableList copies the response into a new list before it reaches the adapter.
     */
    private fun loadPushOrders() {
        showLoadingDialog()
        ApiRequests.getAnchorWinData(anchorUid)
            .subscribe(object : ResultObserver<TDataBean<List<PushOrder.ListBean>>>(this) {
                override fun onSucceed(value: TDataBean<List<PushOrder.ListBean>>) {
                    val dataBean = value.data
                    if (dataBean != null) {
                        if (!dataBean.isEmpty()) {
                            mOrderAdapter
                                .addData(
                                    dataBean.toMutableList()
                                )
                        }
                    }
                }
            })
    }

    /**
     * Uses one row layout for every order. convert hides both image views before the playType
     * branch, so a reused row never keeps pictures from an earlier order.
     */
    class OrderAdapter : BaseQuickAdapter<PushOrder.ListBean, BaseViewHolder>(R.layout.item_push_order) {
        override fun convert(holder: BaseViewHolder, item: PushOrder.ListBean) {
            val itemLayout = holder.getView<RelativeLayout>(R.id.item_layout)
            val imagesRecycler = holder.getView<RecyclerView>(R.id.images_recycler)
            val tagView = holder.getView<TextView>(R.id.anchor_record_text_view)
            val matchView = holder.getView<TextView>(R.id.match_text_view)
            val recommendView = holder.getView<TextView>(R.id.recommend_text_view)
            val contentView = holder.getView<TextView>(R.id.content_text_view)
            val explainView = holder.getView<TextView>(R.id.explain_text_view)
            val orderHintView = holder.getView<TextView>(R.id.order_hint_text_view)
            val createTimeView = holder.getView<TextView>(R.id.create_time_text_view)
            val pushTimeView = holder.getView<TextView>(R.id.send_publish_text_view)
            val likeView = holder.getView<ImageView>(R.id.like_image_view)
            val singleImageView = holder.getView<ImageView>(R.id.single_image_view)
            val totalView = holder.getView<TextView>(R.id.total_text_view)
            LinearLayoutManager(context).orientation = LinearLayoutManager.HORIZONTAL
            // isOpenOrder only chooses the hint text. The hint itself is visible only when canSee
            // is 0.
            if (item.isOpenOrder == 1) {
                //公开
                orderHintView.text = "目前推单内容无法查看，请联系群管"
            } else {
                //不公开
                orderHintView.text = "联系群管加入群组查看该推单"
            }
            // canSee 0 hides the whole order body and shows only the hint. Any other value shows
            // the body and hides the hint.
            if (item.canSee == 0) {
                itemLayout.visibility = View.GONE
                orderHintView.visibility = View.VISIBLE
            } else {
                itemLayout.visibility = View.VISIBLE
                orderHintView.visibility = View.GONE
            }
            // These are defaults. playType 0 and 1 overwrite recommendView with anchorRecommend
            // and matchView with a coloured HTML version.
            recommendView.text = item.contest
            // Both times are reformatted with the pattern MM-dd HH:mm, and the push time gets a
            // fixed suffix.
            createTimeView.text = DateUtils.reformat(item.createTime, "MM-dd HH:mm")
            pushTimeView.text = DateUtils.reformat(item.pushTime, "MM-dd HH:mm") + "发布"
            totalView.text = item.total.toString()
            matchView.text = item.matchAgainst
            singleImageView.visibility = View.GONE
            imagesRecycler.visibility = View.GONE
            when (item.playType) {
                0 -> {
                    //初盘
                    tagView.text = "初盘"
                    recommendView.text = item.anchorRecommend
                    contentView.visibility = View.GONE
                    //视图处理
                    var contest = item.contest
                    // contest is cut to its first 8 characters; a contest of exactly 8 is left as
                    // it is. For example, an 11-character contest keeps characters 0 to 7, is
                    // wrapped in a #4285F4 font tag with a trailing space, and is followed by
                    // matchAgainst in the default colour. Html.fromHtml interprets any markup
                    // inside either string as well.
                    if (contest.length > 8) {
                        contest = contest.substring(0, 8)
                    }
                    val head = String.format("<font color=\"#4285F4\">%s </font>", contest)
                    matchView.text = Html.fromHtml(head + item.matchAgainst)
                    matchView.visibility = View.VISIBLE
                }

                1 -> {
                    //滚球盘
                    tagView.text = "滚球盘"
                    recommendView.text = item.anchorRecommend
                    contentView.visibility = View.GONE
                    //视图处理
                    var contest = item.contest
                    // Uses the same 8-character cut and colouring as the playType 0 branch; only
                    // the tag text differs.
                    if (contest.length > 8) {
                        contest = contest.substring(0, 8)
                    }
                    val head = String.format("<font color=\"#4285F4\">%s </font>", contest)
                    matchView.text = Html.fromHtml(head + item.matchAgainst)
                    matchView.visibility = View.VISIBLE
                }

                2 -> {
                    //串关
                    tagView.text = "串关"
                    recommendView.text = item.contest
                    contentView.text = item.content
                    contentView.visibility = View.VISIBLE
                    matchView.visibility = View.GONE
                    // Null or empty pictures show no image. Exactly one picture goes into
                    // singleImageView with default_image as its placeholder. Two or more go into a
                    // 3-column grid, so 5 pictures fill one row of 3 and a second row of 2.
                    if (item.pictures != null && item.pictures.size > 0) {
                        if (item.pictures.size == 1) {
                            ImageLoader.loadUrlWithPlaceholder(
                                item.pictures[0],
                                R.drawable.default_image
                            )
                                .into(singleImageView)
                            singleImageView.visibility = View.VISIBLE
                            imagesRecycler.visibility = View.GONE
                        } else {
                            // A new GridLayoutManager and ImagesAdapter are created on every bind
                            // of such a row, so the grid always holds this item's pictures.
                            imagesRecycler.layoutManager = GridLayoutManager(context, 3)
                            val imagesAdapter =
                                ImagesAdapter(context)
                            imagesRecycler.adapter = imagesAdapter
                            imagesAdapter.setList(item.pictures)
                            singleImageView.visibility = View.GONE
                            imagesRecycler.visibility = View.VISIBLE
                        }
                    } else {
                        singleImageView.visibility = View.GONE
                    }
                }

            }

            //补充说明
            if (!TextUtils.isEmpty(item.explainRemark)) {
                // Reached only when the remark is neither null nor empty, because
                // TextUtils.isEmpty counts both as missing. The remark is shown after a fixed
                // label; otherwise the view is hidden.
                explainView.text = "补充说明：" + item.explainRemark
                explainView.visibility = View.VISIBLE
            } else {
                explainView.visibility = View.GONE
            }
            // Set on every bind, so a reused row does not keep an earlier order's like state.
            likeView.isSelected = item.isLike
        }
    }

}
