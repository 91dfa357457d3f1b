package app.chat.util;

import app.util.LogUtils;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * onError logs the message and stack trace. onStart and onDownloaded(File) do nothing; override
 * them to react.
 */
public class DownloadCallback implements OnCompressListener {

    @Override
    public void onError(int index, Throwable e) {
        LogUtils.logWarn(e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int index, File file) {
        onDownloaded(file);
    }

    public void onDownloaded(File file) {

    }
}
