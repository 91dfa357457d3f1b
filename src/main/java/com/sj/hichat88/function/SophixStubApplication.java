/*
 * Starts the Sophix patch manager as soon as the base context is attached, before normal
 * application start-up, and logs every patch load result it reports. The nested stub class names
 * Apploader as the application that Sophix hands control to.
 */
package com.sj.hichat88.function;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class SophixStubApplication extends SophixApplication {
    private final String logTag = "SophixStubApplication";

    @Keep
    @SophixEntry(Apploader.class)
    static class RealApplicationStub {
    }

    private void initSophix() {
        String appVersion = "1.0.0";
        try {
            // If the package lookup throws, 1.0.0 is used as the version passed to Sophix.
            PackageInfo packageInfo = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            // keep the default version
        }
        final String appId = "YOUR_APP_ID";
        final String appSecret = "YOUR_APP_SECRET";
        final String rsaSecret = "YOUR_RSA_SECRET";
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(appId, appSecret, rsaSecret)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    handlePatchLoadStatus(mode, code, info, handlePatchVersion);
                })
                .initialize();
    }

    private void handlePatchLoadStatus(int mode, int code, String info, int handlePatchVersion) {
        String logStr = "Mode:" + mode + " Code:" + code + " Info:" + info + " HandlePatchVersion:" + handlePatchVersion;
        Log.i(logTag, "阿里热更新回调：" + logStr);
        // Going by the log texts, code 1 is a patch loaded now and code 12 is a patch preloaded
        // that takes effect after restart. Other codes are only logged on the line above.
        if (code == 1) {
            Log.i(logTag, "sophix load patch success!");
        } else if (code == 12) {
            Log.i(logTag, "sophix preload patch success. restart app to make effect.");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext, because getBaseContext and getPackageName in
        // initSophix need the attached context.
        initSophix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
