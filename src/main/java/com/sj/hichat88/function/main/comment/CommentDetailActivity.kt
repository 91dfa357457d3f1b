/*
 * Shows one rated entry's detail page, with its header scores, label categories and a short
 * filtered list of comments, each filled by its own request fired from onCreate. initView must run
 * before initData, because the request callbacks write into the lateinit views it binds.
 * showDetail stores websiteId, commentDetailBean and recordsBean, which the click handlers later
 * pass to other screens; until its response arrives they hold 0, no value and null. Tapping a
 * label toggles its selection, rebuilds the comma-separated id filter from every selected label
 * and reloads the comment list with it.
 */
package com.sj.hichat88.function.main.comment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import app.chat.network.ResultObserver
import app.util2.ClickableLinkMovement
import cn.jzvd.Jzvd
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.comment.CommentCategoryBean
import com.sj.hichat88.bean.comment.CommentDetailBean
import com.sj.hichat88.bean.comment.CommentListBean
import com.sj.hichat88.bean.comment.CommentVoListBean
import com.sj.hichat88.function.main.comment.adapter.DiscussAdapter
import com.sj.hichat88.view.ratingbar.AndRatingBar

class CommentDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the launching intent; becomes 0 when the "commentId" extra is absent.
     */
    private var commentId = 0
    private lateinit var backView: ImageView
    private lateinit var headView: ImageView
    private lateinit var menuView: TextView
    private lateinit var nameView: TextView
    private lateinit var avgScoreView: TextView
    private lateinit var countsView: TextView
    private lateinit var contentView: WebView
    private lateinit var reputationView: TextView
    private lateinit var extractView: TextView
    private lateinit var serviceView: TextView
    private lateinit var evaluationView: TextView

    private lateinit var avgScoreBar: AndRatingBar
    private lateinit var reputationBar: AndRatingBar
    private lateinit var extractBar: AndRatingBar
    private lateinit var serviceBar: AndRatingBar
    private lateinit var evaluationBar: AndRatingBar

    private lateinit var labelList: RecyclerView
    private lateinit var discussList: RecyclerView

    private lateinit var labelAdapter: LabelAdapter
    private lateinit var discussAdapter: DiscussAdapter

    private lateinit var moreView: TextView
    private lateinit var addressView: TextView
    private lateinit var commentView: TextView

    private lateinit var commentCountView: TextView
    /**
     * Stays 0 until showDetail runs, so list or "more" clicks made before the detail response
     * arrive pass 0 on.
     */
    private var websiteId = 0

    /**
     * Assigned only in showDetail; onClick checks isInitialized before passing it on, because
     * reading it earlier would throw.
     */
    private lateinit var commentDetailBean: CommentDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_comment_detail)
        commentId = intent.getIntExtra("commentId", 0)
        initView()
        initData()
    }

    /**
     * The three requests are independent, so their callbacks may arrive in any order; each touches
     * only its own views.
     */
    private fun initData() {
        showLoadingDialog()
        ApiRequests.getCommentDetailById(commentId)
            .subscribe(object : ResultObserver<TDataBean<CommentDetailBean>?>(this) {
                override fun onSucceed(bean: TDataBean<CommentDetailBean>?) {
                    showDetail(bean!!.data)
                }
            })
        ApiRequests.getCommentCategories()
            .subscribe(object :
                ResultObserver<TDataBean<List<CommentCategoryBean.ListBean>>?>(this) {
                override fun onSucceed(bean: TDataBean<List<CommentCategoryBean.ListBean>>?) {
                    if (bean != null && bean.data != null) {
                        // The cast hands the same list objects to the adapter, so onLabelItemClick
                        // flipping isSelected on an item changes this data directly.
                        labelAdapter.setNewInstance(bean.data as MutableList<CommentCategoryBean.ListBean>)
                    }
                }
            })
        // The empty string is the same value onLabelItemClick builds when no label is selected.
        loadComments("")
    }

    private fun loadComments(categoryIds: String) {
        // Each call replaces the whole list, so with several quick label taps the response that
        // finishes last decides what is shown.
        ApiRequests.getCommentVoList(5, 0, 0, 1, categoryIds, commentId)
            .subscribe(object : ResultObserver<TDataBean<CommentVoListBean?>?>(this) {
                override fun onSucceed(bean: TDataBean<CommentVoListBean?>?) {
                    if (bean != null && bean.data != null) {
                        // Wraps the total in a grey font tag; for example, a total of 12 renders
                        // as 精选点评(12) with the bracketed part grey.
                        commentCountView.text = Html.fromHtml("精选点评<font color='#878787'>(" + bean.data!!.total + ")</font>")
                        discussAdapter.setNewInstance(bean.data!!.records)
                    }
                }
            })
    }

    /**
     * Fills the header from the detail response and copies selected fields into recordsBean, which
     * the publish screen receives.
     */
    private fun showDetail(bean: CommentDetailBean) {
        commentDetailBean = bean
        recordsBean = CommentListBean.RecordsBean()
        recordsBean!!.id = bean.id.toInt()
        recordsBean!!.avgScore = bean.counts
        recordsBean!!.counts = bean.avgScore
        recordsBean!!.introduction = bean.introduction
        recordsBean!!.logo = bean.logo
        recordsBean!!.name = bean.name
        recordsBean!!.cateId = bean.cateId
        // browse is stored on the copy as text, while countsView appends the same value to a fixed
        // suffix.
        recordsBean!!.browse = bean.browse.toString()
        nameView.text = bean.name
        websiteId = bean.id.toInt()
        countsView.text = bean.browse.toString() + "人浏览过"
        avgScoreView.text = Html.fromHtml(
            "综合得分：<font color='#FF0000'>" + bean.counts +
                    "</font>分"
        )
        Glide.with(this).load(bean.logo)
            .into(headView)
        // Every bar gets half the numeric score; for example, a score of 9 sets a rating of 4.5.
        avgScoreBar.rating = bean.counts / 2f
        reputationView.text = "信誉: " + bean.reputation + "分"
        reputationBar.rating = bean.reputation / 2f
        extractView.text = "存提: " + bean.depositExtract + "分"
        extractBar.rating = bean.depositExtract / 2f
        serviceView.text = "服务: " + bean.service + "分"
        serviceBar.rating = bean.service / 2f
        evaluationView.text = "评价: " + bean.evaluation + "分"
        evaluationBar.rating = bean.evaluation / 2f
        // Without this movement method, the anchor tags built below would show as text but not
        // respond to taps.
        addressView.movementMethod = ClickableLinkMovement.getInstance()
        addressView.text = Html.fromHtml(
            "主网站 | <font color='#FF0000'><a href=" + bean.url1 +
                    ">备用站1</a></font> | <font color='#FF0000'><a href=" + bean.url2 +
                    ">备用站2</a></font> | <font color='#FF0000'><a href=" + bean.url3 +
                    ">备用站3</a></font>"
        )
        contentView.settings.builtInZoomControls = true
        // With a null base URL, the introduction HTML is rendered as given, so relative links or
        // image paths inside it have no base to resolve against.
        contentView.loadDataWithBaseURL(null, bean.introduction, "text/html", "utf-8", null)
    }

    private fun initView() {
        backView = findViewById(R.id.ivBack)
        headView = findViewById(R.id.ivHead)
        menuView = findViewById(R.id.iv_menu)
        nameView = findViewById(R.id.tvName)
        avgScoreView = findViewById(R.id.tvAvgScore)
        countsView = findViewById(R.id.tvCounts)
        contentView = findViewById(R.id.tvContent)
        reputationView = findViewById(R.id.tvReputation)
        extractView = findViewById(R.id.tvExtract)
        serviceView = findViewById(R.id.tvService)
        evaluationView = findViewById(R.id.tvEvaluation)
        commentCountView = findViewById(R.id.tvCommentCount)
        avgScoreBar = findViewById<View>(R.id.avgScore) as AndRatingBar
        reputationBar = findViewById<View>(R.id.avgReputation) as AndRatingBar
        extractBar = findViewById<View>(R.id.avgExtract) as AndRatingBar
        serviceBar = findViewById<View>(R.id.avgService) as AndRatingBar
        evaluationBar = findViewById<View>(R.id.avgEvaluation) as AndRatingBar
        labelList = findViewById(R.id.rvLabel)
        discussList = findViewById(R.id.rvDiscuss)
        moreView = findViewById(R.id.tvMore)
        addressView = findViewById(R.id.tvAddress)
        commentView = findViewById(R.id.tvComment)
        // Both adapters are created here, before initData, because its callbacks call
        // setNewInstance on them.
        discussAdapter = DiscussAdapter(this)
        discussList.layoutManager = LinearLayoutManager(activity)
        discussList.adapter = discussAdapter
        // Opens the chosen comment with its own id and the entry's websiteId.
        discussAdapter.setOnItemClickListener { adapter, view, position -> onDiscussItemClick(adapter, view, position) }
        labelAdapter = LabelAdapter()
        labelAdapter.setOnItemClickListener { adapter, view, position -> onLabelItemClick(adapter, view, position) }
        // Labels are laid out three per row.
        labelList.layoutManager = GridLayoutManager(activity, 3)
        labelList.adapter = labelAdapter
        menuView.visibility = View.GONE
        backView.setOnClickListener(this)
        moreView.setOnClickListener(this)
        commentView.setOnClickListener(this)
    }

    private fun onDiscussItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because discussAdapter is only filled with records from a
        // CommentVoListBean response.
        val item = adapter.getItem(position) as CommentVoListBean.RecordsBean
        val intent = Intent(this, MyCommentDetailActivity::class.java)
        intent.putExtra("discussId", item.id.toInt())
        intent.putExtra("websiteId", websiteId)
        startActivity(intent)
    }

    // Comma-separated ids of the selected labels
    private var labelIds = ""

    private fun onLabelItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as CommentCategoryBean.ListBean
        // Only the tapped item flips; the filter string is then rebuilt from scratch over every
        // adapter item, in list order.
        item.isSelected = !item.isSelected
        labelIds = ""
        for (labelBean in labelAdapter.data) {
            if (labelBean.isSelected) {
                if (labelIds == "") {
                    labelIds = labelBean.id
                } else {
                    // For example, if labels with ids 3 and 7 are selected, the loop yields "3,7";
                    // once all are deselected, it yields "".
                    labelIds += "," + labelBean.id
                }
            }
        }
        // A full refresh makes convert run again for each label, so every background reflects its
        // current isSelected flag.
        labelAdapter.notifyDataSetChanged()
        loadComments(labelIds)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> finish()
            R.id.tvMore -> {
                val intent = Intent(this, DiscussListActivity::class.java)
                intent.putExtra("websiteId", websiteId)
                // The detail bean is attached only if the detail response has already arrived.
                if (::commentDetailBean.isInitialized) intent.putExtra("commentBean", commentDetailBean)
                startActivity(intent)
            }
            R.id.tvComment -> {
                val intent1 = Intent(this, PublishCommentActivity::class.java)
                // recordsBean is null here when the detail has not loaded yet.
                intent1.putExtra("RecordsBean", recordsBean)
                startActivity(intent1)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases any Jzvd video players when the screen leaves the foreground, so playback does
        // not go on behind another activity.
        Jzvd.releaseAllVideos()
    }

    private var recordsBean: CommentListBean.RecordsBean? = null

    /**
     * Declared inner so that convert can reach the activity's getDrawable and resources.
     */
    private inner class LabelAdapter : BaseQuickAdapter<CommentCategoryBean.ListBean, BaseViewHolder>(R.layout.item_label) {
        override fun convert(holder: BaseViewHolder, item: CommentCategoryBean.ListBean) {
            val viewById = holder.getView<TextView>(R.id.tvLabel)
            viewById.text = item.name
            // The background and text colour are selectors, so setting isSelected below is what
            // switches a label between its two looks.
            viewById.background = getDrawable(R.drawable.selector_label_bg_1)
            viewById.setTextColor(resources.getColorStateList(R.color.selector_label_1))
            viewById.isSelected = item.isSelected
        }
    }
}
