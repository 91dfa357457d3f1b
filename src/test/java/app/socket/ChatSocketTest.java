// Kept out of the build (src/test/pending) until MessageDispatcher, ChatSocket and ChatSendHelper
// compile (they wait for ChatRoomActivity, MainActivity, LoginActivity, Apploader and the other
// classes the report lists); it then moves to src/test/java as it is. It passed against those
// classes stubbed in a scratch copy.
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.Backend.awaitMain;


import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.even.MessageReceiveEven;
import com.sj.hichat88.bean.even.MessageStateChangeEven;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.DbManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiRequests;
import api.AppSession;
import api.ChatRoomHelper;
import app.chat.network.AppConfig2;
import app.chat.network.RetrofitClient;
import app.chat.util.DateUtils;
import app.event.EventMessage;
import io.reactivex.Observable;
import stub.server.StubServer;

/**
 * The app's user A and a second user B (a plain WebSocket client) chat through the stand-in's
 * socket; A's side is the app's own MessageDispatcher, ChatSocket and ChatSendHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
    /**
     * A fresh stub server for each test, started on port 0 so any free port is used; its base URL
     * feeds the app's config in setUp.
     */
    private StubServer server;
    /**
     * EventBus runs subscribers on the posting thread by default, which may be a socket thread, so
     * a copy-on-write list lets state() and received() iterate while subscribers append.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Every frame user B's socket receives except the login reply, in arrival order; connectB's
     * client fills it.
     */
    private final BlockingQueue<LkMessageHead> toB = new LinkedBlockingQueue<>();

    /**
     * The three subscribers put every event type into the one list in arrival order, so the
     * lookups below return the earliest match.
     */
    @Subscribe
    public void onReceive(MessageReceiveEven e) {
        events.add(e);
    }

    @Subscribe
    public void onState(MessageStateChangeEven e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(EventMessage<?> e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // Order matters: the database before anything stores messages, and the server's address in
        // the system property before the Retrofit client is initialised. The session is cleared so
        // no earlier test's user carries over. Registration comes last, once the rest is ready.
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first keeps events raised by the disconnect out of this finished test's
        // list.
        EventBus.getDefault().unregister(this);
        AppSession.getInstance().clearSession();
        MessageDispatcher.getInstance().disconnectSocket();
        server.stop();
    }

    @Test
    public void textIsAcknowledgedPassedOnAndAnswered() throws Exception {
        // Both users are created over HTTP and made friends on the server; only A is saved into
        // the session, so the dispatcher logs in as A.
        UserInfo a = registerAndLogIn("13800000001", "小明");
        UserInfo b = registerAndLogIn("13800000002", "小红");
        server.makeFriends(Integer.parseInt(a.getId()), Integer.parseInt(b.getId()));
        AppSession.getInstance().saveUserInfo(a);
        // B is connected and logged in before A connects, so B is online when A's message is
        // passed on.
        WebSocketClient clientB = connectB(b);

        // Zeroing the server time makes the wait below succeed only after a heartbeat reply has
        // set it to within 60 seconds of the device clock.
        DateUtils.setServerTime(0);
        MessageDispatcher.getInstance().connectAsync();
        // the login reply (17003) arms the heartbeat, whose reply carries the server time
        awaitMain(() -> Math.abs(DateUtils.getServerTime() - System.currentTimeMillis()) < 60_000);
        assertTrue(MessageDispatcher.getInstance().isConnected());

        // A writes to B in the chat room
        HChatRoom room = ChatRoomHelper.getOrCreateRoom(Integer.parseInt(b.getId()), "private");
        // A text message with content type 11000, no quoted message and empty lists; it is stored
        // at once with send status 0, before anything goes out.
        ChatMessage sent = ChatSendHelper.createChatMessage(room, null, "你好", 11000, new ArrayList<>(), new ArrayList<>());
        assertEquals(0, ChatMessageStore.findByLocalMsgId(sent.getLocalMsgId()).getMsgSendStatus());
        ChatSendHelper.sendMessage(sent);

        // Waits up to 30 seconds for B's first non-login frame; on timeout poll returns null and
        // the next assertion fails.
        LkMessageHead atB = toB.poll(30, TimeUnit.SECONDS);
        assertNotNull(atB);
        assertEquals("你好", atB.getContent());
        assertEquals(Integer.parseInt(a.getId()), atB.getSenderId());
        // The acknowledgement shows up as a state-change event for this local id. The event and
        // the stored row must both hold status 1, and the stored msgId must match the id on the
        // frame B got.
        awaitMain(() -> state(sent.getLocalMsgId()) != null);
        assertEquals(1, state(sent.getLocalMsgId()).getMsgSendStatus());
        ChatMessage stored = ChatMessageStore.findByLocalMsgId(sent.getLocalMsgId());
        assertEquals(1, stored.getMsgSendStatus());
        assertEquals(atB.getMsgId(), stored.getMsgId());

        // B answers; A's store files it under the conversation with B
        clientB.send(LkMessageHead.newBuilder().setCmd(4).setTerminal("Android").setHandle("remote")
                .setToken(b.getMobileToken()).setSenderId(Integer.parseInt(b.getId()))
                .setReceiverId(Integer.parseInt(a.getId())).setConversationId(Integer.parseInt(a.getId()))
                .setConversationType("private").setContentType(11000).setContent("收到")
                .setLocalMsgId("b-1").setCreateTimestamp(System.currentTimeMillis()).build().toByteArray());
        awaitMain(() -> received() != null);
        ChatMessage got = received().getChatMessage();
        assertEquals("收到", got.getContent());
        // A files the message under B's id, not the conversation id B sent.
        assertEquals(Integer.parseInt(b.getId()), got.getConversationId());
        assertEquals("private", got.getConversationType());
        // The received message is also stored under its msgId.
        assertEquals("收到", ChatMessageStore.getMessage(got.getMsgId()).getContent());
        clientB.closeBlocking();
    }

    @Test
    public void aRejectedTokenLogsOut() {
        UserInfo a = registerAndLogIn("13800000001", "小明");
        // The server rejects this token; the session still holds the user, so the dispatcher tries
        // to log in with it.
        a.setMobileToken("not-a-token");
        AppSession.getInstance().saveUserInfo(a);

        MessageDispatcher.getInstance().connectAsync();
        // 17002: the session is dropped and the forced-logout event carries the prompt
        awaitMain(() -> events.stream().anyMatch(e -> e instanceof EventMessage && ((EventMessage<?>) e).getCode() == 165));
        // Both effects are checked: the session is gone, and the 165 event's data holds the prompt
        // text.
        assertFalse(AppSession.getInstance().isLogin());
        assertTrue(events.stream().anyMatch(e -> e instanceof EventMessage && ((EventMessage<?>) e).getCode() == 165
                && "登录失效，请重新登录".equals(((EventMessage<?>) e).getData())));
    }

    /**
     * Returns the earliest state-change event for this local id, or null while none has arrived.
     */
    private MessageStateChangeEven state(String localMsgId) {
        for (Object e : events) {
            if (e instanceof MessageStateChangeEven && localMsgId.equals(((MessageStateChangeEven) e).getLocalMsgId())) {
                return (MessageStateChangeEven) e;
            }
        }
        return null;
    }

    private MessageReceiveEven received() {
        // The first receive event of any kind, or null; in this test only B's answer is sent to A.
        for (Object e : events) if (e instanceof MessageReceiveEven) return (MessageReceiveEven) e;
        return null;
    }

    /** User B: a bare socket client that logs in and keeps what the server passes on. */
    private WebSocketClient connectB(UserInfo b) throws InterruptedException {
        // The login reply (content type 17003) goes to its own queue, so toB never sees it.
        BlockingQueue<LkMessageHead> loginReply = new LinkedBlockingQueue<>();
        // A plain java_websocket client on the app's socket URL; only binary frames are handled,
        // and the other callbacks do nothing.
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
                    // Each binary frame is parsed as a message head; a frame that does not parse
                    // raises an AssertionError on the client's thread.
                    LkMessageHead head = LkMessageHead.parseFrom(bytes);
                    (head.getContentType() == 17003 ? loginReply : toB).add(head);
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
        // connectBlocking returns false if the handshake has not finished within 30 seconds.
        assertTrue(client.connectBlocking(30, TimeUnit.SECONDS));
        // Login frame: cmd 1 with B's id and token.
        client.send(LkMessageHead.newBuilder().setCmd(1).setSenderId(Integer.parseInt(b.getId()))
                .setToken(b.getMobileToken()).setTerminal("Android").build().toByteArray());
        // Blocks until the login reply, so a returned client is logged in.
        assertNotNull(loginReply.poll(30, TimeUnit.SECONDS));
        return client;
    }

    /** What the register screen does, then the login screen on success. */
    private UserInfo registerAndLogIn(String phone, String nickName) {
        // Same order as the screens: request an SMS code, register with the code the stub server
        // recorded for that phone, then log in; the login reply's data is the user with id and
        // mobile token.
        await(ApiRequests.getSmsCode("86", phone, "register", 0));
        await(ApiRequests.registerAccount(server.lastSmsCode(phone), "86", nickName, "secret1", phone, 0));
        return await(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData();
    }

    /**
     * Subscribes and then spins the main looper through awaitMain until a value arrives; an error
     * from the request becomes an AssertionError.
     */
    private static <T> T await(Observable<T> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        request.subscribe(reply::set, e -> {
            throw new AssertionError(e);
        });
        awaitMain(() -> reply.get() != null);
        return reply.get();
    }
}
