/*
 * Shows download progress in a dialog that listens, while it is open, for broadcasts sent with the
 * receiverAction action. onCreate inflates the layout, finds the views and then registers the
 * inner receiver. Each broadcast carries a total size, a percentage and a failure flag, which the
 * receiver turns into the size line, the progress bar and an optional error message. dismiss
 * unregisters the receiver and, when outside-touch dismissal was enabled, posts a toast before
 * closing.
 */
package com.sj.hichat88.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.util.ToastUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.view.HBLevelView;

public class DownloadDialog extends Dialog {

    /**
     * Broadcasts reach the receiver only when they are sent with this exact action string.
     */
    public static String receiverAction = "com.sj.hichat88.receiver";

    private TextView sizeText;
    private HBLevelView progressView;
    private MsgReceiver msgReceiver;
    private TextView failText;
    private int downloadedSize;
    private long maxSize;
    private float downloadProgress;
    private boolean cancelable;


    public DownloadDialog(Context context) {
        super(context, R.style.download_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        initViews();
        // Registration comes after initViews, so the receiver never runs before the views it
        // writes to have been found.
        registerMsgReceiver();
    }

    private void initViews() {
        sizeText = findViewById(R.id.tv_size);
        progressView = findViewById(R.id.level_view);
        failText=findViewById(R.id.tv_fail);
    }

    private void registerMsgReceiver() {

        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverAction);
        this.getContext().registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        // This unregisters before the dialog closes, pairing with the registration in onCreate,
        // and only while a receiver is still registered.
        if (msgReceiver != null) {
            this.getContext().unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        if (cancelable) {
            ToastUtils.postShowToast("正在后台下载中");
        }
        super.dismiss();
    }

    /**
     * The same flag allows dismissal by touching outside the dialog and makes every later
     * dismiss() call post the background-download toast, whatever caused the dismissal.
     */
    public void setDismissOnOutsideTouch(boolean cancelable) {
        this.cancelable = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
    }

    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            maxSize = intent.getLongExtra("maxSize", 0);
            downloadProgress = intent.getFloatExtra("downloadSize", 0);
            // downloadSize is read as a percentage of maxSize and the result is truncated to int:
            // maxSize 50 and progress 40.5 give (int) 20.25 = 20, shown as 20/50M.
            downloadedSize = (int) (maxSize * (downloadProgress / 100f));
            if (maxSize == 0 || downloadProgress == 0) {
                sizeText.setText("获取文件大小失败");
            } else {
                sizeText.setText(downloadedSize + "/" + maxSize +"M");
            }
            progressView.setCurrentProgress(downloadProgress);
            progressView.setProgress(0, 100, downloadProgress);
            if (intent.getBooleanExtra("fail",false)){
                failText.setTextColor(Color.RED);
                failText.setGravity(Gravity.LEFT);
                failText.setText("下载失败,请检查您的网络后再试");
            }

        }
    }
}
