package app.chat.util;

import app.util.LogUtils;

import java.io.File;

import ob.f_2;

/**
 * onError logs the message and stack trace. onStart and a(File) do nothing; override them to
 * react.
 */
public class DownloadCallback implements f_2 {

    @Override
    public void onError(Throwable e) {
        LogUtils.logWarn(e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void a(File file) {

    }
}
