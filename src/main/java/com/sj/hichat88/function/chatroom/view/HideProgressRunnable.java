/*
 * Runs on the main thread after a video download succeeds: hides the activity's notSaveTag view
 * and shows a saved toast.
 */
package com.sj.hichat88.function.chatroom.view;

import android.view.View;

import com.sj.hichat88.R;

import app.util.ToastUtils;

class HideProgressRunnable implements Runnable {
    final DownloadCallback callback;
    HideProgressRunnable(DownloadCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.activity.findViewById(R.id.notSaveTag).setVisibility(View.GONE);
        ToastUtils.postShowToast("已保存到本地");
    }
}
