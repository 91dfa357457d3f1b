/*
 * Maintains a WebSocket connection to AppConfig2.wsUrl. Binary frames are parsed as
 * MessageHead.LkMessageHead and passed to MessageDispatcher, but only while AppSession reports a
 * login. Text frames are ignored. Connection state is broadcast on EventBus through one reused
 * status event: 161 when the socket opens and 162 on close or error. After a close, a reconnect
 * timer keeps retrying every 2.5 seconds while the user is logged in and the dispatcher is not
 * connected.
 */
package app.socket;

import org.greenrobot.eventbus.EventBus;
import api.AppSession;

import org.java_websocket.client.WebSocketClient;

import android.os.Build;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.chat.comm.model.im.proto.MessageHead;
import com.sj.hichat88.bean.even.SocketStatuEvent;
import com.sj.hichat88.function.Apploader;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;

import app.chat.util.TaskExecutor;

import app.chat.network.AppConfig2;

import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;

public class ChatSocket extends WebSocketClient {

    private SocketStatuEvent statusEvent;


    public ChatSocket() {
        // The URL is read once, here. A later AppConfig2.initUrls() affects only sockets created
        // afterwards.
        super(URI.create(AppConfig2.wsUrl));
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        LogUtils.logInfo("SocketTag Socket链接成功");
        postStatus(161);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);
        MessageHead.LkMessageHead lkMessageHead = null;
        try {
            // On a parse failure the head stays null, so the frame is dropped after its stack
            // trace is printed.
            lkMessageHead = MessageHead.LkMessageHead.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // The login check comes after parsing, so frames that arrive while logged out are parsed
        // and then discarded.
        if (!AppSession.getInstance().isLogin()) {
            return;
        }

        if (lkMessageHead != null)
            MessageDispatcher.getInstance().onMessageReceived(lkMessageHead);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtils.logInfo("SocketTag JavaChatSocket onClose reason:" + reason +",端口：" + getSocket().getLocalPort() + ",Code:" +code + ",remote:" +remote );
        postStatus(162);
        // Code 1000 is a normal WebSocket closure. Only abnormal closes with a working network
        // flip the active count (1 becomes 2, 2 becomes 1) and rebuild the URLs.
        if (NetworkUtils.isNetworkAvailable() && code != 1000){
            // alternate the active count between 1 and 2, then reload the URLs
            if (Apploader.Companion.getActiveCount()==1){
                Apploader.Companion.setActiveCount(2);
            } else {
                Apploader.Companion.setActiveCount(1);
            }
            AppConfig2.initUrls();
        }

        // The pending scheduled task is cancelled before a new reconnect timer is set.
        TaskExecutor.getInstance().cancelScheduledTask();
        scheduleReconnect();
    }

    @Override
    public void onError(Exception ex) {
        LogUtils.logInfo("SocketTag JavaChatSocket发生错误:" + ex.toString() + ",端口：" +getSocket().getLocalPort());
        postStatus(162);
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // The base class's SSL parameter setup is applied only on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(sslParameters);
        }
    }

    public SocketStatuEvent getStatusEvent() {
        // Created once, with type 160. Each postStatus changes this same object's type, so a
        // subscriber that keeps it will later see a different type.
        if (statusEvent==null)
            statusEvent = new SocketStatuEvent(160);
        return statusEvent;
    }

    public void postStatus(int type){
        EventBus.getDefault().post(getStatusEvent().setType(type));
    }

    public void scheduleReconnect(){
        // Returns without scheduling anything when the user is logged out or the dispatcher is
        // already connected.
        if (!AppSession.getInstance().isLogin() || MessageDispatcher.getInstance().isConnected()){
            return;
        }
        DeviceUtils.getMainHandler().postDelayed(() -> retryConnect(), 2500);
    }

    private void retryConnect() {
        // For example, if the user is logged in and connected but the network is down,
        // scheduleReconnect is called again, which waits another 2500 ms. The loop stops once the
        // user logs out or a connection exists.
        if (AppSession.getInstance().isLogin() && NetworkUtils.isNetworkAvailable() && !MessageDispatcher.getInstance().isConnected()) {
            LogUtils.logInfo("SocketTag 尝试重连");
            MessageDispatcher.getInstance().connectAsync();
        } else {
            scheduleReconnect();
        }
    }
}
