/*
 * Builds the VIP activity tab. Accounts whose sourceFlag is "8" or "1" get a membership dashboard;
 * every other account gets a coming-soon placeholder instead. The radio group sets cooperateId,
 * and changing it runs loadVipInfo. VipInfoObserver then updates isJoinClub and vipLevel, restyles
 * the screen through showVipInfo, and chains the discount-news request, whose NewsListObserver
 * fills newsAdapter. loadTabItems rebuilds the eight welfare rows from the static tables below,
 * reading vipLevel and isJoinClub, so both must be set before it runs. A popup collects a
 * reservation for submitSubscribe, and EventBus events of type 5 refresh the assistant card.
 */
package com.sj.hichat88.function.main

import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import api.AppSession
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.network.bean.TPageList
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.hichat88.R
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.SelectBean
import com.sj.hichat88.bean.VIPBean
import com.sj.hichat88.bean.news.MultiItemNewsBean
import com.sj.hichat88.function.chatroom.ChatAssistantDialog
import com.sj.hichat88.function.chatroom.ChatRoomActivity
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.view.marquee.MarqueeView
import app.chat.util.DateUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import dialog.PlatformSelectPopup
import dialog.VipLevelDialog
import app.event.EventMessage
import app.glide.ImageLoader
import json.JsonUtils
import app.chat.network.AppConfig2
import app.chat.network.ResultObserver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import popup.CustomPopupWindow
import app.util.DeviceUtils
import app.util.SpUtils
import app.util.ToastUtils
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Most view fields are lateinit and are bound only in the member branch of initView. Any code path
 * reachable for other accounts must check isInitialized or the sourceFlag before touching them.
 */
@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
class ActivitiesFragment : LazyBaseFragment(), View.OnClickListener {

    private lateinit var ivHeadBg: ImageView
    /**
     * True only after a VIP response with a level above 0. loadTabItems reads it to pick icons and
     * unlock row actions. It is also persisted under "isJoinClub", so the first render after a
     * restart uses the last known value.
     */
    private var isJoinClub: Boolean = false
    private lateinit var mRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout
    private lateinit var radioGroup: RadioGroup
    private lateinit var rbMX: RadioButton
    private lateinit var rbLD: RadioButton
    private lateinit var rbVS: RadioButton
    private lateinit var rbGB: RadioButton
    private lateinit var llConsult: LinearLayout
    private lateinit var scrollLayout: NestedScrollView
    private lateinit var ivVipLevel: ImageView
    private lateinit var tvNotOpen: TextView
    private lateinit var tvTip: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var textView1: TextView
    private lateinit var tvAccount: TextView
    private lateinit var vipTag: TextView
    private lateinit var llNotice: androidx.cardview.widget.CardView
    private lateinit var ivNotice: ImageView
    private lateinit var tvNotice: MarqueeView
    private lateinit var rvAccount: LinearLayout
    private lateinit var tvGoUpVip: TextView
    private lateinit var tvConsults: TextView
    private lateinit var llConsults: LinearLayout
    private lateinit var vipTitle: TextView
    private lateinit var tabView: TabLayout
    private lateinit var welfareList: RecyclerView
    private lateinit var vipExclusive: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var discountList: RecyclerView
    private lateinit var cardView1: androidx.cardview.widget.CardView
    private lateinit var cardView2: androidx.cardview.widget.CardView
    private lateinit var cardView3: androidx.cardview.widget.CardView
    private lateinit var cardView4: androidx.cardview.widget.CardView
    private lateinit var cardView5: androidx.cardview.widget.CardView
    private lateinit var tvMaxDeposit: TextView
    private lateinit var tvThisDeposit: TextView
    private lateinit var tvTotalDeposits: TextView
    private lateinit var tvGems: TextView
    private lateinit var tvHighestLevel: TextView
    private lateinit var tvSubscribeService: TextView
    private lateinit var tvReplaceCustomer: TextView
    private lateinit var tvConsult: TextView
    private lateinit var ivConsultHead: ImageView
    private lateinit var ivConsult: ImageView
    /**
     * Keeps the reservation popup between calls, so a second tap on the service button closes it
     * and DismissDialogObserver can close it after a successful submission.
     */
    protected var popupWindow: CustomPopupWindow? = null
        private set
    private val selectAdapter = SelectAdapter()
    private val newsAdapter = NewsAdapter()
    /**
     * Sent with each news request. NewsListObserver replaces the list when this is 1 and appends
     * to it otherwise.
     */
    private var page = 1
    /**
     * -2 means no membership, the same value showVipInfo substitutes for an empty level.
     * loadTabItems compares it with tab positions, and it is passed to VipLevelDialog.
     */
    private var vipLevel = -2
    /**
     * Written by the date picker callback in yyyy-MM-dd form.
     */
    private var selectedDate = ""

    /**
     * 优惠活动webview地址
     */
    private var lotteryUrl: String = "https://m.site.example/#/lottery?uid="

    /**
     * Each table is built once, on first access: the lazy block invokes the Function0 object of
     * the same shape declared at the end of the class and caches the returned array.
     */
    @get:JvmName("vipLevelIcons")
    private val vipLevelIcons by lazy { ItemIconIds() }
    @get:JvmName("unselectedIcons")
    private val unselectedIcons by lazy { ItemBackgroundIds() }
    @get:JvmName("selectedIcons")
    private val selectedIcons by lazy { SelectedItemBackgroundIds() }
    @get:JvmName("accountTitles")
    private val accountTitles by lazy { PerkTitleTexts() }

    /**
     * Values for tab 0. The four tables below serve tabs 1 to 4 in declaration order.
     */
    private val accountValues by lazy { RechargeTier1Texts() }
    @get:JvmName("ldAccountValues")
    private val ldAccountValues by lazy { RechargeTier2Texts() }
    @get:JvmName("vsAccountValues")
    private val vsAccountValues by lazy { RechargeTier3Texts() }
    @get:JvmName("gbAccountValues")
    private val gbAccountValues by lazy { RechargeTier4Texts() }
    @get:JvmName("mxAccountValues")
    private val mxAccountValues by lazy { RechargeTier5Texts() }

    //默认是1
    private var cooperateId = 1


