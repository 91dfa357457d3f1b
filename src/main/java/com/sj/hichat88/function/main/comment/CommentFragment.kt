/*
 * Builds a comment home screen from four sections: a click-through banner, a four-column grid of
 * shortcuts, a two-column grid of platform ratings, and a list of comments that each show up to
 * five replies. initView inflates the layout, binds the views and calls initRecyclerView to create
 * the three adapters, which must exist before any presenter callback fires. initData sends four
 * presenter requests and runs on every onResume and on every pull-to-refresh. Results come back
 * through the CommentView callbacks; each one ends the refresh animation and replaces its
 * section's list.
 */
package com.sj.hichat88.function.main.comment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnetor.baseframe.base.fragment.MVPBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.view.webview.BaseWebViewActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.QuickConversationBean
import com.sj.hichat88.bean.comment.CommentListBean
import com.sj.hichat88.bean.comment.CommentsBean
import com.sj.hichat88.function.anchorfamily.AnchorFamilyActivity
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.function.conversation.adapter.ImageAdapter
import com.sj.hichat88.function.main.DecorateActivity
import com.sj.hichat88.function.main.tabexchange.TabRedemptionCenterFragment
import com.sj.hichat88.function.tabmine.PersonalCenterActivity
import com.sj.hichat88.view.ratingbar.AndRatingBar
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import app.util.DeviceUtils
import app.glide.ImageLoader
import api.AppSession
import java.io.Serializable

