/*
 * Saves a list of remote files into the app's download directory while a notification shows that
 * saving is under way. onCreate posts the notification. onHandleIntent reads the LocalFile list
 * from the "fileinfos" extra and starts one RetrofitClient download per entry. Each success asks
 * the media scanner to index the file and records the local copy through ChatMessageStore. Each
 * failure sets saveFailed, which onDestroy reads to decide whether to show the success toast, and
 * onDestroy also removes the notification using the id that showNotification posted it under.
 */
package com.sj.hichat88.function.chatroom;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.chat.network.RetrofitClient;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import java.io.File;
import java.util.List;

/**
 * 保存文件
 */
public class SaveFileIntentService extends IntentService {
    /**
     * Used both as the notification channel's id and as its user-visible name on Android 8.0 and
     * later.
     */
    final String channelId = "saveFiles";
    final String notificationTag = "saveFiles";
    private String savePath;
    /**
     * Volatile because download listener callbacks write it and onDestroy reads it, and the two
     * may run on different threads.
     */
    private volatile boolean saveFailed;

    public SaveFileIntentService() {
        super("SaveFileIntentService");
    }

    /**
     * Android 8.0 (API 26) and later need a registered channel before posting, so that branch
     * creates the channel first. Older versions rely on priority and visibility set on the
     * notification itself. Both branches post under id 666.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("文件正在保存...");
            notificationManager.createNotificationChannel(notificationChannel);
            // The builder starts with the app name as its channel id, and setChannelId below
            // replaces it with the registered channel.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),getString(R.string.app_name));
            notificationBuilder.setChannelId(channelId).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo)).setTicker(getString(R.string.save_file_ticker))
                    .setContentTitle(this.getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.icon_notification_small)
                    .setContentText("文件正在保存...")
                    .setWhen(System.currentTimeMillis());
            // Id 666 must match the cancel in onDestroy, or the notification would stay after the
            // service ends.
            notificationManager.notify(666, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),getString(R.string.app_name));
            notificationBuilder.setContentTitle(getString(R.string.app_name)).setContentText("文件正在保存...").setSmallIcon(R.mipmap.icon_notification_small)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo))
                    .setOngoing(false)
                    .setAutoCancel(true)//设置点击后是否消失  false表示不消失
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX)//设置优先级  最高
                    .setWhen(System.currentTimeMillis());

            notificationManager.notify(666, notificationBuilder.build());
        }
    }


    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Posting here rather than per intent means one notification covers every queued intent
        // handled while the service lives.
        showNotification();
    }

    @Override
    public void onDestroy() {
        // notificationManager is only assigned inside showNotification, so this guards a destroy
        // that happens before that assignment.
        if (null != notificationManager){
            notificationManager.cancel(666);
        }
        // Posted when the service stops unless a download has already failed. Downloads finish in
        // the background, so one that fails later shows its own failure toast.
        if (!saveFailed) {
            ToastUtils.postShowToast("已保存");
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The caller must put a serializable List of LocalFile under "fileinfos". This cast is
        // unchecked.
        List<LocalFile> fileInfos = (List<LocalFile>) intent.getSerializableExtra("fileinfos");
        // Resolved once per intent and shared by every download started in the loop below.
        savePath = FileUtils.getDownloadDir(this);
        for (int i = 0; i < fileInfos.size(); i++) {
            saveFile(fileInfos.get(i),i);
        }
    }

    /**
     * index is used only to label the progress and failure log lines.
     */
    private void saveFile(LocalFile localFile,int index) {
        RetrofitClient.getInstance().downloadFile(localFile.getOriginPath(), savePath, localFile.getFileName(),new RetrofitClient.DownloadListener2() {
            @Override
            public void onSuccess(File finishFile) {
                //通知系统图库更新
                Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(android.net.Uri.fromFile(finishFile));
                sendBroadcast(intent);
                // Runs after the scan broadcast is sent and stores the finished File against its
                // LocalFile entry.
                ChatMessageStore.updateLocalFileInfo(localFile, finishFile);
            }

            @Override
            public void onProgress(long progress, int progressInt) {
                LogUtils.logVerbose("文件：" + index+"-------"+"正在下载" + progressInt);
            }

            @Override
            public void onFailure2() {
                // One failure suppresses the success toast in onDestroy for the whole batch, even
                // if other files saved.
                saveFailed = true;
                LogUtils.logVerbose("文件：" + index + "-------" + "下载失败");
                ToastUtils.postShowToast("保存失败");
            }
        });
    }
}