    companion object {
        /**
         * Attaches an empty argument Bundle before the fragment is returned.
         */
        fun newInstance(): ActivitiesFragment {
            val fragment = ActivitiesFragment()

            val args = Bundle()
            fragment.setArguments(args)

            return fragment
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun initView(inflater: LayoutInflater): View {
        val root = inflater.inflate(R.layout.fragment_activities, null)
        //注册一个eventbus
        EventBus.getDefault().register(this)
        // The same sourceFlag test guards loadVipInfo and submitSubscribe, because for other
        // accounts the lateinit views those methods update are never bound.
        val session = AppSession.getInstance()
        if ("8" == session.getUserInfo().sourceFlag || "1" == session.getUserInfo().sourceFlag) {
            // Restoring the persisted flag lets the first welfare render, done by
            // showDefaultVipState below before any VIP response is handled, match the last known
            // membership.
            isJoinClub = SpUtils.getBoolean("isJoinClub", false)
            ivHeadBg = root.findViewById(R.id.ivHeadBg)
            mRefreshLayout = root.findViewById(R.id.mRefreshLayout)
            radioGroup = root.findViewById(R.id.radioGroup)
            rbMX = root.findViewById(R.id.rbMX)
            rbLD = root.findViewById(R.id.rbLD)
            rbVS = root.findViewById(R.id.rbVS)
            rbGB = root.findViewById(R.id.rbGB)
            llConsult = root.findViewById(R.id.llConsult)
            scrollLayout = root.findViewById(R.id.layout)
            ivVipLevel = root.findViewById(R.id.ivVipLevel)
            tvNotOpen = root.findViewById(R.id.tvNotOpen)
            tvTip = root.findViewById(R.id.tvTip)
            progressBar = root.findViewById(R.id.progressBar)
            textView1 = root.findViewById(R.id.textView1)
            tvAccount = root.findViewById(R.id.tvAcount)
            vipTag = root.findViewById(R.id.vipTag)
            llNotice = root.findViewById(R.id.llNotice)
            ivNotice = root.findViewById(R.id.ivNotice)
            tvNotice = root.findViewById(R.id.tvNotice)
            // Pressing pauses the marquee and lifting restarts it. Returning true consumes every
            // touch event, so the notice view does no other touch handling.
            tvNotice.setOnTouchListener({ _, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> tvNotice.startScroll()
                    MotionEvent.ACTION_DOWN -> tvNotice.stopScroll()
                }
                true
            })
            rvAccount = root.findViewById(R.id.rvAccount)
            tvGoUpVip = root.findViewById(R.id.tvGoUpVip)
            tvConsults = root.findViewById(R.id.tvConsults)
            llConsults = root.findViewById(R.id.llConsults)
            vipTitle = root.findViewById(R.id.vipTitle)
            tabView = root.findViewById(R.id.tabView)
            welfareList = root.findViewById(R.id.rvWelfare)
            vipExclusive = root.findViewById(R.id.vipExclusive)
            tvDiscount = root.findViewById(R.id.tvDiscount)
            discountList = root.findViewById(R.id.rvDiscount)
            cardView1 = root.findViewById(R.id.cardView1)
            cardView2 = root.findViewById(R.id.cardView2)
            cardView3 = root.findViewById(R.id.cardView3)
            cardView4 = root.findViewById(R.id.cardView4)
            cardView5 = root.findViewById(R.id.cardView5)
            tvMaxDeposit = root.findViewById(R.id.tvMaxDeposit)
            tvThisDeposit = root.findViewById(R.id.tvThisDeposit)
            tvTotalDeposits = root.findViewById(R.id.tvTotalDeposits)
            tvGems = root.findViewById(R.id.tvGems)
            tvHighestLevel = root.findViewById(R.id.tvHighestLevel)
            tvSubscribeService = root.findViewById(R.id.tvSubscribeService)
            tvReplaceCustomer = root.findViewById(R.id.tvReplaceCustomer)
            ivConsultHead = root.findViewById(R.id.ivConsultHead)
            ivConsult = root.findViewById(R.id.ivConsult)
            tvConsult = root.findViewById(R.id.tvConsult)
            tvGoUpVip.setOnClickListener(this)
            tvSubscribeService.setOnClickListener(this)
            Glide.with(this).load(R.drawable.ic_consult).into(ivConsult)
            ivConsult.setOnClickListener(this)
            // Pull-to-refresh requests VIP data again for the current cooperateId. VipInfoObserver
            // ends the refresh animation when the response succeeds.
            mRefreshLayout.setOnRefreshListener { loadVipInfo() }

            // Tab positions 0 to 4 each rebuild the welfare rows for that tab. Re-selecting the
            // current tab triggers nothing.
            tabView.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        0 -> loadTabItems(0)
                        1 -> loadTabItems(1)
                        2 -> loadTabItems(2)
                        3 -> loadTabItems(3)
                        4 -> loadTabItems(4)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            initRecyclerView()

            // The checked child's index plus one becomes cooperateId, so the third button gives 3.
            // Every child is cast to RadioButton, so the group must hold only radio buttons. Both
            // the restyle and the cooperateId update run only on API 23 and above, while
            // loadVipInfo runs on every change.
            radioGroup.setOnCheckedChangeListener { group, checkedId ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (group.childCount > 0) {
                        val count = group.childCount
                        for (i in 0 until count) {
                            val childAt = group.getChildAt(i) as RadioButton
                            if (checkedId == childAt.id) {
                                cooperateId = i + 1
                                childAt.setTextColor(Color.WHITE)
                                childAt.background =
                                    DeviceUtils.getDrawable(R.drawable.head_select_bg_shape)
                            } else {
                                childAt.setTextColor(Color.BLACK)
                                childAt.background =
                                    DeviceUtils.getDrawable(R.drawable.vip_head_un_select_bg_shape)
                            }
                        }
                    }
                }
                loadVipInfo()
            }
            // If this changes the checked button, the listener above fires and sends a VIP
            // request. showDefaultVipState then paints the non-member look.
            radioGroup.check(R.id.rbMX)
            showDefaultVipState()//进来先设置非VIP等级

            //初始化客服助手
            setVipAssistantInfo()
        } else {
            // Other accounts get only the placeholder views, and none of the lateinit fields are
            // bound in this branch.
            val rlView = root.findViewById<RelativeLayout>(R.id.rl_view)
            rlView.removeAllViews()
            addComingSoonView(rlView)
        }


        return root
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivConsult -> { // 联系助手
                // Nothing happens without an assigned assistant. The assistant id is converted
                // with toInt, so it must be numeric.
                val assistant: FriendInfo? =
                    AppSession.getInstance().getUserInfo().vipAssistant
                if (assistant != null) {
                    val room = HChatRoom(assistant.id.toInt(), "vipAssistant")
                    room.nickName = assistant.nickName
                    room.avatar = assistant.avatar
                    ChatAssistantDialog.start(requireContext(), room)
                }
            }
            R.id.tvSubscribeService -> {
                //点击预约服务按钮
                showSubscribePopup()
            }
            R.id.tvGoUpVip -> {
                // The dialog receives the current cooperateId and the last known vipLevel, which
                // is -2 until membership data has been applied.
                VipLevelDialog(requireContext(), cooperateId, vipLevel).show()
            }
        }

    }

    /**
     * 空白提示界面
     */
    private fun addComingSoonView(rlView: RelativeLayout) {
        // Adds an image with a 150dp top margin, then two captions with 10dp top margins. Each
        // view uses LinearLayout params with centre gravity.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        layoutParams.setMargins(0, DeviceUtils.dpToPx(150f), 0, 0)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_coming_soon)
        rlView.addView(imageView, layoutParams)
        val layoutParams1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams1.gravity = Gravity.CENTER
        layoutParams1.setMargins(0, DeviceUtils.dpToPx(10f), 0, 0)
        val textView1 = TextView(context)
        textView1.textSize = 16f
        textView1.setTextColor(Color.parseColor("#707070"))
        textView1.text = "更多功能正在开发中"
        rlView.addView(textView1, layoutParams1)

        //添加第二个
        val layoutParams2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams2.gravity = Gravity.CENTER
        layoutParams2.setMargins(0, DeviceUtils.dpToPx(10f), 0, 0)
        val textView2 = TextView(context)
        textView2.textSize = 20f
        textView2.setTextColor(Color.parseColor("#aa2025"))
        textView2.text = "敬请期待......"
        rlView.addView(textView2, layoutParams2)
    }

    /**
     * 设置非VIP界面
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showDefaultVipState() {
        ivHeadBg.setBackgroundResource(R.mipmap.leader_bg)
        // Only the MX button is restyled here, since initView checks it just before calling this
        // method.
        if (rbMX.isChecked) {
            rbMX.setTextColor(Color.WHITE)
            rbMX.background = DeviceUtils.getDrawable(R.drawable.head_select_bg_shape)
        }
        val options = ImageLoader.loadPlaceholderResource(R.drawable.ic_vip0)
        options.into(ivVipLevel)
        tvNotOpen.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        tvConsults.visibility = View.GONE
        tvTip.visibility = View.GONE
        vipTag.visibility = View.INVISIBLE
        llConsults.visibility = View.GONE
        llNotice.visibility = View.VISIBLE
        llConsult.visibility = View.GONE
        tvAccount.setTextColor(Color.parseColor("#000000"))
        llNotice.setCardBackgroundColor(Color.parseColor("#E6F8FF"))
        vipTitle.setTextColor(Color.parseColor("#000000"))
        tabView.background = DeviceUtils.getDrawable(R.drawable.tab_layout_top_bg0_shape)
        welfareList.background = DeviceUtils.getDrawable(R.drawable.linear_un_select_bg_shape)
        // Rebuilds the welfare rows for tab 0 with whatever isJoinClub holds at this moment.
        loadTabItems(0)
        vipExclusive.visibility = View.VISIBLE
        tvAccount.text = "暂无账号"
    }

    /**
     * 加载VIP信息
     */
    private fun loadVipInfo() {
        val session = AppSession.getInstance()
        // The guard is repeated because the refresh and radio listeners can also reach this
        // method, and for other accounts the views it would update do not exist.
        if ("8" != session.getUserInfo().sourceFlag && "1" != session.getUserInfo().sourceFlag) return
        showLoadingDialog()
        // VipInfoObserver renders the result and then chains the discount-news request.
        ApiRequests.getVipInfo(cooperateId).subscribe(VipInfoObserver(this))
    }

    private fun showVipInfo(bean: VIPBean) {
        // A null or empty level becomes "-2", so every Integer.parseInt below gets a number. In
        // the branches that follow, -2 is the non-member case, 5 is the top level, and any value
        // above 0 switches on the member styling.
        if (TextUtils.isEmpty(bean.deposit.thisLevel)) bean.deposit.thisLevel = "-2"
        tvAccount.text =
            if (!TextUtils.isEmpty(bean.deposit.account)) bean.deposit.account else "暂无账号"
        vipExclusive.setTextColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor("#5E2D11") else Color.parseColor(
            "#3B63FF"
        ))
        ivHeadBg.setBackgroundResource(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.vip_bg else R.mipmap.leader_bg)
        // The icon index is level + 2: -2 picks the first of the eight icons, 0 the third and 5
        // the last. A level outside -2 to 5 would index past the array.
        val options =
            ImageLoader.loadPlaceholderResource(getVipLevelIcons()[Integer.parseInt(bean.deposit.thisLevel) + 2])
        options.into(ivVipLevel)
        if (rbMX.isChecked) {
            rbMX.setTextColor(Color.WHITE)
            rbMX.background =
                DeviceUtils.getDrawable(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.head_select_lightyellow_bg_shape else R.drawable.head_select_bg_shape)
        }
        if (rbLD.isChecked) {
            rbLD.setTextColor(Color.WHITE)
            rbLD.background =
                DeviceUtils.getDrawable(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.head_select_lightyellow_bg_shape else R.drawable.head_select_bg_shape)
        }
        if (rbVS.isChecked) {
            rbVS.setTextColor(Color.WHITE)
            rbVS.background =
                DeviceUtils.getDrawable(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.head_select_lightyellow_bg_shape else R.drawable.head_select_bg_shape)
        }
        if (rbGB.isChecked) {
            rbGB.setTextColor(Color.WHITE)
            rbGB.background =
                DeviceUtils.getDrawable(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.head_select_lightyellow_bg_shape else R.drawable.head_select_bg_shape)
        }
        tabView.setSelectedTabIndicatorColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#E89863"
        ) else Color.parseColor("#00D7FC"))
        // The not-open message shows for levels -2 and 5, with different text and colour for each.
        // The progress bar and tip are hidden for exactly those two levels and shown for all
        // others.
        tvNotOpen.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) == -2) View.VISIBLE else if (Integer.parseInt(
                    bean.deposit.thisLevel
                ) == 5
            ) View.VISIBLE else View.GONE
        tvNotOpen.setTextColor(if (Integer.parseInt(bean.deposit.thisLevel) == 5) Color.BLACK else Color.parseColor(
            "#A05713"
        ))
        tvNotOpen.text =
            if (Integer.parseInt(bean.deposit.thisLevel) == 5) "您已是最高等级" else "亲爱的用户，您尚未是VIP的一员"
        progressBar.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) == -2) View.INVISIBLE else if (Integer.parseInt(
                    bean.deposit.thisLevel
                ) == 5
            ) View.INVISIBLE else View.VISIBLE
        tvTip.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) == -2) View.INVISIBLE else if (Integer.parseInt(
                    bean.deposit.thisLevel
                ) == 5
            ) View.INVISIBLE else View.VISIBLE
        vipTag.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) > 0) View.VISIBLE else View.INVISIBLE
        tvConsults.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) > 0) View.VISIBLE else View.GONE
        llConsults.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) > 0) View.VISIBLE else View.GONE
        llNotice.visibility = View.VISIBLE
        llNotice.setCardBackgroundColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#F9EDE5"
        ) else Color.parseColor("#E6F8FF"))

        //设置显示等级名称
        if (!TextUtils.isEmpty(bean.deposit.gradeLevel)) {
            // The name is written only when gradeLevel is non-empty. Otherwise vipTag keeps the
            // text it already had.
            vipTag.text = bean.deposit.gradeName
        }

        // Any level above -2, including -1 and 0, gets the member account colour, although other
        // elements switch only above 0.
        tvAccount.setTextColor(if (Integer.parseInt(bean.deposit.thisLevel) > -2) Color.parseColor(
            "#5E2D11"
        ) else Color.parseColor("#000000"))
        // The upgrade entry is hidden only at level 5.
        tvGoUpVip.visibility =
            if (Integer.parseInt(bean.deposit.thisLevel) == 5) View.INVISIBLE else View.VISIBLE
        Glide.with(this).load(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.ic_speaker2 else R.drawable.ic_speaker1)
            .into(ivNotice)
        vipTitle.setTextColor(Color.parseColor("#5E2D11"))
        tabView.background =
            DeviceUtils.getDrawable(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.tab_layout_top_bg_shape else R.drawable.tab_layout_top_bg0_shape)
        welfareList.background =
            DeviceUtils.getDrawable(if (Integer.parseInt(bean.deposit.thisLevel) > 0) R.drawable.linear_select_bg_shape else R.drawable.linear_un_select_bg_shape)
        tvDiscount.setTextColor(Color.parseColor(if (Integer.parseInt(bean.deposit.thisLevel) <= -2) "#000000" else "#5E2D11"))
        cardView1.setCardBackgroundColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#F9EDE5"
        ) else Color.parseColor("#E6F0FF"))
        cardView2.setCardBackgroundColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#F9EDE5"
        ) else Color.parseColor("#E6F0FF"))
        cardView3.setCardBackgroundColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#F9EDE5"
        ) else Color.parseColor("#E6F0FF"))
        cardView4.setCardBackgroundColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#F9EDE5"
        ) else Color.parseColor("#E6F0FF"))
        cardView5.setCardBackgroundColor(if (Integer.parseInt(bean.deposit.thisLevel) > 0) Color.parseColor(
            "#F9EDE5"
        ) else Color.parseColor("#E6F0FF"))

        // Growth value as a float. An empty string counts as 0, and a non-numeric string throws
        // NumberFormatException.
        val depost =
            if (TextUtils.isEmpty(bean.deposit.deposit)) 0.0f else bean.deposit.deposit.toFloat()
        // Keeps only the integer part: "1234.56" becomes 1234, and an empty value becomes 0.
        val lastMonthly =
            if (TextUtils.isEmpty(bean.deposit.lastMonthly)) 0 else if (bean.deposit.lastMonthly.contains(
                    "."
                )
            ) bean.deposit.lastMonthly.substring(
                0,
                bean.deposit.lastMonthly.indexOf(".")
            ).toInt() else bean.deposit.lastMonthly.toInt()
        // Example: deposit "300" and lastMonthly "700.5" give a tip with growth 300 and 700 still
        // missing toward lastName. Progress is 300 / (700 + 300) * 100 = 30.
        tvTip.text =
            "成长值" + depost.toInt() + ",距" + bean.deposit.lastName + "还差" + lastMonthly
        // When both values are 0 the division yields NaN, which toInt turns into 0.
        progressBar.progress = ((depost / (lastMonthly + depost)) * 100).toInt()
        // Amounts are truncated at the decimal point, not rounded, so "99.9" shows as "99". An
        // empty value shows "0".
        tvThisDeposit.text =
            if (TextUtils.isEmpty(bean.deposit.thisDeposit)) "0" else if (bean.deposit.thisDeposit.contains(
                    "."
                )
            ) bean.deposit.thisDeposit.substring(
                0,
                bean.deposit.thisDeposit.indexOf(".")
            ) else bean.deposit.thisDeposit
        tvTotalDeposits.text =
            if (TextUtils.isEmpty(bean.deposit.totalDeposit)) "0" else if (bean.deposit.totalDeposit.contains(
                    "."
                )
            ) bean.deposit.totalDeposit.substring(
                0,
                bean.deposit.totalDeposit.indexOf(".")
            ) else bean.deposit.totalDeposit
        tvMaxDeposit.text =
            if (TextUtils.isEmpty(bean.deposit.deposit)) "0" else if (bean.deposit.deposit.contains(
                    "."
                )
            ) bean.deposit.deposit.substring(0, bean.deposit.deposit.indexOf(".")) else bean.deposit.deposit

        // The highest level shows gradeName only when gradeLevel is non-empty; otherwise it shows
        // the fixed "none" text.
        tvHighestLevel.text =
            if (TextUtils.isEmpty(bean.deposit.gradeLevel)) "无" else bean.deposit.gradeName
        tvGems.text = if (!TextUtils.isEmpty(bean.deposit.thisPoints)) bean.deposit.thisPoints else "0"
        // thisLevel was defaulted above, so this check always passes. vipLevel therefore follows
        // the response even for levels 0 and below, unlike in VipInfoObserver.
        if (!TextUtils.isEmpty(bean.deposit.thisLevel)) vipLevel =
            Integer.parseInt(bean.deposit.thisLevel)
        llNotice.visibility = View.VISIBLE

        // Titles are joined with a long run of spaces as separator, and trim removes the run
        // before the first title: titles A and B become A, spaces, B. With no notices the marquee
        // keeps its previous text.
        if (bean.notice != null && bean.notice.size > 0) {
            llNotice.visibility = View.VISIBLE
            var value = ""
            for (noticeBean in bean.notice) {
                value += "                " + noticeBean.title
            }
            tvNotice.setText(value.trim())
            tvNotice.startScroll()
        }

        //设置客服内容
        setVipAssistantInfo()

        //默认选中第一个标签并刷新数据
        tabView.getTabAt(0)?.select()
        // select() fires onTabSelected only if tab 0 was not already selected. This explicit call
        // covers the case where it was, using the vipLevel and isJoinClub set above.
        loadTabItems(0)
    }

    /**
     * 加载热门优惠列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadDiscountNews(isVip: Boolean) {
        val map: MutableMap<String, Any> =
            HashMap()
        map["page"] = page
        if (isVip) {
            // type 2 is sent for members (the VIP list) and 1 for everyone else. page is sent as
            // it stands, and pageSize is fixed at 100.
            map["type"] = 2
        } else {
            map["type"] = 1
        }
        map["pageSize"] = 100
        // cooperateId ties the list to the tier chosen in the radio group, the same value the VIP
        // request used.
        map["cooperateId"] = cooperateId
        // The isVip flag is passed to NewsListObserver so each returned item can be marked before
        // display.
        ApiRequests.getNewsPageByParams(map).subscribe(NewsListObserver(this, isVip))
    }

    /**
     * 预约优惠
     *
     * @param date
     * @param fromPlatform 哪个平台
     * @param betAccount   游戏账号
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun submitSubscribe(
        date: String,
        fromPlatform: String,
        betAccount: String
    ) {

        val session = AppSession.getInstance()
        // Same account gate as loadVipInfo. For other accounts the tap is ignored.
        if ("8" != session.getUserInfo().sourceFlag && "1" != session.getUserInfo().sourceFlag) return

        var platform: String? = ""
        // Platform labels map to codes MX 1, LD 2, VS 3 and GB 4. Any other label shows a toast
        // and returns before the date or account checks.
        platform = when (fromPlatform) {
            "MX" -> "1"
            "LD" -> "2"
            "VS" -> "3"
            "GB" -> "4"
            else -> {
                ToastUtils.postShowToast("请选择咨询平台")
                return
            }
        }

        // The date label still holding its prompt text means no date was picked. The picker
        // callback in showDatePicker is what replaces that text.
        if (date == "选择日期") {
            ToastUtils.postShowToast("请选择预约日期")
            return
        }
        // The popup's watcher strips spaces as they are typed, so an account entered as only
        // spaces arrives here empty and is rejected.
        if (betAccount.isEmpty()) {
            ToastUtils.postShowToast("请填写游戏账号")
            return
        }

        // On success DismissDialogObserver closes the popup and shows the server message.
        // Validation failures keep the popup open.
        ApiRequests.submitReservation(date, betAccount, platform)
            .subscribe(DismissDialogObserver(this))
    }

    /**
     * 设置标签下的福利列表
     */
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun loadTabItems(position: Int) {
        // A tab is marked exclusive when vipLevel is below position + 1. With vipLevel 3, tabs 0
        // to 2 hide the mark and tabs 3 and 4 show it. With vipLevel -2, every tab shows it.
        if (vipLevel < position + 1) {
            vipExclusive.visibility = View.VISIBLE
        } else {
            vipExclusive.visibility = View.INVISIBLE
        }

        val dataList: MutableList<SelectBean> =
            ArrayList()
        // The row count comes from the selected-icon table, which has eight entries. Every other
        // table indexed by i here must be at least that long.
        for (i in getSelectedIcons().indices) {
            val temp = SelectBean()
            // isSelected unlocks a row: SelectAdapter uses it for colours and to decide whether
            // the action button does anything.
            temp.isSelected = isJoinClub
            if (isJoinClub) {
                temp.resId = getSelectedIcons()[i]
            } else {
                temp.resId = getUnselectedIcons()[i]
            }

            // The row index is stored as text. SelectAdapter parses it back to choose the button
            // label and the action.
            temp.content = i.toString()
            temp.accountTitle = getAccountTitles()[i]
            val session = AppSession.getInstance()
            // Every row gets the same URL: lotteryUrl followed by the session's user centre id,
            // token and sosoNo as query values. Only row 5's action opens it.
            temp.url =
                lotteryUrl + session.getUserInfo().userCenterId + "&token=" + session.getUserInfo().userCenterToken + "&urlFrom=lqb" + "&sosoNo=" + session.getUserInfo().sosoNo

            // Position picks the value table: 0 default, 1 LD, 2 VS, 3 GB, 4 MX. Any other
            // position leaves accountValue unset.
            when (position) {
                0 -> temp.accountValue = getDefaultAccountValues()[i]
                1 -> temp.accountValue = getLdAccountValues()[i]
                2 -> temp.accountValue = getVsAccountValues()[i]
                3 -> temp.accountValue = getGbAccountValues()[i]
                4 -> temp.accountValue = getMxAccountValues()[i]
            }
            dataList.add(temp)
        }

        // setNewInstance swaps in the whole new list and redraws it.
        selectAdapter.setNewInstance(dataList)
    }

    /**
     * 热门优惠
     *
     * @param tag
     */
    private fun openConsultRoom(tag: MultiItemNewsBean) {
        // consultMethod 2 opens a chat with the VIP assistant when one is assigned, and 3 opens a
        // private chat whose room id is consultNo. Other values open nothing.
        when (tag.consultMethod) {
            2 -> {
                val assistant = AppSession.getInstance().getUserInfo().vipAssistant
                if (assistant != null) {
                    val room =
                        HChatRoom(assistant.id.toInt(), "vipAssistant")
                    room.nickName = assistant.nickName
                    room.userId = AppSession.getInstance().getUserInfo().id
                    ChatRoomActivity.start(requireContext(), room)
                }
            }
            3 -> {
                //跳转至私聊窗口
                if (!TextUtils.isEmpty(tag.consultNo)) {
                    val tag1 = tag.consultNo
                    // consultNo must be numeric, because toInt throws otherwise.
                    val id = tag1.toInt()
                    val room = HChatRoom(id, "private")
                    if (!TextUtils.isEmpty(tag.consultName)) {
                        room.nickName = tag.consultName
                    }
                    room.userId = AppSession.getInstance().getUserInfo().id
                    ChatRoomActivity.start(requireContext(), room)
                }
            }
        }
    }

    //标记公告已读后打开咨询窗口
    private fun readNoticeAndConsult(bean: MultiItemNewsBean) {
        // Every outcome hides the loading dialog. The chat opens only when the server reports
        // success, so a failed mark-as-read leaves the user on the list.
        showLoadingDialog()
        ApiRequests.sendVipFriendNotice(bean.noticeId, bean.cooperateId)
            .subscribe(object : ResultObserver<TDataBean<BaseResult>>(this) {
                override fun handleLoginExpired(result: TDataBean<BaseResult>?) {
                    hideLoadingDialog()
                }

                override fun onSucceed(value: TDataBean<BaseResult>) {
                    hideLoadingDialog()
                    if (value.isSucceed) {
                        openConsultRoom(bean)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoadingDialog()
                }
            })
    }


    private fun initRecyclerView() {
        welfareList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        welfareList.adapter = selectAdapter
        welfareList.isNestedScrollingEnabled = false//禁止滑动

        //初始化热门优惠列表
        discountList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Tapping an item opens the discount detail page. The notice id, token, consult settings,
        // optional consult name and number, and the assistant's nickname and avatar when present
        // all go into one JSON object passed as the param query value.
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            if (DeviceUtils.isFastClick()) return@setOnItemClickListener
            val tag = adapter.getItem(position) as MultiItemNewsBean
            val intent = Intent(context, ActivityLinksWebViewActivity::class.java)
            // Only items with isDiscountCompute equal to 1 ask the web page for its right menu.
            if (tag.isDiscountCompute == 1) {
                intent.putExtra("rightMenu", 1)
            }
            // LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are
            // added below.
            val params = LinkedHashMap<String, Any>()
            params["noticeId"] = tag.noticeId
            val session = AppSession.getInstance()
            params["token"] = session.getUserInfo().mobileToken
            params["consultMethod"] = tag.consultMethod
            params["cooperateId"] = tag.cooperateId
            if (!TextUtils.isEmpty(tag.consultName)) {
                params["consultName"] = tag.consultName
            }
            if (!TextUtils.isEmpty(tag.consultNo)) {
                params["consultNo"] = tag.consultNo
            }
            val assistant =
                session.getUserInfo().assistantAccountVo
            if (assistant != null) {
                params["nickName"] = assistant.nickName
                params["avatar"] = assistant.avatar
            }
            val json = JsonUtils.toJson(params)
            // URL-encoding turns the JSON's quotes and braces into percent escapes, so the whole
            // object travels as one query value.
            intent.putExtra("url", AppConfig2.pwaUrl + "details-discount?param=" + URLEncoder.encode(json, "UTF-8"))
            requireContext().startActivity(intent)
        }

        newsAdapter.addChildClickViewIds(R.id.tv_tag)
        newsAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (DeviceUtils.isFastClick()) return@setOnItemChildClickListener
            val tag = adapter.getItem(position) as MultiItemNewsBean
            when (view.id) {
                R.id.tv_tag -> {
                    // Methods 1 and 4 go straight to the local assistant room without calling the
                    // server. Every other method first marks the notice read, and openConsultRoom
                    // then acts only on 2 and 3.
                    if (tag.consultMethod == 1 || tag.consultMethod == 4) {
                        ChatRoomActivity.start(
                            requireContext(),
                            ChatRoomDbUtils.getAssistantRoom()
                        )
                        return@setOnItemChildClickListener
                    }

                    //点击直接在消息列表中显示已读消息
                    readNoticeAndConsult(tag)
                }
            }
        }
        discountList.adapter = newsAdapter
    }

    private fun getVipLevelIcons(): IntArray {
        return vipLevelIcons
    }

    private fun getSelectedIcons(): IntArray {
        return selectedIcons
    }

    private fun getUnselectedIcons(): IntArray {
        return unselectedIcons
    }

    private fun getAccountTitles(): Array<out String> {
        return accountTitles
    }

    private fun getDefaultAccountValues(): Array<out String> {
        return accountValues
    }

    private fun getLdAccountValues(): Array<out String> {
        return ldAccountValues
    }

    private fun getVsAccountValues(): Array<out String> {
        return vsAccountValues
    }

    private fun getGbAccountValues(): Array<out String> {
        return gbAccountValues
    }

    private fun getMxAccountValues(): Array<out String> {
        return mxAccountValues
    }

    /**
     * The picker shows only year, month and day columns. It starts on the current date and allows
     * dates from now up to the fixed end date below.
     */
    private fun showDatePicker(view: TextView) {
        // This local Calendar shadows the field of the same name. Inside the callback lambda, this
        // still refers to the fragment, so the callback writes the field.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months count from 0, so 2 here is the third month.
        endDate.set(2050, 2, 28)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        //时间选择器
        val pvTime = TimePickerBuilder(
            context
        ) { date, v ->
            this.selectedDate = dateFormat.format(date)
            // This label is what submitSubscribe later reads as the reservation date.
            view.text = DateUtils.formatDate(date, "yyyy-MM-dd")
        }
            .isDialog(true)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .setDividerColor(0xFF24AD9D.toInt())
            .isCyclic(false)
            .build()
        // The dialog window is moved to the bottom and stretched to full width after build and
        // before show.
        pvTime.getDialog().window!!.setGravity(Gravity.BOTTOM)
        pvTime.getDialog().window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT
        )
        pvTime.show()
    }

    /**
     * 接收事件，类型为5时更新客服资料
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(msg: EventMessage<*>) {
        // Only type 5 is handled here. Other types, such as the 211 posted by SelectAdapter, are
        // ignored by this subscriber.
        val event = msg.type
        if (event != 5) return

        //更新客服资料
        setVipAssistantInfo()
    }

    /**
     * 设置VIP专属客服资料
     */
    private fun setVipAssistantInfo() {
        val session = AppSession.getInstance()
        //设置VIP专属客服资料
        if (session.getUserInfo().vipAssistant != null && session.getUserInfo().haveVipAssistant == 1) {
            // If the avatar fails to load, the default avatar drawable is shown instead.
            ImageLoader.loadUrl(session.getUserInfo().vipAssistant.avatar).error(R.drawable.avatar).into(ivConsultHead)
            val content = getString(R.string.exclusive_customer_service)
            // The string resource is a format pattern, and the assistant's nickname fills its
            // placeholder.
            tvConsult.text = String.format(content, session.getUserInfo().vipAssistant.nickName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        //非VIP界面时公告控件未初始化
        if (this::tvNotice.isInitialized) {
            tvNotice.stopScroll()
        }
        // Pairs with the register call in initView. EventBus keeps its subscribers registered
        // until they unregister, so skipping this would keep delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binds one welfare row. The row index in content decides the action button's label and
     * behaviour, and isSelected decides whether the action responds and which colours apply.
     */
    private class SelectAdapter :
        BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.item_select_account) {
        override fun convert(holder: BaseViewHolder, item: SelectBean) {
            val logoIcon = holder.getView<ImageView>(R.id.logo_iv)
            val titleTV = holder.getView<TextView>(R.id.tv_title)
            val valueTV = holder.getView<TextView>(R.id.tv_value)
            val actionTV = holder.getView<TextView>(R.id.tv_action)
            val options = ImageLoader.loadPlaceholderResource(item.resId)
            options.into(logoIcon)
            titleTV.text = item.accountTitle
            valueTV.text = item.accountValue

            //只有序号大于4且不为6时显示
            if (Integer.parseInt(item.content) > 4 && Integer.parseInt(item.content) != 6) {
                actionTV.visibility = View.VISIBLE
            } else {
                actionTV.visibility = View.INVISIBLE
            }
            when (Integer.parseInt(item.content)) {
                //点击领取
                5 -> actionTV.text = "点击领取"
                7 -> actionTV.text = "前往查看"
            }

            // A new listener is set on every bind, so a recycled view always acts for the item it
            // currently shows.
            actionTV.setOnClickListener {
                val actionType = Integer.parseInt(item.content)
                when (actionType) {
                    //点击领取(优惠详情H5界面)
                    5 -> {
                        // Locked rows, with isSelected false, ignore the tap. A blank URL also
                        // opens nothing.
                        if (item.isSelected) {
                            //url不为空才打开
                            if (item.url.isNotEmpty()) {
                                val intent = Intent(
                                    context,
                                    ActivityLinksWebViewActivity::class.java
                                )
                                intent.putExtra("url", item.url)
                                context?.startActivity(intent)
                            }
                        }
                    }
                    //打开VIP助手对话框
                    6 -> {
                        if (item.isSelected) {
                            val assistant = AppSession.getInstance().getUserInfo().vipAssistant
                            // Besides the row being unlocked, the dialog needs an assigned
                            // assistant and haveVipAssistant equal to 1, the same test
                            // setVipAssistantInfo uses.
                            if (assistant != null && AppSession.getInstance().getUserInfo().haveVipAssistant == 1) {
                                val room = HChatRoom(
                                    assistant.id.toInt(),
                                    "vipAssistant"
                                )
                                room.nickName = assistant.nickName
                                ChatAssistantDialog.start(context, room)
                            }
                        }
                    }
                    //去认领
                    7 -> {
                        //跳转到主界面
                        if (item.isSelected) {
                            val intent = Intent(
                                context,
                                MainActivity::class.java
                            )
                            context?.startActivity(intent)
                            //发布通知，切换菜单
                            EventBus.getDefault().post(EventMessage<Any>(211))
                        }
                    }
                }
            }

            //设置按钮背景
            if (item.isSelected) {
                // Unlocked rows get the member colours and the clickable button background. Locked
                // rows get the muted value colour and the other background.
                actionTV.background = DeviceUtils.getDrawable(R.drawable.vip_click_bg_shape)
                valueTV.setTextColor(Color.parseColor("#5E2D11"))
                actionTV.setTextColor(Color.parseColor("#5E2D11"))
            } else {
                valueTV.setTextColor(DeviceUtils.getColor(R.color.color_BEC6CF))
                actionTV.background = DeviceUtils.getDrawable(R.drawable.vip_un_click_bg_shape)
                actionTV.setTextColor(Color.parseColor("#4285f4"))
            }

        }

    }

    /**
     * Binds one discount item: cover, title, time, plain-text content, status badge, and a consult
     * button whose label and style depend on consultMethod.
     */
    class NewsAdapter :
        BaseQuickAdapter<MultiItemNewsBean, BaseViewHolder>(R.layout.item_news_multi_type2) {
        override fun convert(holder: BaseViewHolder, item: MultiItemNewsBean) {
            val coverIV = holder.getView<ImageView>(R.id.img_cover)
            val stateTV = holder.getView<TextView>(R.id.tv_state)
            val titleTV = holder.getView<TextView>(R.id.tvTitle)
            val contentTV = holder.getView<TextView>(R.id.tv_content)
            val timeTV = holder.getView<TextView>(R.id.tv_time)
            val tagTV = holder.getView<TextView>(R.id.tv_tag)
            Glide.with(context).load(item.coverPic).into(coverIV)
            titleTV.text = item.title
            timeTV.text = item.activityTime
            //进行状态显示
            stateTV.visibility = View.VISIBLE
            stateTV.setTextColor(Color.parseColor("#FFC233"))
            // Content is trimmed, stripped of HTML tags and trimmed again. An empty result leaves
            // contentTV as it was.
            if (!TextUtils.isEmpty(item.content)) {
                val newsContent = item.content
                val content =
                    DeviceUtils.stripHtmlTags(newsContent.trim())
                if (!TextUtils.isEmpty(content)) {
                    contentTV.text = content.trim()
                }
            }

            // Status 1 and 2 get a label. Any other value hides the badge, which was made visible
            // above on every bind.
            when (item.noticeStatus) {
                1 -> stateTV.text = "进行中"
                2 -> stateTV.text = "已结束"
                else -> stateTV.visibility = View.GONE
            }

            //根据类型进行按钮动态显示
            when (item.consultMethod) {
                // These groups match the child-click handler: 1 and 4 go to the assistant, 2 to
                // VIP service, and everything else to the mark-read path.
                1, 4 -> {
                    tagTV.setTextColor(DeviceUtils.getColor(R.color.color_D9E8FE))
                    tagTV.text = "咨询小助手"
                    tagTV.background = DeviceUtils.getDrawable(R.drawable.head_select_bg_shape)
                }
                2 -> {
                    tagTV.setTextColor(DeviceUtils.getColor(R.color.color_ffffff))
                    tagTV.text = "咨询VIP客服"
                    tagTV.background =
                        DeviceUtils.getDrawable(R.drawable.head_select_vip_bg_shape)
                }
                else -> {
                    tagTV.setTextColor(DeviceUtils.getColor(R.color.color_D9E8FE))
                    tagTV.text = "咨询群管"
                    tagTV.background = DeviceUtils.getDrawable(R.drawable.head_select_gray_bg_shape)
                }
            }
        }

    }

    /**
     * 预约服务弹窗
     */
    private fun showSubscribePopup() {
        // A tap while the popup is showing closes it and returns without building another one.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            return
        }
        // This local shadows the field. It is stored into the field only after create, and both
        // the cancel button and DismissDialogObserver close the popup through that field.
        val popupWindow = CustomPopupWindow.Builder(
            context
        )
            .setAnimationStyle(R.style.FullScreenPopWindow)
            .setView(R.layout.dialog_vip_room)
            .setBackgroundAlpha(0.6f)
            .setViewCreatedListener { view, _ ->
                val tvSelectDate = view.findViewById<TextView>(R.id.tvSelectDate)
                val etAccount = view.findViewById<EditText>(R.id.etAccount)
                //游戏账号中去掉空格
                etAccount?.addTextChangedListener(object : TextWatcher {
                    // Any space typed or pasted is removed by splitting on spaces and joining the
                    // parts. setText re-enters this watcher, which then finds no space and stops.
                    // Example: typing a space after "abc" gives "abc " with start 3, which becomes
                    // "abc" with the cursor at 3.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s.toString().contains(" ")) {
                            val list = s?.toString()?.split(" ")
                            val buffer = StringBuffer()
                            for (i in 0 until list!!.size) {
                                buffer.append(list[i])
                            }
                            etAccount?.setText(buffer.toString())
                            etAccount?.setSelection(start)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
                val tvPlatform = view.findViewById<TextView>(R.id.tvPlatform)
                var platformPopup: PlatformSelectPopup? = null
                //选择平台
                view.findViewById<View>(R.id.tvPlatform).setOnClickListener {
                    // There is one platform dropdown per reservation popup. It is built on the
                    // first tap and reused after that, so later taps toggle it open and closed.
                    val popup = platformPopup ?: PlatformSelectPopup(activity, tvPlatform).also { platformPopup = it }
                    if (popup.isShowing) {
                        popup.dismiss()
                    } else {
                        // The x offset places the dropdown's left edge 100dp in from the label's
                        // right edge.
                        popup.showAsDropDown(
                            tvPlatform,
                            tvPlatform.width - DeviceUtils.dpToPx(100f),
                            0,
                            0
                        )
                    }
                }
                //选择日期
                view.findViewById<View>(R.id.tvSelectDate).setOnClickListener {
                    showDatePicker(tvSelectDate)
                }
                view.findViewById<View>(R.id.tvCancel).setOnClickListener {
                    this@ActivitiesFragment.popupWindow?.dismiss()
                }
                //点击提交预约信息
                view.findViewById<View>(R.id.tvConfirm).setOnClickListener {
                    // Values are read at tap time, so the latest date label, platform label and
                    // space-free account are submitted.
                    submitSubscribe(
                        tvSelectDate.text.toString(),
                        tvPlatform.text.toString(),
                        etAccount.text.toString()
                    )
                }
            }
            .create()
        this.popupWindow = popupWindow
        popupWindow.showAtLocation(scrollLayout, Gravity.CENTER, 0, 0)
    }

    /**
     * Each tier table holds eight display values aligned by index with PerkTitleTexts. This first
     * one fills tab 0.
     */
    internal object RechargeTier1Texts : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            return arrayOf("2000", "5888", "1000", "5%", "95折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
        }
    }

    internal object RechargeTier2Texts : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            return arrayOf("5000", "8888", "1000", "5%", "9折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
        }
    }

    internal object RechargeTier3Texts : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            return arrayOf("8000", "15888", "1000", "5%", "88折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
        }
    }

    internal object RechargeTier4Texts : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            return arrayOf("10000", "58888", "1000", "10%", "85折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
        }
    }

    internal object RechargeTier5Texts : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            return arrayOf("20000", "88888", "1000", "15%", "8折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
        }
    }

    // drawable resource ids
    internal object ItemIconIds : Function0<IntArray> {
        /**
         * Eight level icons. showVipInfo indexes them with level + 2, covering levels -2 to 5.
         */
        override fun invoke(): IntArray {
            return intArrayOf(R.drawable.bg_lv_not, R.drawable.bg_lv_honor, R.drawable.bg_lv_elite, R.drawable.bg_lv1,
                    R.drawable.bg_lv2, R.drawable.bg_lv3, R.drawable.bg_lv4, R.drawable.bg_lv5)
        }
    }

    // drawable resource ids
    internal object ItemBackgroundIds : Function0<IntArray> {
        /**
         * Row icons used when isJoinClub is false, one per perk index.
         */
        override fun invoke(): IntArray {
            return intArrayOf(R.drawable.icon_welfare_vip1, R.drawable.icon_welfare_vip2, R.drawable.icon_welfare_vip3, R.drawable.icon_welfare_vip4,
                    R.drawable.icon_welfare_vip5, R.drawable.icon_welfare_vip6, R.drawable.icon_welfare_vip7, R.drawable.icon_welfare_vip8)
        }
    }

    internal object PerkTitleTexts : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            // Row titles. Their order fixes which perk sits at indices 5, 6 and 7, the rows
            // SelectAdapter gives actions.
            return arrayOf("等级钻石", "生日钻石", "节日钻石", "钻石加成", "商城折扣", "每日登入获得", "vip客服", "专属推单")
        }
    }

    // drawable resource ids
    internal object SelectedItemBackgroundIds : Function0<IntArray> {
        override fun invoke(): IntArray {
            // Row icons used when isJoinClub is true, one per perk index.
            return intArrayOf(R.drawable.icon_welfare1, R.drawable.icon_welfare2, R.drawable.icon_welfare3, R.drawable.icon_welfare4,
                    R.drawable.icon_welfare5, R.drawable.icon_welfare6, R.drawable.icon_welfare7, R.drawable.icon_welfare8)
        }
    }

    /**
     * Ends the refresh and recomputes membership. It renders only when deposit data exists, then
     * always requests the news list and persists the membership flag.
     */
    inner class VipInfoObserver(view: ActivitiesFragment) : ResultObserver<TDataBean<VIPBean>>(view, false) {
        override fun onSucceed(result: TDataBean<VIPBean>) {
            val activitiesFragment = this@ActivitiesFragment
            activitiesFragment.mRefreshLayout.finishRefresh()
            // Reset first, so a response without a positive level clears membership left over from
            // a previously selected tier.
            activitiesFragment?.isJoinClub = false
            if (result.data != null) {
                if (result!!.data.deposit != null) {
                    if (result!!.data.deposit.thisLevel != null && !TextUtils.isEmpty(result!!.data.deposit.thisLevel)) {
                        val level = result!!.data.deposit.thisLevel.toInt()
                        if (level > 0) {
                            // isJoinClub and vipLevel are set before showVipInfo, so its closing
                            // loadTabItems call draws unlocked rows for members.
                            activitiesFragment?.isJoinClub = true
                            activitiesFragment?.vipLevel = result!!.data.deposit.thisLevel.toInt()
                        }
                    }
                    activitiesFragment?.showVipInfo(result!!.data)
                }
            }

            // Runs even when data or deposit is null. In that case the non-member list is
            // requested and false is stored.
            activitiesFragment.loadDiscountNews(activitiesFragment.isJoinClub)
            SpUtils.putBoolean("isJoinClub", activitiesFragment.isJoinClub)
        }
    }

    /**
     * Fills newsAdapter with one page of news, marking each item with the VIP state the request
     * was made with.
     */
    inner class NewsListObserver internal constructor(view: ActivitiesFragment, private val mIsVip: Boolean) : ResultObserver<TPageList<MultiItemNewsBean>>(view, true) {

        override fun onSucceed(result: TPageList<MultiItemNewsBean>?) {
            val activitiesFragment = this@ActivitiesFragment
            if (result!!.data != null) {
                for (bean in result.data.list.orEmpty()) {
                    bean.setIsVip(mIsVip)
                }
                // A non-empty list replaces the adapter contents on page 1 and is appended on
                // later pages. An empty or missing list clears the adapter and shows the empty
                // layout.
                if (result.data.list != null && result.data.list.size > 0) {
                    if (activitiesFragment.page == 1) {
                        activitiesFragment.newsAdapter.setNewInstance(result.data.list)
                    } else {
                        activitiesFragment.newsAdapter.addData(result.data.list)
                    }
                } else {
                    activitiesFragment.newsAdapter.setNewInstance(null)
                    activitiesFragment.newsAdapter.setEmptyView(R.layout.view_empty)
                }
            } else {
                activitiesFragment.newsAdapter.setNewInstance(null)
                activitiesFragment.newsAdapter.setEmptyView(R.layout.view_empty)
            }
        }
    }

    inner class DismissDialogObserver(view: ActivitiesFragment) : ResultObserver<TDataBean<BaseResult>>(view, false) {
        override fun onSucceed(result: TDataBean<BaseResult>) {
            // popupWindow must be non-null by the time this succeeds, or the !! throws.
            this@ActivitiesFragment.popupWindow!!.dismiss()
            ToastUtils.postShowToast(result.msg.toString())
        }
    }
}
