/*
 * Shows the chat record search layout without the base title bar and with dark status-bar text,
 * and keeps the activity registered on the default EventBus from onCreate until onDestroy.
 */
package com.sj.hichat88.function.groupinfo;

import android.os.Bundle;
import android.view.View;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;

import org.greenrobot.eventbus.EventBus;

import app.util.DeviceUtils;

public class ChatRecordSearchActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        DeviceUtils.setStatusBarDarkFont(this, true);
        setContentView(R.layout.activity_chat_record_search);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy to match the register call in onCreate, so the bus no
        // longer holds this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
