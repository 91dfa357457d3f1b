/*
 * Downloads an app update package in an IntentService and hands the finished file to the
 * installer. onCreate posts download notification 666 before any intent is handled. onHandleIntent
 * reads the url and versionName extras and starts RetrofitClient's download into the app's APK
 * directory. The callbacks report progress or failure by broadcasting one reused Intent with
 * DownloadDialog's receiver action. On success they cancel the notification, set the static
 * downloadFinished flag and launch installation.
 */
package com.sj.hichat88.function.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.sj.hichat88.R;
import com.sj.hichat88.view.dialog.DownloadDialog;

import java.io.File;

import app.chat.util.AppUpdater;

import app.chat.network.RetrofitClient;

import app.util2.FileUtils;

/**
 * 下载APK服务
 */
public class DownApkService extends IntentService {

    private String versionName;
    /**
     * 用于发送下载进度广播的Intent
     */
    Intent progressIntent;
    /**
     * Used as both channel id and channel name for the download notification on API 26 and above.
     */
    final String channelId = "hi_chat";
    final String channelName = "hi_chat";
    NotificationManager notificationManager;

    public DownApkService() {
        super("DownApkService");
    }

    /**
     * Static, so other components can read whether the last download in this process completed;
     * onFailure2 resets it to false.
     */
    public static boolean downloadFinished = false;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            versionName = intent.getStringExtra("versionName");
            // One Intent is built per request and reused for every broadcast, so extras
            // accumulate. A failure broadcast still carries the last progress values, and each
            // progress broadcast overwrites the same keys.
            progressIntent = new Intent(DownloadDialog.receiverAction);
            String savePath = FileUtils.getApkDir(this);
            try {
                // Exceptions thrown while starting the download are only printed, and no failure
                // broadcast is sent for them.
                startDownload(url, savePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startDownload(String url, String savePath) {
        // The file name joins the fixed prefix and versionName directly. For example, versionName
        // 2.3.1 gives hichat882.3.1.apk, and a null versionName gives hichat88null.apk.
        RetrofitClient.getInstance().downloadFile(url, savePath, "hichat88" + versionName + ".apk", new RetrofitClient.DownloadListener2() {

            @Override
            public void onFailure2() {
                downloadFinished = false;
                progressIntent.putExtra("fail", true);
                getApplicationContext().sendBroadcast(progressIntent);
            }

            @Override
            public void onProgress(long contentLength, int progress) {
                progressIntent.putExtra("progress", progress);
                // Whole megabytes by integer division: 5,767,168 bytes / 1024 / 1024 = 5.5, which
                // is truncated to 5.
                progressIntent.putExtra("maxSize", contentLength / 1024 / 1024);
                progressIntent.putExtra("downloadSize", (float) progress);
                getApplicationContext().sendBroadcast(progressIntent);
            }

            @Override
            public void onSuccess(File file) {
                downloadFinished = true;
                if (notificationManager != null) {
                    notificationManager.cancel(666);
                }
                AppUpdater.installApk(DownApkService.this, file);
            }
        });
    }

    private void showNotification() {
        // Kept in the field so that onSuccess and onDestroy can cancel notification 666.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 8.0及以上
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            //必须设置channelId，否则不会弹出通知栏
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("安装包正在下载...");//这个方法设置的是弹出通知上面的描述
            notificationManager.createNotificationChannel(notificationChannel);
            // The builder is created with the app-name string as its channel, then setChannelId
            // replaces that with hi_chat, the channel just created.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
            builder.setChannelId(channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setTicker(getString(R.string.tip_des))
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("安装包正在下载...")
                    .setWhen(System.currentTimeMillis());
            notificationManager.notify(666, builder.build());
            // 8.0以下
        } else {
            // Below API 26 there are no channels, so priority and visibility are set on the
            // builder itself.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
            builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("安装包正在下载...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis());
            notificationManager.notify(666, builder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is shown once per service instance, at creation, not once per handled
        // intent.
        showNotification();
    }

    @Override
    public void onDestroy() {
        // Removes notification 666 when the service stops, whether or not the download succeeded.
        if (notificationManager != null) {
            notificationManager.cancel(666);
        }
        super.onDestroy();
    }
}
