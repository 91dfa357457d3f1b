/*
 * Shows a paged, category-filtered list of comment targets, with four category tabs and a
 * three-column grid of sub-options. initData fetches the categories, which fill the tab labels,
 * and loads the first unfiltered page. Tapping a tab stores its key in categoryKey and shows its
 * sub-options in the grid. Tapping a sub-option stores its id in categoryId and reloads page 1.
 * Pull-to-refresh and load-more reuse both values, and every list request goes through
 * loadComments, which turns the page into an offset, drops stale replies using requestSerial, and
 * then either replaces the rows or appends them.
 */
package com.sj.hichat88.function.main.comment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import api.AppSession
import app.chat.network.ResultObserver
import app.glide.ImageLoader
import app.util.DeviceUtils
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.utils.decoration.BaseItemBottomDecoration
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.comment.CommentCategoryBean
import com.sj.hichat88.bean.comment.CommentListBean
import com.sj.hichat88.function.tabmine.PersonalCenterActivity
import com.sj.hichat88.view.ratingbar.AndRatingBar
import java.io.Serializable
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * One onClick handles the back, avatar and search views and the four tabs, telling them apart by
 * view id.
 */
class CommentListActivity : BaseActivity(), View.OnClickListener {
    private val commRecyclerView: RecyclerView by lazy { findViewById(R.id.rvComm) }
    private val screenRecyclerView: RecyclerView by lazy { findViewById(R.id.rvScreen) }
    private val commRefresh: SmartRefreshLayout by lazy { findViewById(R.id.commRefresh) }
    private val ivBack: ImageView by lazy { findViewById(R.id.ivBack) }
    private val ivHead: ImageView by lazy { findViewById(R.id.ivHead) }
    private val tvSearch: TextView by lazy { findViewById(R.id.tvSearch) }
    private val tvAllPlatforms by lazy { findViewById<TextView>(R.id.tvAllPlatforms) }
    private val tvService by lazy { findViewById<TextView>(R.id.tvService) }
    private val tvSecurity by lazy { findViewById<TextView>(R.id.tvSecurity) }
    private val tvSort by lazy { findViewById<TextView>(R.id.tvSort) }

    private lateinit var commentAdapter: CommentAdapter
    private lateinit var screenAdapter: CategoryScreenAdapter
    /**
     * Filled by the category request; indexes 0 to 3 back the four tabs in order, and until a
     * reply arrives it is empty, so tab taps do nothing.
     */
    private val categoryList: MutableList<CommentCategoryBean> = ArrayList()

    /**
     * Holds the last page that loaded with data, counted from 1; a refresh or a sub-option tap
     * resets it to 1 before requesting, and load-more only advances it after success.
     */
    private var pageNumber = 1
    /**
     * Serves as both the row count per request and the step between offsets.
     */
    private var pageSize = 15

    // Incremented for every list request; only the response of the latest one is applied.
    private var requestSerial = 0

    // 当前分类 key
    private var categoryKey = ""

    // 当前二级菜单点击后的id
    private var categoryId = ""

