/*
 * Shows the signed-in user's profile screen and its menu rows, and lets the user check for an
 * update and upload a crash log. initData first fills the screen from the user stored in
 * AppSession. It then asks PersonalCenterPresenter for fresh user info and app config, and the
 * presenter answers through updateUserInfo and onVersionLoaded. Accounts of type 3 keep the
 * exchange rows and get per-source-flag rules, while all other accounts have those rows hidden.
 * The log upload is a chain of two requests: the file is uploaded first, then its download path is
 * submitted, and UploadLogCallback finishes the chain.
 */
package com.sj.hichat88.function.tabmine

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import api.AppSession
import api.ApiRequests
import app.chat.network.AppConfig2
import app.chat.network.ResultObserver
import app.chat.util.AppUpdater
import app.glide.ImageLoader
import app.util.AppInfo
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.ToastUtils
import app.util2.FileUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.view.roundimage.RoundedImageView
import com.evnetor.baseframe.view.webview.BaseWebViewActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.UserInfo
import com.sj.hichat88.bean.VersionBean
import com.sj.hichat88.bean.msg.LocalFile
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity
import com.sj.hichat88.function.hb.ExchangeBlackBeanActivity
import com.sj.hichat88.function.hb.MyBlackBeanActivity
import com.sj.hichat88.function.hb.RewardActivity
import com.sj.hichat88.function.main.DecorateActivity
import com.sj.hichat88.function.main.tabexchange.RedemptionCenterActivity
import com.sj.hichat88.function.setting.SettingActivity
import com.sj.hichat88.function.tabmine.personaldata.EditPersonalDataActivity
import contract.PersonalCenterView
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 个人中心
 */
