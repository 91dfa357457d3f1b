package com.sj.hichat88.function.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.evnetor.baseframe.base.MVPBaseActivity
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.view.maintab.MainActivityTabView
import com.evnetor.baseframe.view.webview.BaseWebViewActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.Subgroup
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.bean.VersionBean
import com.sj.hichat88.bean.even.SchemeEvent
import com.sj.hichat88.bean.even.SocketGroupOpEven
import com.sj.hichat88.bean.even.UpdateConversationEvent
import com.sj.hichat88.function.Apploader
import com.sj.hichat88.function.conversation.TabMessageFragment
import com.sj.hichat88.function.conversation.adapter.ImageAdapter
import com.sj.hichat88.function.conversation.friends.addnew.groupsearchadd.GroupSearchAddActivity
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity
import com.sj.hichat88.function.login.LoginActivity
import com.sj.hichat88.function.main.comment.CommentFragment
import com.sj.hichat88.function.main.tabpushorder.TabPushOrderFragment
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils
import com.sj.hichat88.function.manage.db.SubgroupHelper
import com.sj.hichat88.function.setting.passwordmodify.PasswordModifyActivity
import com.sj.hichat88.function.tabmine.personaldata.accountinfo.AccountInfoActivity
import com.sj.hichat88.view.AssistantFloatButton
import com.sj.hichat88.view.dialog.PermissionDialog
import com.sj.hichat88.view.dialog.ConfirmDialog
import com.taobao.sophix.SophixManager
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import api.ApiRequests
import api.AppSession
import app.chat.network.ResultObserver
import app.intent.IntentKeys
import app.socket.MessageDispatcher
import app.push.PushManager
import app.event.EventMessage
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.permission.PermissionUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.chat.util.AppUpdater
import app.chat.util.MessageNotifier
import app.chat.util.PhoneValidator
import app.util.AppInfo
import app.util.BaseObserver
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.NetworkUtils
import app.util.RxHelper
import app.util.SpUtils
import app.util.ToastUtils
import app.util2.FileUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayDeque
import java.util.Queue

