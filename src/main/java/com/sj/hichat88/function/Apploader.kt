/*
 * Application class whose onCreate first stores the instance in app. Then, only in the process
 * whose name equals the package name, it opens the database, preloads caches, starts background
 * setup and tracks whether activities are visible, while push setup runs in every process.
 * Background setup runs in an IO coroutine and switches to the main thread only to install the
 * crash handlers. The companion holds shared state and static helpers, among them logTiming, which
 * sends a handled throwable to the crash reporter for logged-in users. The memory callbacks clear
 * or trim Glide caches.
 */
package com.sj.hichat88.function

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import api.AppSession
import com.bumptech.glide.Glide
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.main.MainActivity
import com.sj.hichat88.function.manage.db.DbManager
import com.sj.hichat88.function.manage.db.initSession
import com.sj.hichat88.function.manage.db.logMessage
import com.sj.hichat88.function.manage.db.preloadCache
import com.sj.hichat88.function.manage.db.saveLocalSessionString
import com.sj.hichat88.function.socket.NetWorkStateReceiver
import core.AppHolder
import com.tencent.bugly.crashreport.CrashReport
import app.chat.util.EmoticonManager
import json.JsonUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat.network.RetrofitClient
import app.push.PushManager
import startup.LaunchInitializer
import app.support.ActivityTracker
import app.util.AppInfo
import app.util.CrashHandler
import app.util.DeviceUtils
import app.util.NetworkUtils

class Apploader : Application() {
    /**
     * Created on first use, and onCreate uses it only in the main process, so other processes
     * never build the tracker.
     */
    private val lifecycleLazy = lazy { ActivityTracker() }
    private val lifecycleListener = AppLifecycleListener()

    private fun getLifecycleHelper(): ActivityTracker = lifecycleLazy.value
    companion object {
        /**
         * Assigned at the start of onCreate, so reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: Application
        var activeCount = 1
        /** App flavour; 1 picks the alternative hosts in AppConfig2.initUrls. */
        var appType = 0
        @JvmStatic
        val activeCountLiveData = MutableLiveData<Int>(0)
        fun initDatabase() {
            initSession()
        }

        @JvmStatic
        fun saveChatRooms(newRoom: List<HChatRoom>) {
            saveLocalSessionString(newRoom)
        }

        @JvmStatic
        fun logTiming(errorLocation: String, myNote: String, any: Any?) {
            if (AppSession.getInstance().isLogin()) {
                val accBean = AppSession.getInstance().getUserInfo()
                // The network type is joined straight onto the location with no separator:
                // location "login", note "slow" and id 42 give "<type>login--slow--uid:42".
                var errorInfo = NetworkUtils.getNetworkType().toString() + errorLocation + "--" + myNote + "--uid:" + accBean.id
                if (any != null) {
                    errorInfo += JsonUtils.toJson(any)
                }
                CrashReport.setUserId(accBean.id)
                CrashReport.putUserData(DeviceUtils.getContext(), "info", errorLocation)
                CrashReport.putUserData(DeviceUtils.getContext(), "uid", accBean.id)
                // Never thrown: postCatchedException reports it as a handled exception whose stack
                // trace starts here.
                val throwable = Throwable(errorInfo)
                CrashReport.postCatchedException(throwable)
            }
        }
    }

    private fun delayInit() {
        // The scope is created here and never stored, so the work is tied to no lifecycle and
        // nothing cancels it.
        CoroutineScope(
            SupervisorJob() + Dispatchers.IO + CoroutineName("delayInit")
        ).launch {
            RetrofitClient.getInstance()
            //网络监测
            registerNetworkReceiver()
            LaunchInitializer.init(app)
            EmoticonManager.loadEmoticons()
            // The crash handler and crash reporter are set up on the main thread, only after the
            // IO steps above have finished.
            withContext(Dispatchers.Main) {
                CrashHandler.getInstance().install(app)
                CrashReport.initCrashReport(app, "YOUR_CRASH_APP_ID", false)
            }
        }
    }

    /**
     * Set only by registerNetworkReceiver, which runs inside the delayInit coroutine, so reading
     * it before that point throws.
     */
    lateinit var netWorkStateReceiver: NetWorkStateReceiver
    /*
   封装的网络注册广播
   **/
    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        // The connectivity action is given as a plain string, and screen on and off broadcasts
        // reach only receivers registered at runtime like this one.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        netWorkStateReceiver = NetWorkStateReceiver()
        registerReceiver(netWorkStateReceiver, filter)
    }

    private fun isMainProcess(): Boolean {
        val pid = android.os.Process.myPid()
        val activityManager = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // If more than one entry matches, the last one wins, and if none matches the name stays
        // empty and the check returns false.
        for (processInfo in activityManager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName
            }
        }
        // 获取当前进程名和当前包名是否一致逻辑
        return AppInfo.getPackageName().equals(processName)
    }


    override fun onCreate() {
        super.onCreate()
        // Set first because delayInit and the crash setup read app.
        app = this
        AppHolder.init(this, MainActivity::class.java)
        // Other processes of the app skip the database, caches and visibility tracking, but they
        // still get AppHolder and push setup.
        if (isMainProcess()) {
            DbManager.getInstance().init(this)
            preloadCache()
            initDatabase()
            delayInit()
            /*注册ActivityLifecycleCallbacks*/
            getLifecycleHelper().setVisibilityListener(lifecycleListener)
            // The listener is set before registration, so the first activity callback already has
            // it.
            registerActivityLifecycleCallbacks(getLifecycleHelper())
        }
        PushManager.getInstance().initialize(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // 低内存时清理Glide缓存
        Glide.get(this).clearMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN, sent once the app's UI is no longer visible, empties Glide's
        // memory cache fully, and every level, this one included, is then passed to trimMemory as
        // well.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        // Glide按内存级别释放资源
        Glide.get(this).trimMemory(level)
    }
    /**
     * 自定义生命周期监听器，用于实现ActivityTracker.VisibilityListener接口
     */
    private class AppLifecycleListener : ActivityTracker.VisibilityListener {
        override fun onShown() {
            // 应用回到前台
            logMessage("应用回到前台")
        }

        override fun onHidden() {
            // 应用退到后台
            logMessage("应用退到后台")
            // postValue hands -1 to the main thread, so observers of activeCountLiveData learn
            // that the app went to the background.
            activeCountLiveData.postValue(-1)
        }
    }

}
