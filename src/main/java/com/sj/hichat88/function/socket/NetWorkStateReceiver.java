/*
 * Keeps the chat socket in step with connectivity and screen state, but only while a user is
 * logged in. A network change is announced on the default EventBus as event 10006 with the
 * availability flag, and then the MessageDispatcher singleton is told to reconnect or to drop the
 * socket. Screen-on triggers a reconnect check and a refresh signal on the app's active-count
 * LiveData. Broadcasts that arrive with no logged-in session are ignored.
 */
package com.sj.hichat88.function.socket;

import api.AppSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sj.hichat88.function.Apploader;

import app.socket.MessageDispatcher;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import app.util.LogUtils;
import app.util.NetworkUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 当前有用户登录的状态
        if (AppSession.getInstance().isLogin()) {
            // Any action other than the three handled here falls through and does nothing.
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:// 网络状态发生变化
                    // 检测是否有网
                    if (NetworkUtils.isNetworkAvailable()) {
                        // Subscribers are told the network is back before the reconnect is
                        // requested.
                        EventBus.getDefault().post(new EventMessage(10006, true));
                        MessageDispatcher.getInstance().ensureConnected();  // socket重连
                    } else {
                        EventBus.getDefault().post(new EventMessage(10006, false));
                        MessageDispatcher.getInstance().disconnectSocket();
                    }

                    break;
                case Intent.ACTION_SCREEN_ON:    // 屏幕亮起
                    LogUtils.logInfo("屏幕被唤醒,检测socket状态，同步会话列表数据");
                    // 检测socket连接状态，同步会话列表数据
                    MessageDispatcher.getInstance().ensureConnected();
                    // postValue hands -1 to the active-count LiveData's observers on the main
                    // thread.
                    Apploader.getActiveCountLiveData().postValue(-1);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    LogUtils.logInfo("用户熄屏了");
                    break;
            }
        }
    }
}