class PersonalCenterActivity : MVPBaseActivity<PersonalCenterView, PersonalCenterPresenter>(),
    View.OnClickListener,
    PersonalCenterView {

    /**
     * Acts only when the server's version code is higher than the installed one, e.g. installed 50
     * and server 52 stores the bean and starts AppUpdater, while 52 against 52 does nothing and
     * shows no message.
     */
    override fun onVersionLoaded(data: VersionBean) {
        var appVersion = AppInfo.getVersionCode().toInt()
        if (appVersion < data.versionCode) {
            versionBean = data
            AppUpdater.checkUpdate(this, versionBean);
        }
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Assigned only in onVersionLoaded, so reading it before a newer version has been reported
     * throws UninitializedPropertyAccessException.
     */
    lateinit var versionBean: VersionBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These enter animations mirror the reversed pair used in finish, so the screen slides in
        // from the right and leaves the same way.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        setIsLoadTitleBar(false)
        // Paired with the unregister in onDestroy, so events reach onEventTrans only while the
        // activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_personal_center_ui)
        initView()
        initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the front, so changes made in the screens it opens
        // show up on return. On first start these two requests run twice, once from initData in
        // onCreate and once here.
        mPresenter.loadUserInfo()
        mPresenter.loadAppConfig()
    }

    /**
     * 接受消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTrans(msg: EventMessage<*>) {
        // Events of type 11 or 4 redraw the screen from the stored session user and request fresh
        // data again. Type 3000 and every other type are ignored.
        when (msg.type) {
            3000 -> {
            }
            11, 4 -> {
                initData();
            }
        }
    }

    private lateinit var pushNoticeView: TextView

    fun initView() {
        // pushNoticeView is lateinit, so initView must run before anything touches it.
        pushNoticeView = findViewById(R.id.tvPushNotice)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRewardArea).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.ivUser).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlUser).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRowSetting).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRowAbout).setOnClickListener(this)
        findViewById<TextView>(R.id.tvActivityApplyRecords).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddress).setOnClickListener(this)
        findViewById<TextView>(R.id.tvExchange).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlHd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRedemptionCenter).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUploadLog).setOnClickListener(this)
        pushNoticeView.setOnClickListener(this)
    }

    /**
     * Draws only from the cached AppSession user, with no network wait, and then asks the
     * presenter for live data that later arrives through updateUserInfo. The update row's listener
     * is attached here rather than in initView.
     */
    fun initData() {
        ImageLoader.loadUrlWithPlaceholder(
            AppSession.getInstance().userInfo.avatar, R.drawable.icon_touxiang
        ).into(findViewById<RoundedImageView>(R.id.ivUser))
        findViewById<TextView>(R.id.tvName).text = AppSession.getInstance().userInfo.username
        findViewById<TextView>(R.id.tvPhone).text =
            getString(R.string.str_id_hao_ma) + ":" + AppSession.getInstance().userInfo.sosoNo
        LogUtils.logVerbose(AppInfo.getVersionName().toString())

        findViewById<TextView>(R.id.tvVersion).text =
            "当前版本V" + AppInfo.getVersionName().toString()
        findViewById<TextView>(R.id.tvBsNum).text = AppSession.getInstance().userInfo.diamonds
        findViewById<TextView>(R.id.tvRowUpdate).setOnClickListener(this);
        // Only account type 3 keeps the exchange-related rows and dividers, and their final state
        // is left to applyExchangeVisibility. Every other type hides all nine views.
        if (AppSession.getInstance().userInfo.accountType == 3) {
            applyExchangeVisibility(AppSession.getInstance().userInfo.sourceFlag)
        } else {
            findViewById<TextView>(R.id.tvRedemptionCenter).visibility = View.GONE
            findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.GONE
            findViewById<TextView>(R.id.tvAddress).visibility = View.GONE
            findViewById<TextView>(R.id.tvRewardArea).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlHd).visibility = View.GONE
            findViewById<View>(R.id.v_1).visibility = View.GONE
            findViewById<View>(R.id.v_2).visibility = View.GONE
            findViewById<View>(R.id.v_3).visibility = View.GONE
            findViewById<View>(R.id.vRedemptionCenter).visibility = View.GONE
        }
        mPresenter.loadUserInfo()
        mPresenter.loadAppConfig()
    }

    /**
     * Callers pass the stored session user after saving it, which applyExchangeVisibility reads
     * as well.
     */
    override fun updateUserInfo(data: UserInfo) {
        // Repeats initData's drawing from the passed user, but leaves the version label and the
        // update row untouched.
        ImageLoader.loadUrlWithPlaceholder(
            data.avatar, R.drawable.icon_touxiang
        ).into(findViewById<RoundedImageView>(R.id.ivUser))
        findViewById<TextView>(R.id.tvName).text = data.username
        findViewById<TextView>(R.id.tvPhone).text =
            getString(R.string.str_id_hao_ma) + ":" + data.sosoNo
        findViewById<TextView>(R.id.tvBsNum).text = data.diamonds
        // The only view this class ever sets back to VISIBLE is tvActivityApplyRecords, for flags
        // 8 and 1. Any other row hidden once stays hidden while this activity lives.
        if (data.accountType == 3) {
            applyExchangeVisibility(data.sourceFlag)
        } else {
            findViewById<TextView>(R.id.tvRedemptionCenter).visibility = View.GONE
            findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.GONE
            findViewById<TextView>(R.id.tvAddress).visibility = View.GONE
            findViewById<TextView>(R.id.tvRewardArea).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlHd).visibility = View.GONE
            findViewById<View>(R.id.v_1).visibility = View.GONE
            findViewById<View>(R.id.v_2).visibility = View.GONE
            findViewById<View>(R.id.v_3).visibility = View.GONE
            findViewById<View>(R.id.vRedemptionCenter).visibility = View.GONE
        }
    }

    /**
     * Flags "8" and "1" show the apply-records row and hide the reward area, rlHd and v_1. Flag
     * "9" hides the redemption center, its divider, the apply-records row and v_2. Any other flag
     * leaves the layout as it is.
     */
    private fun applyExchangeVisibility(sourceFlag: String) {
        // The visibility always follows the stored user's source flag
        when (AppSession.getInstance().userInfo.sourceFlag) {
            "8" -> {
                // For flag 8, the redemption center is hidden only when isShowExchangeHt is 1.
                // Otherwise its visibility is left as it was.
                if (AppSession.getInstance().userInfo.isShowExchangeHt == 1) {
                    findViewById<TextView>(R.id.tvRedemptionCenter).visibility = View.GONE
                    findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRewardArea).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlHd).visibility = View.GONE
                findViewById<View>(R.id.v_1).visibility = View.GONE
            }
            "1" -> {
                if (AppSession.getInstance().userInfo.isShowExchangeWz == 1) {
                    findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRewardArea).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlHd).visibility = View.GONE
                findViewById<View>(R.id.v_1).visibility = View.GONE
            }
            "9" -> {
                findViewById<TextView>(R.id.tvRedemptionCenter).visibility = View.GONE
                findViewById<View>(R.id.vRedemptionCenter).visibility = View.GONE
                findViewById<TextView>(R.id.tvActivityApplyRecords).visibility = View.GONE
                findViewById<View>(R.id.v_2).visibility = View.GONE
            }
        }
    }

    override fun onClick(view: View?) {
        // A click for which DeviceUtils.isFastClick() returns true is dropped before any branch
        // runs. A null view matches no branch.
        if (DeviceUtils.isFastClick()) return
        when (view?.id) {
            R.id.ivClose -> {
                finish()
            }
            R.id.tvRowUpdate -> {
                var nowVersion = AppInfo.getVersionCode().toInt()
                // A version code of 0 is replaced by the fixed value 44 before the version request
                // is sent.
                if (nowVersion == 0) {
                    nowVersion = 44
                }
                mPresenter.loadVersion(nowVersion)
            }
            R.id.tvUploadLog -> {
                uploadCrashLog()
            }
            R.id.ivUser, R.id.rlUser -> {
                EditPersonalDataActivity.start(this)
            }
            R.id.tvRedemptionCenter -> {
                val intent = Intent(this, RedemptionCenterActivity::class.java)
                startActivity(intent)
            }
            R.id.tvExchange -> {
                val intent = Intent(this, ExchangeBlackBeanActivity::class.java)
                startActivity(intent)
            }
            R.id.tvRewardArea -> {
                val intent = Intent(this, RewardActivity::class.java)
                startActivity(intent)
            }
            R.id.rlHd -> {
                val intent = Intent(this, MyBlackBeanActivity::class.java)
                startActivity(intent)
            }
            R.id.tvAddress -> {
                // The URL is built by plain concatenation, e.g. uid 123 and flag 8 give
                // discountUrl followed by "address?uid=123&sourceFlag=8".
                var url: String =
                    AppConfig2.discountUrl + "address" + "?uid=" + AppSession.getInstance().userInfo.userCenterId + "&sourceFlag=" + AppSession.getInstance().userInfo.sourceFlag;
                val intent = Intent(this, ActivityLinksWebViewActivity::class.java)
                intent.putExtra("title", "收货地址")
                intent.putExtra("url", url)
                startActivity(intent)
            }
            R.id.tvActivityApplyRecords -> {
                openApplyRecords(
                    AppSession.getInstance().userInfo.userCenterId,
                    AppSession.getInstance().userInfo.sourceFlag
                )
            }
            R.id.tvRowAbout -> {
                val intent = Intent(this, BaseWebViewActivity::class.java)
                intent.putExtra("title", getString(R.string.str_about))
                intent.putExtra("url", AppConfig2.h5Url + AppConfig2.aboutPage)
                startActivity(intent)
            }
            R.id.tvRowSetting -> {
                SettingActivity.startSettingActivity(this)
            }
            R.id.tvPushNotice -> {
                DecorateActivity.start(this, EditPushNoticeFragment::class.java, null)
            }
        }
    }

    /**
     * 打开申请记录
     */
    fun openApplyRecords(centerId: String, sflg: String) {
        // Uses the same scheme as the address link, with the path "record" and the given ids, e.g.
        // "record?uid=123&sourceFlag=1".
        val url = AppConfig2.discountUrl + "record?uid=" + centerId + "&sourceFlag=" + sflg
        val intent = Intent(getActivity(), ActivityLinksWebViewActivity::class.java)
        intent.putExtra("title", "申请记录")
        intent.putExtra("url", url)
        startActivity(intent)
    }

    fun hasStorageAccess(): Boolean {
        // On API 30 and up this returns true only when all-files access has been granted. On older
        // versions it always returns true.
        return if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager() else true
    }

    private fun uploadCrashLog() {
        // There is one log file per year, named crash-<four-digit year>.txt, so only the current
        // year's file is ever found.
        var name = "crash-" + SimpleDateFormat("yyyy").format(Date()) + ".txt"
        // With storage access the debug log folder is used. Without it, the app's internal files
        // folder is used, with a separator appended so that the name can be concatenated.
        var path =
            if (hasStorageAccess()) FileUtils.getDebugLogDir(this) else filesDir.absolutePath + File.separator;
        var file = File(path + name)
        // When no file exists, the user gets a toast and no request is made or loading dialog
        // shown.
        if (!file.exists()) {
            ToastUtils.postShowToast("暂无需要上报的日志")
            return
        }
        // The loading dialog stays up across both requests. Every end path hides it: the failure
        // branches here, or UploadLogCallback after the second request.
        showLoadingDialog()
        ApiRequests.uploadFileWithMeta(file, "", "3", "", file.name, null)
            .subscribe(object : ResultObserver<TDataBean<List<LocalFile>>>(this) {
                override fun onSucceed(bean: TDataBean<List<LocalFile>>) {
                    // A null or empty result list ends the chain with an error toast and no submit
                    // request.
                    if (bean.data == null || bean.data.isEmpty()) {
                        hideLoadingDialog()
                        ToastUtils.postShowToast("上传出错，请联系管理员")
                        return;
                    }
                    // Only the first uploaded file's downloadPath is submitted.
                    ApiRequests.submitLogs(bean.data[0].downloadPath, "")
                        .subscribe(UploadLogCallback(this@PersonalCenterActivity))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoadingDialog()
                    ToastUtils.postShowToast("上传出错，请联系管理员," + e.message)
                }

                override fun handleLoginExpired(bean: TDataBean<List<LocalFile>>) {
                    hideLoadingDialog()
                    ToastUtils.postShowToast("上传出错，请联系管理员")
                }
            })
    }

    /**
     * Holds the activity so it can close that activity's loading dialog. Success shows a toast,
     * while errors and an expired login are only logged and give the user no message.
     */
    class UploadLogCallback(private val activity: PersonalCenterActivity) :
        ResultObserver<TDataBean<BaseResult>>(activity) {
        override fun onSucceed(bean: TDataBean<BaseResult>) {
            ToastUtils.postShowToast("上传成功")
            activity.hideLoadingDialog()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            activity.hideLoadingDialog()
            LogUtils.logError("/chat/api/account/recordLog接口请求出错，${e.message}")
        }

        override fun handleLoginExpired(bean: TDataBean<BaseResult>) {
            activity.hideLoadingDialog()
            LogUtils.logError("/chat/api/account/recordLog接口请求出错")
        }
    }
}
