package com.sj.hichat88.function.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;

import app.intent.IntentKeys;

import app.util.ToastUtils;

import common.OrientationListener;

/**
 * Plays a chat video from a message or a local file. Tilting the device seeks, and turning it back
 * upright resumes.
 */
public class ShowChatVideoActivity extends BaseActivity implements View.OnClickListener, OrientationListener.Callback {
    String videoUrl;
    ChatMessage chatMessage = null;
    private LocalFile localFile;
    public static void start(Context context, ChatMessage message) {
        if (message != null) {
            Intent intent = new Intent(context, ShowChatVideoActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(IntentKeys.messageItem, message);
            context.startActivity(intent);
        } else {
            ToastUtils.postShowToast("视频数据缺失");
        }
    }

    public static void startWithLocalFile(Context context, LocalFile file) {
        // A null file starts nothing and, unlike start, shows no toast.
        if (file != null) {
            Intent intent = new Intent(context, ShowChatVideoActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("LocalFile", file);
            context.startActivity(intent);
        }
    }

    JzvdStd videoView;

    private void initView() {
        videoView = (JzvdStd) findViewById(R.id.jz_video);
        videoView.setUp(videoUrl, "", 0);
        videoView.startVideo();

        OrientationListener.getInstance(this.getApplicationContext()).setCallback(this);
    }


    private void showDownloadButton(LocalFile lf){
        findViewById(R.id.notSaveTag).setVisibility(View.VISIBLE);
        findViewById(R.id.notSaveTag).setOnClickListener(new DownloadClickListener(this,lf));
    }
    /**
     * A message takes priority over a local file. The message's first file info gives the URL.
     * Without file info, the business body is parsed; if it yields a file, its download path is
     * played and the download button is shown. With neither extra the screen shows a toast and
     * closes.
     */
    private void readExtras() {
        chatMessage = (ChatMessage) getIntent().getSerializableExtra(IntentKeys.messageItem);
        localFile = (LocalFile) getIntent().getSerializableExtra("LocalFile");
        if (chatMessage != null) {
            if(chatMessage.getFileInfo() != null && chatMessage.getFileInfo().size()>0){
                videoUrl = chatMessage.getFileInfo().get(0).getOriginPath();
            }else {
                LocalFile lf = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(),LocalFile.class);
                if(lf != null){
                    videoUrl = lf.getDownloadPath();
                    showDownloadButton(lf);
                }
            }
        } else if (localFile != null) {
            videoUrl = localFile.getOriginPath();
        } else {
            ToastUtils.postShowToast("视频数据缺失");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when Jzvd.d() returns true.
        if (Jzvd.d()) return;
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setStateBarBaseColor(R.color.black);
        setContentView(R.layout.activity_show_chat_video);
        readExtras();
        initView();

        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is a singleton, so clearing the callback drops its reference to this
        // activity.
        OrientationListener.getInstance(this.getApplicationContext()).setCallback(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationListener.getInstance(this).disable();
        Jzvd.G();
    }


    @Override
    protected void onResume() {
        super.onResume();
        OrientationListener.getInstance(ShowChatVideoActivity.this).enable(this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onOrientationChanged(int orientation) {
        // Nothing happens when b is 2. Degrees 45 to 315 inclusive take the seek branch; 0 to 44
        // and above 315 take the resume branch. At exactly 45 it seeks, and at 44 it resumes.
        if (Jzvd.W != null) {
            if (videoView.a == 5 || videoView.a == 6) {
                if (videoView.b == 2) {
                    return;
                }

                if ((orientation >= 45 && orientation <= 315) && videoView.b == 0) {
                    seekByDistance(OrientationListener.SEEK_DISTANCE);

                } else if (((orientation >= 0 && orientation < 45) || orientation > 315) && videoView.b == 1) {
                    resumeVideo();
                }
            }
        }
    }

    private void seekByDistance(float distance) {
        if (videoView != null) {
            if (videoView.b == 1) {
                return;
            }
            // Allows at most one seek per 2000 ms. Jzvd.h0 is static, so the limit is shared by
            // all players. With the last seek at t=0, a call at 1500 is dropped and one at 2100
            // seeks.
            if (System.currentTimeMillis() - Jzvd.h0 > 2000) {
                videoView.b(distance);
                Jzvd.h0 = System.currentTimeMillis();
            }
        }
    }


    private void resumeVideo() {
        // Resumes only when b is 1, the same value that makes seekByDistance return early.
        if (videoView != null && videoView.b == 1) {
            videoView.c();
        }
    }
}
