/*
 * Handles a deep link whose path contains "session". It reads a group or friend id plus a code
 * from the query, opens LaunchActivity and posts a sticky SchemeEvent carrying the chat type, id
 * and code. The activity finishes after handling, whatever the link held.
 */
package com.sj.hichat88.function.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.SchemeEvent;
import com.sj.hichat88.function.start.LaunchActivity;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;

//用于处理启动scheme时的特殊跳转
public class SchemeActivity extends BaseActivity {
    @Override
    public boolean keepScreenPORTRAIT() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_launch);
        //处理当前活动
        handleIntent(getIntent());
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null && data.getPath() != null && data.getPath().contains("session")) {
                String groupId = data.getQueryParameter("groupId");
                String friedId = data.getQueryParameter("friendId");
                String securityCode = data.getQueryParameter("code");
                // A group id takes precedence; the friend id is used only when no group id is
                // present, and a link with neither shows a toast.
                if (!TextUtils.isEmpty(groupId)) {
                    startActivity(new Intent(this, LaunchActivity.class));
                    // Sticky posting keeps the event in EventBus, so a subscriber that registers
                    // after LaunchActivity starts still receives it.
                    EventBus.getDefault().postSticky(new SchemeEvent(HChatRoom.getTypeGroup(), groupId, securityCode));
                } else if (!TextUtils.isEmpty(friedId)) {
                    startActivity(new Intent(this, LaunchActivity.class));
                    EventBus.getDefault().postSticky(new SchemeEvent(HChatRoom.getTypeSingle(), friedId, securityCode));
                } else {
                    ToastUtils.postShowToast("扫面信息不完整");
                }
            }
        }

        this.finish();
    }
}
