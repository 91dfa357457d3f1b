/*
 * Handles the outcome of a video download started by DownloadClickListener. On success it asks the
 * media scanner to index the new file and binds that file and its duration to the activity's chat
 * message in the store. It then posts a HideProgressRunnable to the main handler, so the view
 * changes happen on the UI thread.
 */
package com.sj.hichat88.function.chatroom.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.sj.hichat88.function.manage.db.ChatMessageStore;

import java.io.File;

import app.chat.network.RetrofitClient;

import app.util.DeviceUtils;

class DownloadCallback implements RetrofitClient.DownloadListener2{
    final DownloadClickListener listener;
    DownloadCallback(DownloadClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onProgress(long currentLength, int progress) {

    }

    @Override
    public void onSuccess(File dest) {
        Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(dest);
        intent2.setData(uri);
        listener.activity.sendBroadcast(intent2);
        //点击下载后把原消息修改绑定
        ChatMessageStore.attachFileToMessage(listener.activity.chatMessage,dest,listener.file.getDuration());
        Handler handler = DeviceUtils.getMainHandler();
        handler.post(new HideProgressRunnable(this));

    }

    @Override
    public void onFailure2() {

    }

}