    /**
     * setContentView must come first because the lazy views call findViewById on first use, and
     * initView must run before initData so the lateinit commentAdapter exists when a list reply is
     * handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_comment_list)
        initView()
        initData()
    }

    private fun initData() {
        ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().getUserInfo().avatar, R.mipmap.bg_default_square)
            .into(ivHead)
        // The category request and the first list request are started one after the other without
        // waiting for each other, and the first page uses an empty key and id.
        showLoadingDialog()
        ApiRequests.getCommentCategoryList().subscribe(object :
            ResultObserver<TDataBean<List<CommentCategoryBean>>>(this) {
            override fun onSucceed(bean: TDataBean<List<CommentCategoryBean>>?) {
                categoryList.clear()
                if (bean != null && bean.data != null) {
                    categoryList.addAll(bean.data)
                    // Labels are only replaced when there are at least four categories; with
                    // three, the labels keep their layout text, yet the first three tabs still
                    // work because onClick checks the size per index.
                    if (bean.data.size >= 4) {
                        tvAllPlatforms.text = bean.data[0].name
                        tvService.text = bean.data[1].name
                        tvSecurity.text = bean.data[2].name
                        tvSort.text = bean.data[3].name
                    }
                }
            }
        })
        loadComments(pageSize, pageNumber, "", "")
    }

    private fun initRecyclerView() {
        commRecyclerView.layoutManager = LinearLayoutManager(getActivity())
        commRecyclerView.addItemDecoration(BaseItemBottomDecoration(15))
        commentAdapter = CommentAdapter()
        // Opening a row passes only its id, under "commentId", to the detail screen.
        commentAdapter.setOnItemClickListener { adapter, _, position ->
            val recordsBean: CommentListBean.RecordsBean = adapter.getItem(position) as CommentListBean.RecordsBean
            val intent = Intent(this, CommentDetailActivity::class.java)
            intent.putExtra("commentId", recordsBean.id)
            startActivity(intent)
        }
        commentAdapter.addChildClickViewIds(R.id.llPublish)
        // The publish button passes the whole row under "RecordsBean"; the cast to Serializable
        // throws if the row class does not implement it.
        commentAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.llPublish) {
                val intent = Intent(this, PublishCommentActivity::class.java)
                intent.putExtra("RecordsBean", commentAdapter.getItem(position) as Serializable)
                getActivity()?.startActivity(intent)
            }
        }
        commRecyclerView.adapter = commentAdapter

        screenAdapter = CategoryScreenAdapter()
        // Clearing every item before marking the tapped one keeps exactly one sub-option selected;
        // categoryKey keeps the tab's value, and the page resets to 1 so the reply replaces the
        // list.
        screenAdapter.setOnItemClickListener { adapter, _, position ->
            val listBean: CommentCategoryBean.ListBean = adapter.getItem(position) as CommentCategoryBean.ListBean
            for (item in screenAdapter.data) item.isSelected = false
            listBean.isSelected = true
            categoryId = listBean.id
            pageNumber = 1
            loadComments(pageSize, pageNumber, categoryKey, listBean.id)
            screenAdapter.notifyDataSetChanged()
        }
        screenRecyclerView.layoutManager = GridLayoutManager(getActivity(), 3)
        screenRecyclerView.adapter = screenAdapter
    }

    private fun initView() {
        //  top
        ivBack.setOnClickListener(this)
        ivHead.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        //  tab
        tvAllPlatforms.setOnClickListener(this)
        tvService.setOnClickListener(this)
        tvSecurity.setOnClickListener(this)
        tvSort.setOnClickListener(this)

        initRecyclerView()
        // Refresh resets pageNumber before requesting, while load-more leaves it unchanged until
        // the reply arrives.
        commRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // 加载更多
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The next page is requested and the counter advances once it loads, and the same
                // category key and id are reused so the appended rows match the current filter.
                loadComments(pageSize, pageNumber + 1, categoryKey, categoryId)
            }

            // 刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                loadComments(pageSize, pageNumber, categoryKey, categoryId)
            }
        })
    }

    /**
     * The offset is (page - 1) * takeCount, so page 3 with 15 rows asks from offset 30. The
     * categoryKey and categoryId parameters hide the fields of the same name, so callers pass the
     * filter explicitly.
     */
    private fun loadComments(takeCount: Int, page: Int, categoryKey: String, categoryId: String) {
        showLoadingDialog()
        // The serial is captured before the request, so if a reply arrives after a newer call has
        // raised requestSerial, it returns without touching the list.
        val serial = ++requestSerial
        ApiRequests.getCommentList(takeCount, (page - 1) * takeCount, categoryKey, categoryId)
            .subscribe(object : ResultObserver<TDataBean<CommentListBean>>(this) {
                override fun onSucceed(bean: TDataBean<CommentListBean>?) {
                    if (serial != requestSerial) return
                    commRefresh.finishRefresh()
                    commRefresh.finishLoadMore()
                    if (null != bean && null != bean.data) {
                        // Because the counter only moves here, a failed load-more leaves
                        // pageNumber unchanged and the next pull asks for the same page again.
                        pageNumber = page
                        // This reads the page argument, so a response is treated as the first page
                        // or an appended page according to the page it requested.
                        if (page == 1) {
                            if (bean.data!!.records.size == 0) {
                                commentAdapter.setNewInstance(null)
                                commentAdapter.setEmptyView(R.layout.item_data_empty)
                            } else {
                                commentAdapter.setNewInstance(bean.data!!.records)
                            }
                        } else {
                            commentAdapter.addData(bean.data!!.records)
                        }

                        // Load-more stays on while the loaded page is below the total page count;
                        // with pages 3, it is disabled after page 3 loads.
                        commRefresh.setEnableLoadMore(pageNumber < bean.data.pages.toInt())
                    } else if (page == 1) {
                        commentAdapter.setNewInstance(null)
                        commentAdapter.setEmptyView(R.layout.item_data_empty)
                        commRefresh.setEnableLoadMore(false)
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivHead -> {
                startActivity(Intent(this, PersonalCenterActivity::class.java))
            }
            R.id.tvSearch -> {
                startActivity(Intent(this, CommentSearchActivity::class.java))
            }
            // Each tab toggles its own selection, clears the other three, sets categoryKey and
            // clears categoryId, and shows the grid only while it is selected. The list is not
            // reloaded here; that waits for a sub-option tap or a refresh. categoryKey keeps the
            // tab's key even when the tap deselects the tab.
            R.id.tvAllPlatforms -> {
                if (categoryList.size > 0 && categoryList[0] != null) {
                    tvAllPlatforms.isSelected = !tvAllPlatforms.isSelected
                    tvService.isSelected = false
                    tvSecurity.isSelected = false
                    tvSort.isSelected = false
                    categoryKey = categoryList[0].key
                    categoryId = ""
                    screenRecyclerView.visibility = if (tvAllPlatforms.isSelected) View.VISIBLE else View.GONE

                    for (item in categoryList[0].list) item.isSelected = false
                    screenAdapter.setNewInstance(categoryList[0].list)
                }
            }
            // Same steps as the first tab, using index 1, so at least two categories are needed.
            R.id.tvService -> {
                if (categoryList.size > 1 && categoryList[1] != null) {
                    tvAllPlatforms.isSelected = false
                    tvService.isSelected = !tvService.isSelected
                    tvSecurity.isSelected = false
                    tvSort.isSelected = false
                    categoryKey = categoryList[1].key
                    categoryId = ""
                    screenRecyclerView.visibility = if (tvService.isSelected) View.VISIBLE else View.GONE

                    for (item in categoryList[1].list) item.isSelected = false
                    screenAdapter.setNewInstance(categoryList[1].list)
                }
            }
            // Same steps, using index 2, so at least three categories are needed.
            R.id.tvSecurity -> {
                if (categoryList.size > 2 && categoryList[2] != null) {
                    tvAllPlatforms.isSelected = false
                    tvService.isSelected = false
                    tvSecurity.isSelected = !tvSecurity.isSelected
                    tvSort.isSelected = false
                    categoryKey = categoryList[2].key
                    categoryId = ""
                    screenRecyclerView.visibility = if (tvSecurity.isSelected) View.VISIBLE else View.GONE

                    for (item in categoryList[2].list) item.isSelected = false
                    screenAdapter.setNewInstance(categoryList[2].list)
                }
            }
            // Same steps, using index 3, so all four categories are needed.
            R.id.tvSort -> {
                if (categoryList.size > 3 && categoryList[3] != null) {
                    tvAllPlatforms.isSelected = false
                    tvService.isSelected = false
                    tvSecurity.isSelected = false
                    tvSort.isSelected = !tvSort.isSelected
                    categoryKey = categoryList[3].key
                    categoryId = ""
                    screenRecyclerView.visibility = if (tvSort.isSelected) View.VISIBLE else View.GONE

                    for (item in categoryList[3].list) item.isSelected = false
                    screenAdapter.setNewInstance(categoryList[3].list)
                }
            }
            else -> {}
        }
    }

    private inner class CommentAdapter :
        BaseQuickAdapter<CommentListBean.RecordsBean, BaseViewHolder>(R.layout.item_comment_list) {
        /**
         * Binds one comment row. The same avgScore drives both the star bar and a red score string
         * followed by a unit character, and the browse count gets a fixed suffix.
         */
        override fun convert(holder: BaseViewHolder, item: CommentListBean.RecordsBean) {
            Glide.with(context).load(item.logo).into(holder.getView<ImageView>(R.id.ivLogo))

            val tvTitle: TextView = holder.getView(R.id.tvTitle)
            val tvDesc: TextView = holder.getView(R.id.tvDesc)
            val tvBrowse: TextView = holder.getView(R.id.tvBrowse)
            val tvCommentTotal: TextView = holder.getView(R.id.tvCommentTotal)
            val tvAvgScore: TextView = holder.getView(R.id.tvAvgScore)
            val ratingBar: AndRatingBar = holder.getView(R.id.ratingBar)

            ratingBar.rating = item.avgScore
            tvAvgScore.text = Html.fromHtml("<font color='#FF0000'>${item.avgScore}</font>分")
            tvTitle.text = item.name
            tvBrowse.text = item.browse.toString() + "人浏览过"

            // The introduction is trimmed, stripped of HTML tags and trimmed again, so whitespace
            // left between removed tags does not show.
            val desc = item.introduction.trim()
            val tempStrIntroduction = DeviceUtils.stripHtmlTags(desc)
            // If the introduction is empty once the HTML tags are stripped, tvDesc is cleared,
            // so the row does not keep whatever text the view already had.
            tvDesc.text = if (!TextUtils.isEmpty(tempStrIntroduction))
                tempStrIntroduction.trim() else ""

            tvCommentTotal.text = item.commentTotal.toString()
        }
    }

    // ResultObserver calls this after every reply and every failure, so a failed refresh or
    // load-more also stops its spinner.
    override fun hideRefreshView() {
        commRefresh.finishRefresh()
        commRefresh.finishLoadMore()
    }

    private inner class CategoryScreenAdapter :
        BaseQuickAdapter<CommentCategoryBean.ListBean, BaseViewHolder>(R.layout.item_comment_category_child) {
        /**
         * The text view's selected state mirrors item.isSelected, so after the sub-option click
         * handler updates the flags and calls notifyDataSetChanged, the highlight is redrawn.
         */
        override fun convert(holder: BaseViewHolder, item: CommentCategoryBean.ListBean) {
            val tvText: TextView = holder.getView(R.id.tvText)
            tvText.text = item.name
            tvText.isSelected = item.isSelected
        }
    }
}
