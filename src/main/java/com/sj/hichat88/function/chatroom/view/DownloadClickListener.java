/*
 * Handles clicks on the video screen's download tag. It first checks that the file name resolves
 * inside the documents directory, then downloads the activity's video URL into that directory. The
 * DownloadCallback it creates holds this listener, so later steps can reach the activity and the
 * file.
 */
package com.sj.hichat88.function.chatroom.view;

import android.view.View;

import com.sj.hichat88.bean.msg.LocalFile;

import app.chat.network.RetrofitClient;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.util2.FileUtils;

import java.io.File;
import java.io.IOException;

class DownloadClickListener implements View.OnClickListener{
    final ShowChatVideoActivity activity;
    final LocalFile file;
    DownloadClickListener(ShowChatVideoActivity activity, LocalFile file){
        this.activity = activity;
        this.file = file;
    }

    private static boolean isInsideDir(String dir, String fileName){
        if(fileName == null){
            return true;
        }
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            // The appended separator keeps a sibling such as /docs2/x from passing as inside
            // /docs, and a name like ../x.mp4 resolves outside the base and is rejected.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        String rootPath = FileUtils.getDocDir(DeviceUtils.getContext());
        if(!isInsideDir(rootPath, file.getFileName())){
            return;
        }
        ToastUtils.postShowToast("开始下载");
        RetrofitClient.getInstance().downloadFile(activity.videoUrl, rootPath, file.getFileName(), new DownloadCallback(this));
    }
}