class MainActivity : MVPBaseActivity<MainView, MainPresenter>(), MainView,
    MainActivityTabView.MainActivityAction {
    private var latestVersion: VersionBean? = null
    private val dialogQueue: Queue<Dialog> = ArrayDeque()
    private var assistantFloatButton: AssistantFloatButton? = null
    private var passwordDialog: ConfirmDialog? = null

    private fun addFloatButton() {
        if (AppSession.getInstance().userInfo.accountType == 3) {
            val rootView = findViewById<ViewGroup>(android.R.id.content)
            assistantFloatButton = AssistantFloatButton(this)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
            layoutParams.bottomMargin = DeviceUtils.dpToPx(100f)
            assistantFloatButton!!.layoutParams = layoutParams
            rootView.addView(assistantFloatButton, layoutParams)
        }
    }

    private fun fetchUserInfo() {
        if (AppSession.getInstance().isLogin && NetworkUtils.isNetworkAvailable()) {
            ApiRequests.getUserInfo().subscribeOn(Schedulers.io()).subscribe(object :
                ResultObserver<TDataBean<UserInfo>>(this) {
                override fun handleLoginExpired(bean: TDataBean<UserInfo>) {
                    showNextQueuedDialog()
                }

                override fun onSucceed(value: TDataBean<UserInfo>) {
                    if (value.data != null) {
                        val sessionHolder = AppSession.getInstance()
                        val userInfo = sessionHolder.userInfo
                        userInfo.updatePartInfo(value.data)
                        sessionHolder.saveUserInfo(userInfo)
                        SpUtils.putInt("conversation_sort", value.data.sessionSort)
                        if ("1" == value.data.isPopup && sessionHolder.userInfo.accountType == 3) { // 是否首次弹“编辑资料”
                            AccountInfoActivity.start(this@MainActivity.getActivity())
                        }
                        if (3 == value.data.accountType) {
                            findViewById<MainActivityTabView>(R.id.mainTabView).visibility =
                                View.VISIBLE
                            getFloatButton()?.refreshAssistantInfo()
                        } else {
                            findViewById<MainActivityTabView>(R.id.mainTabView).visibility =
                                View.GONE
                        }
                        SpUtils.putBoolean(
                            "isPwdExpire", value.data.pwdStatus == 1
                        ) // 记录是有密码过期
                        if (value.data.pwdStatus != 0) {
                            val force = value.data.pwdStatus == 3 || value.data.pwdStatus == 1
                            val builder: ConfirmDialog.ConfirmDialogBuilder =
                                ConfirmDialog.ConfirmDialogBuilder(this@MainActivity)
                            if (force) {
                                builder.setCancelable(false).setPositiveText(R.string.tv_new_modify)
                            } else {
                                builder.setMessage(R.string.update_remind)
                                    .setMessageColor(DeviceUtils.getColor(R.color.text_black_h))
                                    .setPositiveText(R.string.comfirm_to_modify)
                            }
                            passwordDialog = builder
                                .setTitle(R.string.please_reset_pwd)
                                .setNegativeText(R.string.cancel_positioning)
                                .setNegativeColor(DeviceUtils.getColor(R.color.text_black_h))
                                .setCanceledOnTouchOutside(false)
                                .setNegativeListener {
                                    passwordDialog?.dismiss()
                                }.setPositiveListener {
                                    val intent = Intent(
                                        this@MainActivity,
                                        PasswordModifyActivity::class.java
                                    )
                                    intent.putExtra(
                                        "can_go_back",
                                        if (value.data.pwdStatus == 2) 0 else 1
                                    )
                                    startActivity(intent)
                                    if (force) {
                                        finish() // 強制退出App
                                    }
                                }.build()
                            val dialog = passwordDialog
                            if (dialog != null) {
                                if (dialogQueue.isEmpty()) {
                                    dialog.show()
                                } else {
                                    dialogQueue.add(dialog)
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    showNextQueuedDialog()
                }
            })
        }
    }

    private fun showAdDialog(list: List<BannersBean?>) {
        val dialog = Dialog(getActivity(), R.style.DialogFullscreen)
        val view = View.inflate(getActivity(), R.layout.dialog_ad, null)
        dialog.setContentView(
            view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val ivClose = view.findViewById<View>(R.id.iv_close)
        ivClose.setOnClickListener {
            dialog.dismiss()
            showNextQueuedDialog()
        }
        val banner = view.findViewById<Banner<BannersBean, ImageAdapter>>(R.id.banner)
        banner.setAdapter(ImageAdapter(list))
        banner.setIntercept(false)
        banner.setIndicator(CircleIndicator(getActivity()))
        banner.start()
        banner.setOnBannerListener { data, _ ->
            if (data != null) {
                val bannersBean = data
                if (!TextUtils.isEmpty(bannersBean.pointUrl)) {
                    val intent = Intent(getActivity(), BaseWebViewActivity::class.java)
                    intent.putExtra("title", bannersBean.name)
                    intent.putExtra("url", bannersBean.pointUrl)
                    startActivity(intent)
                }
            }
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        if (dialogQueue.isEmpty()) {
            dialog.show()
        } else {
            dialogQueue.add(dialog)
        }
    }

    private fun loadData() {
        fetchUserInfo()
        mPresenter.loadDeleteMsgs()
        mPresenter.loadSubgroups()
        mPresenter.loadSubgroupList()
        mPresenter.loadFriendList()
        mPresenter.loadNewFriendCount()
        mPresenter.loadNewGroupCount()
        updateUnreadBadge()
        mPresenter.syncDeleteMsgs()
        mPresenter.loadAccountPrivacy()
        mPresenter.loadBanners()
        val versionCode = AppInfo.getVersionCode()
        mPresenter.checkVersion(versionCode.toInt())
    }

    /**
     * 处理二维码扫描内容
     *
     * @param event
     */
    private fun handleScheme(event: SchemeEvent) {
        if ("group" == event.type) {// 加入群聊
            mPresenter.loadGroupInfo(event.data, "", event.timeCode)
        } else if ("private" == event.type) { // 私聊
            mPresenter.loadFriendInfo(event.data, "4")
        }
    }

    /**
     * 更新底部聊天会话未读数
     */
    private fun updateUnreadBadge() {
        Observable.create { emitter: ObservableEmitter<Int> ->
            var totalUnreadCount = 0
            val rooms = ChatRoomDbUtils.getAllRooms()
            if (rooms != null) {
                for (room in rooms) {
                    if (room.shieldMark != 1) {
                        totalUnreadCount += room.unreadNum
                    }
                }
            }
            emitter.onNext(totalUnreadCount)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(totalUnreadCount: Int) {
                    findViewById<MainActivityTabView>(R.id.mainTabView).pointFriend.visibility =
                        if (SpUtils.getInt("friend_red_point_count", 0) > 0) View.VISIBLE else View.GONE
                    if (totalUnreadCount > 0) {
                        findViewById<MainActivityTabView>(R.id.mainTabView).pointConversation
                            .setVisibility(View.VISIBLE)
                        if (totalUnreadCount < 99) {
                            findViewById<MainActivityTabView>(R.id.mainTabView).pointConversation
                                .setText(totalUnreadCount.toString())
                        } else {
                            findViewById<MainActivityTabView>(R.id.mainTabView).pointConversation
                                .setText("...")
                        }
                    } else {
                        findViewById<MainActivityTabView>(R.id.mainTabView).pointConversation
                            .setVisibility(View.GONE)
                    }
                }

                override fun onError(e: Throwable) {
                    findViewById<MainActivityTabView>(R.id.mainTabView).pointConversation
                        .setVisibility(View.GONE)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 引导页
     */
    private fun showGuideIfNeeded() {
        if (AppSession.getInstance().userInfo.accountType != 1 && !SpUtils.getBoolean(
                "first_show_guide", false
            )
        ) {
            SpUtils.putBoolean("first_show_guide", true)
            val rootView = findViewById<ViewGroup>(android.R.id.content)
            val inflate = DeviceUtils.inflate(R.layout.dialog_guide_m6)
            inflate.findViewById<ImageView>(R.id.iv_guide_close).setOnClickListener {
                rootView.removeView(inflate)
            } //设置全屏
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            inflate.layoutParams = layoutParams
            rootView.addView(inflate, layoutParams)
        }
    }

    /**
     * 处理二维码链接
     *
     * @param data
     */
    private fun handleSchemeUrl(data: String) {
        if (TextUtils.isEmpty(data)) return
        try {
            val query = data.substring(data.indexOf("?") + 1)
            val split = query.split("&".toRegex()).toTypedArray()
            var type = ""
            var accountId = ""
            var groupNum = ""
            var code = ""
            for (i in split.indices) {
                if (split[i].contains("type")) {
                    type = split[i].substring(split[i].indexOf("=") + 1)
                }
                if (split[i].contains("accountId")) {
                    accountId = split[i].substring(split[i].indexOf("=") + 1)
                }
                if (split[i].contains("code")) {
                    code = split[i].substring(split[i].indexOf("=") + 1)
                }
                if (split[i].contains("groupNum")) {
                    groupNum = split[i].substring(split[i].indexOf("=") + 1)
                }
            }
            if (TextUtils.isEmpty(type)) { //不是APP链接为空时就普通的二维码处理
                FileUtils.handleScanResult(this, data)
            }
            if ("private" == type) {
                if (TextUtils.isEmpty(accountId)) {
                    FileUtils.handleScanResult(this, data)
                } else {
                    mPresenter.loadFriendInfo(accountId, "4")
                }
            } else if ("group" == type) {
                mPresenter.loadGroupInfo(groupNum, "", code)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileUtils.handleScanResult(this, data)
        }
    }

    //------------------------------------------------------------------------------
    // MainView interface
    override fun showBanners(value: List<BannersBean>) {
        showAdDialog(value) //广告弹框
    }

    override fun showGroupInfo(value: GroupInfo) {
        if (value.searchFlag == 0) {
            ToastUtils.showResToast(R.string.group_has_been_disbanded)
        }
        val intent = Intent(this, GroupSearchAddActivity::class.java)
        intent.putExtra("GroupSearchInfo", value)
        startActivity(intent)
    }

    override fun selectTab(index: Int) {
        if (AppSession.getInstance().userInfo.accountType == 3) {
            assistantFloatButton?.let {
                assistantFloatButton!!.setButtonVisible(index != 0)
            }
        }
    }

    override fun showNewGroupCount(count: Int) {
        if (count == 0) return
        SpUtils.putInt("group_red_point_count", count)
        EventBus.getDefault().post(EventMessage<Any>(3000))
    }

    //------------------------------------------------------------------------------

    fun getFloatButton(): AssistantFloatButton? {
        return assistantFloatButton
    }

    fun updateTabBadge(partner: Int) {
        if (AppSession.getInstance().userInfo.accountType == 3) {
            findViewById<MainActivityTabView>(R.id.mainTabView)?.let {
                findViewById<MainActivityTabView>(R.id.mainTabView).checkTab(partner)
            }
        }
    }

    //------------------------------------------------------------------------------

    override fun showNewFriendCount(count: Int) {
        if (count == 0) return
        SpUtils.putInt("friend_red_point_count", count)
        EventBus.getDefault().post(EventMessage<Any>(10004))
    }

    fun showNextQueuedDialog() {
        val dialog = dialogQueue.poll()
        dialog?.show()
    }

    //------------------------------------------------------------------------------

    override fun showVersion(value: VersionBean) {
        val currVersionCode = AppInfo.getVersionCode().toInt()
        val currentVersion = if (currVersionCode == 0) 44 else currVersionCode // 当前版本号
        if (currentVersion < value.versionCode) {
            latestVersion = value
            AppUpdater.checkUpdate(this@MainActivity, value)
        }
    }

    //------------------------------------------------------------------------------

    // MainView interface

    override fun showSubgroupList(value: List<Subgroup>) {
        RxHelper.subscribe<Any>({
            SubgroupHelper.saveSubgroups(value, 0)
        }, object : BaseObserver<Any?>() {
            override fun onComplete() {
                EventBus.getDefault().post(EventMessage<Any>(2004))
                EventBus.getDefault().post(EventMessage<Any>(2003))
                mPresenter.scheduleFriendCycleCleanup()
            }
        })
    }

    override fun showFriendInfo(friendInfo: FriendInfo?) {
        if (friendInfo != null) {
            if (friendInfo.friendId.equals(AppSession.getInstance().userInfo.id)) {
                ToastUtils.showResToast(R.string.text_info_cannot_add_your_account)
            } else {
                NewFriendDetailsActivity.startFromFriend(getActivity(), friendInfo, 3)
            }
        } else {
            ToastUtils.showResToast(R.string.text_account_not_exist)
        }
    }

    override fun showSubgroups(groups: List<Subgroup>) {
        RxHelper.subscribe<Any>({
            SubgroupHelper.saveSubgroups(groups, 1)
        }, object : BaseObserver<Any?>() {
            override fun onComplete() {
                EventBus.getDefault().post(EventMessage<Any>(2010))
                mPresenter.scheduleGroupCycleCleanup()
            }
        })
    }

    fun initView() {
        addFloatButton()
        findViewById<MainActivityTabView>(R.id.mainTabView).setupTabs(
            getSupportFragmentManager(), R.id.fl_main, this
        )
        findViewById<MainActivityTabView>(R.id.mainTabView).visibility =
            if (AppSession.getInstance().userInfo.accountType == 3) View.VISIBLE else View.GONE
        showGuideIfNeeded()
    }

    //------------------------------------------------------------------------------
    // Main Activity

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            showNextQueuedDialog()
        }
        if (resultCode == RESULT_OK && requestCode == 10086 && latestVersion == null) {
            ToastUtils.showResToast(R.string.tips_update_tips)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(false)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        if (savedInstanceState != null) {
            findViewById<MainActivityTabView>(R.id.mainTabView).removeFragments(
                getSupportFragmentManager(),
                arrayOf<String>(
                    "TabMessageFragment", "TabDiscountFragment",
                    "TabPushOrderFragment", "CommentFragment", "ActivitiesFragment"
                )
            )
        }
        initView()
        loadData()
        PushManager.getInstance().onAppStart()
        SophixManager.getInstance().queryAndLoadNewPatch()
        if (!DeviceUtils.isNotificationEnabled(this)
            && !SpUtils.getBoolean(
                "show_NOTIFICATION",
                false
            )
        ) {
            dialogQueue.add(PermissionDialog.showNotificationPermission(this))
        }
        if (PermissionUtils.checkPermission(this)) {
            Log.e("lqb", "有悬浮窗权限")
            if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || PhoneValidator.isHuaweiHarmonyOs()) {
                Log.e("lqb", "华为暂不使用伪前台透明小像素手段，怕被标记为流氓应用")
            } else {
                EasyFloat.dismiss("keep_heart_beat_view")
                EasyFloat.with(Apploader.app)
                    .setLayout(R.layout.layout_keep_heart_beat_view)
                    .setShowPattern(ShowPattern.BACKGROUND)
                    .setTag("keep_heart_beat_view")
                    .show()
            }
        } else if (!SpUtils.getBoolean("float_permission", false)) {
            dialogQueue.add(PermissionDialog.showFloatPermission(this))
        }
        Looper.myQueue().addIdleHandler {
            showNextQueuedDialog()
            false
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        EasyFloat.dismiss("keep_heart_beat_view")
        LogUtils.d("MainActivity被销毁，去掉透明保活view")
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(even: EventMessage<*>) {
        when (even.type) {
            59 -> updateUnreadBadge()
            78 -> handleSchemeUrl(even.stringData)
            170 -> {
                val intent2 = Intent(this, MainActivity::class.java)
                intent2.putExtra(IntentKeys.switchPlatform, true)
                startActivity(intent2)
            }

            3000 -> updateUnreadBadge()
            165 -> {
                if (!AppSession.getInstance().isLogin) {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra(IntentKeys.isLoginOut, true)
                    intent.putExtra(
                        "EXTRA_LOGIN_COOKIE_INVALID_INFO",
                        even.stringData
                    )
                    startActivity(intent)
                }
            }

            166 -> {
                val intent1 = Intent(this, MainActivity::class.java)
                intent1.putExtra(IntentKeys.isLowMemory, true)
                startActivity(intent1)
            }

            211 -> updateTabBadge(2)
            212 -> updateTabBadge(3)
            10003, 10004, 10005 -> updateUnreadBadge()
            10006 -> if (even.booleanValue) {
                mPresenter.checkVersion(AppInfo.getVersionCode().toInt())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(event: UpdateConversationEvent) {
        if (event.chatRoom != null) {
            updateUnreadBadge()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {  // 模拟Home键点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            home.addCategory(Intent.CATEGORY_HOME)
            if (home.resolveActivity(packageManager) == null) { // 没有接受者处理 不用了
                return super.onKeyDown(keyCode, event)
            }
            try {
                startActivity(home)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true // 不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.getBooleanExtra(IntentKeys.switchPlatform, false)) {
                loadData()
            } else if (intent.getBooleanExtra(IntentKeys.isLoginOut, false)) {
                finish()
                val info = intent.getStringExtra("EXTRA_LOGIN_COOKIE_INVALID_INFO")
                LoginActivity.start(this, info)
            } else if (intent.getBooleanExtra(IntentKeys.isLowMemory, false)) {
                MessageDispatcher.getInstance().disconnectSocket()
                finish()
            } else {
                handleIntent(intent)
            }
        }
    }

    private fun handleIntent(intent: Intent) {
    }

    override fun onResume() {
        super.onResume()
        MessageNotifier.cancelAllNotifications(this)
    }



    //  MainActivityTabView.MainActivityAction interface

    override fun createFragment(type: Int): LazyBaseFragment {
        return when (type) {
            0 -> {
                TabMessageFragment.newInstance(1)
            }

            1 -> {
                TabDiscountFragment.newInstance()
            }

            2 -> {
                TabPushOrderFragment.newInstance()
            }

            3 -> {
                CommentFragment.newInstance()
            }

            4 -> {
                ActivitiesFragment.newInstance()
            }

            else -> {
                CommentFragment.newInstance()
            }
        }
    }

    override val activity2: BaseActivity
        get() = this

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventTrans(event: SchemeEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        DeviceUtils.postToMainDelayed({
            handleScheme(event)
        }, 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(even: SocketGroupOpEven) {
        when (even.evenName) {
            10007, 10010 -> updateUnreadBadge()
        }
    }

}
