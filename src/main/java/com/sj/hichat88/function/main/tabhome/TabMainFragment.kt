/*
 * Home tab that shows the user's avatar, a five-column quick-entry grid, a row of up to three top
 * images, an auto-looping middle banner and an ad dialog. The presenter loads each part and
 * answers through showQuickConversations and showBanners, where the type picks the target (6, 7,
 * 10). initData reloads the avatar, the grid and types 6 and 7 on every onResume and every
 * pull-to-refresh, while type 10 is requested only once, from initView. The fragment registers on
 * EventBus in initView and unregisters in onDestroy, and an event with code 11 reloads the avatar.
 * Taps open web pages or AnchorFamilyActivity, passing title and url extras.
 */
package com.sj.hichat88.function.main.tabhome

import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.AppSession
import app.conversation.ConversationView
import app.glide.ImageLoader
import com.evnetor.baseframe.base.fragment.MVPBaseFragment
import com.evnetor.baseframe.view.roundimage.RoundedImageView
import com.evnetor.baseframe.view.webview.BaseWebViewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.QuickConversationBean
import com.sj.hichat88.function.anchorfamily.AnchorFamilyActivity
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.function.conversation.adapter.ImageAdapter
import com.sj.hichat88.function.conversation.adapter.QuickConversationMenuAdapter
import com.sj.hichat88.function.tabmine.PersonalCenterActivity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.config.IndicatorConfig
import app.event.EventMessage
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class TabMainFragment : MVPBaseFragment<ConversationView, TabMainPresenter>(), ConversationView, View.OnClickListener {
    /**
     * Created in initView; showQuickConversations depends on it already existing.
     */
    private var menuAdapter: QuickConversationMenuAdapter? = null
    private var menuItems: List<QuickConversationBean>? = null
    private var bannerAdapter: ImageAdapter? = null
    /**
     * Middle banner, taken from the layout in initView and configured by setupBanner.
     */
    private var banner: Banner<BannersBean, ImageAdapter>? = null
    /**
     * Empty when setupBanner builds the adapter with it; replaced by each non-empty type 7 result.
     */
    private var banners: List<BannersBean> = arrayListOf()
    /**
     * Type 6 list; onClick indexes image_1 to image_3 into it, guarded by its size.
     */
    private var topBanners: List<BannersBean> = arrayListOf()

    @SuppressLint("NotifyDataSetChanged")
    override fun showQuickConversations(items: List<QuickConversationBean>?) {
        // A null or empty result hides the grid and leaves the adapter's earlier data in place.
        if (items.isNullOrEmpty()) {
            rootView.findViewById<RecyclerView>(R.id.rv_quick).visibility = View.GONE
            return
        } else {
            rootView.findViewById<RecyclerView>(R.id.rv_quick).visibility = View.VISIBLE
        }
        menuItems = items
        menuItems!!.size //判空
        menuAdapter!!.setNewInstance(menuItems as MutableList<QuickConversationBean>?)
        menuAdapter!!.notifyDataSetChanged() //刷新
    }

    // type 6: top image row, 7: middle banner, 10: ad dialog
    override fun showBanners(list: List<BannersBean>?, type: Int) {
        // Every banner response, even an empty one and including type 10, ends the pull-to-refresh
        // spinner.
        rootView.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        if (list == null || list.isEmpty()) {
            // An empty type 10 result matches else, so no ad dialog appears.
            when (type) {
                6 -> {
                    rootView.findViewById<TextView>(R.id.title).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.llImageList).visibility = View.GONE
                }

                // INVISIBLE rather than GONE keeps the banner's space in the layout.
                7 -> banner!!.visibility = View.INVISIBLE
                else -> {}
            }
            return
        }

        when (type) {
            // Each non-empty type 10 result opens a new dialog; the only type 10 request in this
            // code is the one in initView.
            10 -> showAdDialog(list)
            7 -> {
                banners = list
                rootView.findViewById<Banner<BannersBean, ImageAdapter>>(R.id.banner).visibility =
                    View.VISIBLE
                // Swaps the items of the adapter that setupBanner attached, so setupBanner must
                // have run first.
                bannerAdapter!!.replaceData(list)
            }

            6 -> {
                topBanners = list
                rootView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.llImageList).visibility = View.VISIBLE
                // Only sizes 1 to 3 are handled. A list of four or more entries matches else, so
                // the images keep their earlier content and visibility. For example, with two
                // entries image_1 and image_2 load, and image_3 turns INVISIBLE so the remaining
                // slots keep their positions.
                when (list.size) {
                    3 -> {
                        ImageLoader.loadUrlWithPlaceholder(list[0].imgUrl, R.mipmap.ic_default_avatar)
                            .into(rootView.findViewById<ImageView>(R.id.image_1))
                        ImageLoader.loadUrlWithPlaceholder(list[1].imgUrl, R.mipmap.ic_default_avatar)
                            .into(rootView.findViewById<ImageView>(R.id.image_2))
                        ImageLoader.loadUrlWithPlaceholder(list[2].imgUrl, R.mipmap.ic_default_avatar)
                            .into(rootView.findViewById<ImageView>(R.id.image_3))
                        rootView.findViewById<ImageView>(R.id.image_1).visibility = View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.image_2).visibility = View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.image_3).visibility = View.VISIBLE
                    }

                    2 -> {
                        ImageLoader.loadUrlWithPlaceholder(list[0].imgUrl, R.mipmap.ic_default_avatar)
                            .into(rootView.findViewById<ImageView>(R.id.image_1))
                        ImageLoader.loadUrlWithPlaceholder(list[1].imgUrl, R.mipmap.ic_default_avatar)
                            .into(rootView.findViewById<ImageView>(R.id.image_2))
                        rootView.findViewById<ImageView>(R.id.image_1).visibility = View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.image_2).visibility = View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.image_3).visibility = View.INVISIBLE
                    }

                    1 -> {
                        ImageLoader.loadUrlWithPlaceholder(list[0].imgUrl, R.mipmap.ic_default_avatar)
                            .into(rootView.findViewById<ImageView>(R.id.image_1))
                        rootView.findViewById<ImageView>(R.id.image_1).visibility = View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.image_2).visibility = View.INVISIBLE
                        rootView.findViewById<ImageView>(R.id.image_3).visibility = View.INVISIBLE
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Runs on first resume, every later resume and every pull-to-refresh; the ad (type 10) is not
     * reloaded here.
     */
    override fun initData() {
        ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().getUserInfo().avatar, R.mipmap.ic_default_avatar)
            .into(rootView.findViewById<RoundedImageView>(R.id.head_iv))
        mPresenter.loadQuickConversations() // 加載快捷聊天列表、menuitems
        mPresenter.loadBanners(6)
        mPresenter.loadBanners(7)
    }

    override fun initView(inflater: LayoutInflater): View {
        val rootView = inflater.inflate(R.layout.fragment_tab_main, null)
        rootView.findViewById<RecyclerView>(R.id.rv_quick).layoutManager = GridLayoutManager(activity, 5)
        // Matched by the unregister call in onDestroy; onEventTrans only receives events while
        // registered.
        EventBus.getDefault().register(this)
        banner = rootView.findViewById<Banner<BannersBean, ImageAdapter>>(R.id.banner)
        rootView.findViewById<ImageView>(R.id.image_1).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.image_2).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.image_3).setOnClickListener(this)
        rootView.findViewById<RoundedImageView>(R.id.head_iv).setOnClickListener(this)
        menuAdapter = QuickConversationMenuAdapter()
        rootView.findViewById<RecyclerView>(R.id.rv_quick).adapter = menuAdapter
        // Items with an empty pointUrl do nothing. The codes "ZBJZ" and "HDQ" open
        // AnchorFamilyActivity with that code as the url extra, and any other value opens in
        // ActivityLinksWebViewActivity.
        menuAdapter!!.setOnItemClickListener { _, _, position ->
            val item = menuAdapter!!.getItem(position)
            if (!TextUtils.isEmpty(item.pointUrl)) {
                if (item.pointUrl == "ZBJZ") {
                    val intent = Intent(activity, AnchorFamilyActivity::class.java)
                    intent.putExtra("title", item.name)
                    intent.putExtra("url", item.pointUrl)
                    startActivity(intent)
                } else if (item.pointUrl == "HDQ") {
                    val intent = Intent(activity, AnchorFamilyActivity::class.java)
                    intent.putExtra("title", item.name)
                    intent.putExtra("url", item.pointUrl) // HDQ
                    startActivity(intent)
                } else {
                    val intent = Intent(activity, ActivityLinksWebViewActivity::class.java)
                    intent.putExtra("title", item.name)
                    intent.putExtra("url", item.pointUrl)
                    startActivity(intent)
                }
            }
        }

        rootView.findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            initData()
        }
        // Requested once for each view creation, so refresh and resume never show the ad again.
        mPresenter.loadBanners(10)
        // Needs banner assigned above; it also creates bannerAdapter, which type 7 results rely
        // on.
        setupBanner()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun setupBanner() {
        // The adapter is kept in bannerAdapter so showBanners can later replace its data without
        // building a new one.
        banner!!.setAdapter(ImageAdapter(banners).also {
            bannerAdapter = it
        })

        banner!!.setBannerRound(0f)
        // Loop time passed to the banner library, which takes milliseconds, so pages advance every
        // 2 seconds.
        banner!!.setLoopTime(2000)
        banner!!.setIntercept(false)
        banner!!.setIndicator(CircleIndicator(activity))
        banner!!.setIndicatorNormalColorRes(R.color.txt_blue)
        banner!!.setIndicatorSelectedColorRes(android.R.color.white)
        banner!!.setIndicatorSpace(10)
        banner!!.setIndicatorMargins(IndicatorConfig.Margins(70))
        banner!!.setIndicatorHeight(30)
        banner!!.setIndicatorWidth(30, 30)

        banner!!.start()
        banner!!.setOnBannerListener { data, position ->
            if (data != null) {
                val bean = data
                if (!TextUtils.isEmpty(bean.pointUrl)) {
                    val intent = Intent(activity, ActivityLinksWebViewActivity::class.java)
                    intent.putExtra("title", bean.name)
                    intent.putExtra("url", bean.pointUrl)
                    startActivity(intent)
                }
            }
        }
        // Stays hidden until a non-empty type 7 result makes it visible, and remains hidden if
        // that result is empty.
        banner!!.visibility = View.INVISIBLE

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(event: EventMessage<*>) {
        if (event.code == 11) {
            // Repeats the avatar load from initData, using the user info currently held in
            // AppSession.
            ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().getUserInfo().avatar, R.mipmap.ic_default_avatar)
                .into(rootView.findViewById<RoundedImageView>(R.id.head_iv))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.head_iv -> {
                val intent = Intent(activity, PersonalCenterActivity::class.java)
                startActivity(intent)
            }

            R.id.image_1 -> {
                // Each image checks the list size before indexing, so a tap on a slot with no
                // matching entry does nothing.
                if (topBanners.isNotEmpty()) {
                    if (!TextUtils.isEmpty(topBanners[0].pointUrl)) {
                        val intent = Intent(activity, ActivityLinksWebViewActivity::class.java)
                        intent.putExtra("title", topBanners[0].name)
                        intent.putExtra("url", topBanners[0].pointUrl)
                        startActivity(intent)
                    }
                }
            }

            R.id.image_2 -> {
                if (topBanners.size >= 2) {
                    if (!TextUtils.isEmpty(topBanners[1].pointUrl)) {
                        val intent = Intent(activity, ActivityLinksWebViewActivity::class.java)
                        intent.putExtra("title", topBanners[1].name)
                        intent.putExtra("url", topBanners[1].pointUrl)
                        startActivity(intent)
                    }
                }
            }

            R.id.image_3 -> {
                if (topBanners.size >= 3) {
                    if (!TextUtils.isEmpty(topBanners[2].pointUrl)) {
                        val intent = Intent(activity, ActivityLinksWebViewActivity::class.java)
                        intent.putExtra("title", topBanners[2].name)
                        intent.putExtra("url", topBanners[2].pointUrl)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the avatar, grid and top and middle banners every time the fragment comes back
        // to the foreground.
        initData()
    }

    /**
     * Builds a full-screen dialog with its own banner over the type 10 list. Ad taps open
     * BaseWebViewActivity and leave the dialog open.
     */
    private fun showAdDialog(list: List<BannersBean>) {
        val dialog = Dialog(getBaseActivity(), R.style.translucent_fullscreen_dialog)
        val view: View = View.inflate(activity, R.layout.dlg_home_first, null)
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        view.findViewById<ImageView>(R.id.image_close).setImageResource(R.mipmap.im_close_round)
        view.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dialog.dismiss()
        }

        val banner = view.findViewById<Banner<BannersBean, ImageAdapter>>(R.id.banner)
        val bannerAdapter = ImageAdapter(list)
        banner.setAdapter(bannerAdapter)
        banner.setIntercept(false)
        banner.setIndicator(CircleIndicator(activity))
        banner.start()
        banner.setOnBannerListener { data, position ->
            if (data != null) {

                val bean = data
                if (!TextUtils.isEmpty(bean.pointUrl)) {
                    val intent = Intent(activity, BaseWebViewActivity::class.java)
                    intent.putExtra("title", bean.name)
                    intent.putExtra("url", bean.pointUrl)
                    startActivity(intent)
                }
            }
        }

        // Back and outside touches are disabled, so the close image is the only way to dismiss the
        // dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    companion object
}
