package com.sj.hichat88.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.start.AppStartTest;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import api.ApiRequests;
import app.chat.network.AppConfig2;
import support.Backend;

/** From a logged-in start: the main screen's conversation list shows what a friend wrote meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aFriendsMessageTopsTheConversationListWithOneUnread() throws Exception {
        result(ApiRequests.getSmsCode("86", "13800000002", "register", 0));
        result(ApiRequests.registerAccount(backend.server.lastSmsCode("13800000002"), "86", "小红", "secret1", "13800000002", 0));
        UserInfo b = result(ApiRequests.loginByAccount("13800000002", "secret1", "acc", "86", "")).getData();
        int a = Integer.parseInt(backend.user.getId());
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        sendAs(b, a, "在吗");

        // the start's session sync, as Apploader runs it, now that the stand-in's address is set
        Apploader.Companion.initDatabase();
        Activity main = AppStartTest.start();
        assertEquals(MainActivity.class, main.getClass());
        awaitMain(() -> {
            RecyclerView list = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
            return list != null && list.getChildCount() > 0 && "小红".equals(text(list.getChildAt(0), R.id.tv_name));
        });
        View top = ((RecyclerView) main.findViewById(R.id.mch88sj_rcv_chat_room_list)).getChildAt(0);
        assertEquals("1", text(top, R.id.tv_unread));
        assertTrue(text(top, R.id.tv_msg).contains("在吗"));
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** User B writes to A over the stand-in's socket while A's app is closed. */
    private static void sendAs(UserInfo b, int to, String content) throws Exception {
        BlockingQueue<LkMessageHead> replies = new LinkedBlockingQueue<>();
        WebSocketClient client = new WebSocketClient(URI.create(AppConfig2.wsUrl)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                try {
                    replies.add(LkMessageHead.parseFrom(bytes));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(client.connectBlocking(10, TimeUnit.SECONDS));
        int from = Integer.parseInt(b.getId());
        client.send(LkMessageHead.newBuilder().setCmd(1).setSenderId(from).setToken(b.getMobileToken())
                .setTerminal("Android").build().toByteArray());
        assertNotNull(replies.poll(10, TimeUnit.SECONDS));
        client.send(LkMessageHead.newBuilder().setCmd(4).setTerminal("Android").setHandle("remote")
                .setToken(b.getMobileToken()).setSenderId(from).setReceiverId(to).setConversationId(to)
                .setConversationType("private").setContentType(11000).setContent(content)
                .setLocalMsgId("b-1").setCreateTimestamp(System.currentTimeMillis()).build().toByteArray());
        // the server's acknowledgement (17001) says it is stored
        LkMessageHead ack;
        do {
            ack = replies.poll(10, TimeUnit.SECONDS);
            assertNotNull(ack);
        } while (ack.getContentType() != 17001);
        client.closeBlocking();
    }
}