class CommentFragment : MVPBaseFragment<CommentView, CommentPresenter>(), CommentView,
    View.OnClickListener {
    /**
     * Rebuilt by initBanner each time showBanners delivers a non-empty list.
     */
    private lateinit var commBanner: Banner<BannersBean, ImageAdapter>
    private lateinit var ivHead: ImageView
    private lateinit var tvSearchComm: TextView
    private lateinit var tvMore: TextView
    private lateinit var rvCommQuick: RecyclerView
    private lateinit var quickAdapter: CommentFragment.QuickConversationAdapter
    private lateinit var rvPlatformComm: RecyclerView
    private lateinit var platformAdapter: CommentFragment.PlatformCommAdapter
    private lateinit var rvComms: RecyclerView
    private lateinit var commentAdapter: CommentFragment.CommentAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Receives a copy of every id in defaultIconIds when initRecyclerView runs.
     */
    private val iconIds: MutableList<Int> = ArrayList()
    /**
     * Replaced wholesale by each showBanners call, then used to rebuild the banner.
     */
    private var bannerList: List<BannersBean> = ArrayList()
    private val defaultIconIds = arrayOf(
        R.mipmap.bg_exchange
    )

    /**
     * A null or empty list leaves the banner untouched, so it keeps any adapter it already had.
     * Otherwise it installs a new adapter, indicator and click listener and restarts auto-play.
     */
    private fun initBanner(list: List<BannersBean>?) {
        if (list != null && list.isNotEmpty()) {
            //设置图片加载器
            commBanner.setAdapter(ImageAdapter(list))
            commBanner.setIntercept(false)
            commBanner.setIndicator(CircleIndicator(activity))
            commBanner.start()
            // A click opens the web view only when the banner has a non-empty targetUrl, passing
            // the banner's name as the title.
            commBanner.setOnBannerListener { data, position ->
                if (data != null) {
                    val bean = data
                    if (!TextUtils.isEmpty(bean.targetUrl)) {
                        val intent =
                            Intent(activity, BaseWebViewActivity::class.java)
                        intent.putExtra("title", bean.name)
                        intent.putExtra("url", bean.targetUrl)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Called once from initView, before any data arrives, because the show* callbacks write
     * straight into these lateinit adapters.
     */
    private fun initRecyclerView() {
        rvCommQuick.layoutManager = GridLayoutManager(activity, 4)
        quickAdapter = QuickConversationAdapter()
        rvCommQuick.adapter = quickAdapter
        // Routes by the item's pointUrl code. ZBJZ and HDQ both open AnchorFamilyActivity with the
        // code passed as "url". DHZX opens the redemption-center fragment through
        // DecorateActivity. Any other value is loaded as a web link. Items with an empty pointUrl
        // do nothing.
        quickAdapter.setOnItemClickListener { adapter, view, position ->
            // 常用功能跳转
            val data: QuickConversationBean? = quickAdapter.getItem(position)
            if (data != null && !TextUtils.isEmpty(data.pointUrl)) {
                if (data.pointUrl == "ZBJZ") {
                    val intent =
                        Intent(activity, AnchorFamilyActivity::class.java)
                    intent.putExtra("title", data.name)
                    intent.putExtra("url", data.pointUrl)
                    startActivity(intent)
                } else if (data.pointUrl == "HDQ") {
                    val intent =
                        Intent(activity, AnchorFamilyActivity::class.java)
                    intent.putExtra("title", data.name)
                    intent.putExtra("url", data.pointUrl)
                    startActivity(intent)
                } else if (data.pointUrl == "DHZX") {
                    DecorateActivity.start(activity,TabRedemptionCenterFragment::class.java,null)
                } else {
                    val intent = Intent(
                        activity,
                        ActivityLinksWebViewActivity::class.java
                    )
                    intent.putExtra("title", data.name)
                    intent.putExtra("url", data.pointUrl)
                    startActivity(intent)
                }
            }
        }
        rvPlatformComm.layoutManager = GridLayoutManager(activity, 2)
        platformAdapter = PlatformCommAdapter()
        rvPlatformComm.adapter = platformAdapter
        // Registering the publish button as a child-click view is what lets the child-click
        // listener below receive its taps apart from row taps.
        platformAdapter.addChildClickViewIds(R.id.platform_comment_publish)
        // A row tap opens the detail screen keyed by the record's id.
        platformAdapter.setOnItemClickListener { adapter, view, position ->
            val recordsBean: CommentListBean.RecordsBean =
                platformAdapter.data[position]
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("commentId", recordsBean.id)
            activity?.startActivity(intent)
        }
        platformAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.platform_comment_publish) {
                val intent = Intent(context, PublishCommentActivity::class.java)
                // Sends the whole record to the publish screen as a Serializable extra under the
                // key "RecordsBean". The cast requires the bean to implement Serializable.
                intent.putExtra("RecordsBean", platformAdapter.getItem(position) as Serializable)
                activity?.startActivity(intent)
            }
        }
        // Appends the defaults without clearing iconIds first, so each run of initRecyclerView
        // adds them again.
        for (i in defaultIconIds.indices) {
            iconIds.add(defaultIconIds.get(i))
        }
        rvComms.layoutManager = LinearLayoutManager(activity)
        commentAdapter = CommentAdapter()
        // Each comment row opens the same detail screen as a platform row, using the comment
        // record's id.
        commentAdapter.setOnItemClickListener { adapter, view, position -> // 评论详情
            val recordsBean: CommentsBean.RecordsBean =
                commentAdapter.data[position]
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("commentId", recordsBean.id)
            activity?.startActivity(intent)
        }
        rvComms.adapter = commentAdapter
    }

    override fun showCommentList(value: TDataBean<CommentListBean>) {
        // Every callback calls finishRefresh, so the first response to arrive stops the
        // pull-to-refresh spinner.
        refreshLayout.finishRefresh()
        // 平台评论
        platformAdapter.setList(value.data.records as MutableList<CommentListBean.RecordsBean>)
    }

    override fun showQuickConversations(info: List<QuickConversationBean>) {
        refreshLayout.finishRefresh()
        // 常用功能
        quickAdapter.setList(info)
        // setList runs first either way. The no-data layout is attached only when the shortcut
        // list comes back empty.
        if (info.isEmpty()) {
            quickAdapter.setEmptyView(R.layout.layout_notify_nodata)
        }
    }

    override fun showComments(value: TDataBean<CommentsBean>) {
        refreshLayout.finishRefresh()
        commentAdapter.setList(value.data.records as MutableList<CommentsBean.RecordsBean>)
    }

    /**
     * Reloads every section, so pull-to-refresh and returning to the fragment both refetch the
     * avatar, shortcuts, platform list, comments and banners. Results come back asynchronously
     * through the show* callbacks below.
     */
    override fun initData() {
        ImageLoader.loadUrlWithPlaceholder(
            AppSession.getInstance().getUserInfo().avatar,
            R.mipmap.img_avatar_default
        )
            .into(rootView.findViewById<ImageView>(R.id.rivHead))
        showLoadingDialog()
        mPresenter.loadQuickConversations()
        mPresenter.searchComments(
            4,
            0, "", ""
        )
        mPresenter.loadComments(5, 0)
        mPresenter.loadBanners()
    }

    override fun initView(inflater: LayoutInflater): View {
        // Inflated with no parent, so the fragment container does not apply the root's layout
        // params.
        val rootView =
            inflater.inflate(R.layout.fragment_comment, null)
        refreshLayout = rootView.findViewById(R.id.refreshLayout)
        ivHead = rootView.findViewById(R.id.rivHead)
        ivHead.setOnClickListener(this)
        tvSearchComm = rootView.findViewById(R.id.tvSearchComm)
        tvMore = rootView.findViewById(R.id.tv_comm_more)
        tvMore.setOnClickListener(this)
        tvSearchComm.setOnClickListener(this)
        commBanner = rootView.findViewById(R.id.banner_comm)
        rvCommQuick = rootView.findViewById(R.id.rv_comm_quick)
        rvPlatformComm = rootView.findViewById(R.id.rv_platform_comm)
        rvComms = rootView.findViewById(R.id.rv_comm)
        initRecyclerView()
        // Pull-to-refresh reuses initData, so every section is fetched again on refresh.
        refreshLayout.setOnRefreshListener { initData() }
        return rootView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rivHead -> startActivity(Intent(context, PersonalCenterActivity::class.java))
            // Starts the search screen with a shared-element transition on the search box, using
            // the comment_search_transition string as the transition name.
            R.id.tvSearchComm -> {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    requireActivity(),
                    tvSearchComm,
                    this.getString(R.string.comment_search_transition)
                )
                startActivity(
                    Intent(context, CommentSearchActivity::class.java),
                    options.toBundle()
                )
            }
            R.id.tv_comm_more -> startActivity(Intent(context, CommentListActivity::class.java))
        }
    }

    /**
     * Runs initData each time the fragment resumes, for example after coming back from the detail
     * or publish screens.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun showBanners(value: TDataBean<List<BannersBean>>) {
        refreshLayout.finishRefresh()
        // The payload list is cast to MutableList before it is stored and handed to initBanner.
        bannerList = value.data as MutableList<BannersBean>
        initBanner(bannerList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class PlatformCommAdapter :
        BaseQuickAdapter<CommentListBean.RecordsBean, BaseViewHolder>(
            R.layout.layout_item_platform_comment_list
        ) {
        override fun convert(holder: BaseViewHolder, item: CommentListBean.RecordsBean) {
            val name = holder.getView<TextView>(R.id.platform_comment_name)
            val tvGradeValue = holder.getView<TextView>(R.id.platform_comment_grade)
            val tvBrowse = holder.getView<TextView>(R.id.platform_comment_browse)
            val commentNum = holder.getView<TextView>(R.id.comment_num)
            val ratingBar =
                holder.getView<AndRatingBar>(R.id.platform_comment_rating)
            Glide.with(context).load(item.logo).into(holder.getView<ImageView>(R.id.mIvCover))
            commentNum.setText(item.commentTotal.toString())
            name.setText(item.name)
            // The average score is halved for the rating bar, so an avgScore of 8 shows as 4. The
            // text beside it shows the unhalved score in red, followed by 分.
            ratingBar.rating = item.avgScore / 2
            tvGradeValue.setText(
                Html.fromHtml(
                    "<font color='#FF0000'>" + item.avgScore
                            + "</font>分"
                )
            )
            // Shows the view count followed by the "people viewed" suffix.
            tvBrowse.setText(item.browse.toString() + "人浏览过")
        }

    }

    private inner class CommentAdapter :
        BaseQuickAdapter<CommentsBean.RecordsBean, BaseViewHolder>(
            R.layout.layout_item_comment_list
        ) {
        /**
         * Binds one comment row. The introduction is trimmed and stripped of HTML tags before
         * display. A fresh CommentReplyAdapter is created on every bind, so a recycled row never
         * keeps an earlier comment's replies.
         */
        override fun convert(holder: BaseViewHolder, item: CommentsBean.RecordsBean) {
            Glide.with(context).load(item.logo).into(holder.getView<ImageView>(R.id.comment_cover))
            val tvTitle = holder.getView<TextView>(R.id.comment_title)
            val tvBrowse = holder.getView<TextView>(R.id.comment_browse)
            val commentNum = holder.getView<TextView>(R.id.comment_num)
            val commRvReplys = holder.getView<RecyclerView>(R.id.comment_replys)
            tvBrowse.setText(item.browse.toString() + "人浏览过")
            var introduction = item.introduction
            introduction = introduction.trim()
            introduction = DeviceUtils.stripHtmlTags(introduction)
            // An empty result explicitly clears the title so a recycled row does not show the
            // previous comment's text.
            if (!TextUtils.isEmpty(introduction)) {
                tvTitle.setText(introduction)
            } else {
                tvTitle.setText("")
            }
            commRvReplys.layoutManager = LinearLayoutManager(activity)
            commentNum.setText(item.commentTotal.toString())
            // Visibility is set in both directions because recycled rows may arrive hidden or
            // shown from an earlier item.
            if (item.commentVoList == null || item.commentVoList.size == 0) {
                commRvReplys.visibility = View.GONE
            }
            commRvReplys.layoutManager = LinearLayoutManager(activity)
            val adapter = CommentReplyAdapter()
            commRvReplys.adapter = adapter
            // This first sets the full reply list; the block below replaces it with at most five
            // entries.
            adapter.setList(item.commentVoList)
            commRvReplys.adapter = adapter
            if (item.commentVoList != null && item.commentVoList.size > 0) {
                commRvReplys.visibility = View.VISIBLE
                // Caps the preview at five replies. With 7 replies, subList(0, 5) shows replies 0
                // to 4, while commentNum still shows the full commentTotal.
                if (item.commentVoList.size <= 5) {
                    adapter.setList(item.commentVoList)
                } else {
                    adapter.setList(item.commentVoList.subList(0, 5))
                }
            } else {
                commRvReplys.visibility = View.GONE
            }
        }
    }

    private inner class CommentReplyAdapter :
        BaseQuickAdapter<CommentsBean.RecordsBean.CommentVoListBean, BaseViewHolder>(
            R.layout.layout_item_comment_reply
        ) {
        /**
         * Renders the nickname in blue followed by a full-width colon, then the content. The whole
         * string goes through Html.fromHtml, so any markup in the nickname or content is
         * interpreted as well.
         */
        override fun convert(holder: BaseViewHolder, item: CommentsBean.RecordsBean.CommentVoListBean) {
            val tvReply = holder.getView<TextView>(R.id.comment_reply_text)
            tvReply.setText(
                Html.fromHtml(
                    "<font color='#3C8AFF'>" + item.userNicename + "：</font>" + item.content
                )
            )
        }

    }

    /**
     * Declared as a nested class rather than an inner one because binding needs nothing from the
     * fragment. Rows without an imgUrl show the placeholder image.
     */
    private class QuickConversationAdapter :
        BaseQuickAdapter<QuickConversationBean, BaseViewHolder>(
            R.layout.item_comm_quick
        ) {
        override fun convert(holder: BaseViewHolder, item: QuickConversationBean) {
            val imageView = holder.getView<ImageView>(R.id.mIv)
            val nameText = holder.getView<TextView>(R.id.quick_name)
            if (!TextUtils.isEmpty(item.imgUrl)) {
                ImageLoader.loadUrl(item.imgUrl)
                    .into(imageView)
            } else {
                ImageLoader.loadPlaceholderResource(R.mipmap.image_place_holder)
                    .into(imageView)
            }
            nameText.text = item.name
        }
    }

    companion object {
        /**
         * Attaches an empty Bundle as the fragment's arguments; the shown code reads nothing from
         * it.
         */
        fun newInstance(): CommentFragment {
            val fragment = CommentFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
