package support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lk.chat.comm.model.im.proto.BusinessBody.LKBusinessBody;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.sj.hichat88.bean.UserInfo;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.chat.network.AppConfig2;

/** A second user on the stand-in's socket: a bare client that logs in, writes, and keeps what it is sent. */
public final class SocketUser extends WebSocketClient {
    private final UserInfo user;
    private final BlockingQueue<LkMessageHead> acks = new LinkedBlockingQueue<>();
    /** Messages the server passed on to this user. */
    public final BlockingQueue<LkMessageHead> received = new LinkedBlockingQueue<>();
    private int sent;

    public SocketUser(UserInfo user) throws InterruptedException {
        super(URI.create(AppConfig2.wsUrl));
        this.user = user;
        assertTrue(connectBlocking(30, TimeUnit.SECONDS));
        send(LkMessageHead.newBuilder().setCmd(1).setSenderId(id()).setToken(user.getMobileToken())
                .setTerminal("Android").build().toByteArray());
        ack("login");
    }

    /** Writes to a friend ("private") or a group and waits for the server's acknowledgement (17001). */
    public void write(String type, int to, String content) throws InterruptedException {
        write(type, to, 11000, content, null);
    }

    /** Writes a message of any content type with its business body (e.g. 13000 with a remote file's info; null: none). */
    public void write(String type, int to, int contentType, String content, LKBusinessBody body) throws InterruptedException {
        LkMessageHead.Builder head = LkMessageHead.newBuilder().setCmd(4).setTerminal("Android").setHandle("remote")
                .setToken(user.getMobileToken()).setSenderId(id()).setReceiverId(to).setConversationId(to)
                .setConversationType(type).setContentType(contentType).setContent(content)
                .setLocalMsgId("b-" + ++sent).setCreateTimestamp(System.currentTimeMillis());
        if (body != null) head.setBusinessBody(body);
        send(head.build().toByteArray());
        ack(content);
    }

    /** Waits for the server's acknowledgement (30 s at most, as a loaded machine may take long). */
    private void ack(String what) throws InterruptedException {
        assertNotNull(user.getNickName() + ": no acknowledgement of " + what + ", open " + isOpen() + ", got " + received,
                acks.poll(30, TimeUnit.SECONDS));
    }

    /** The next frame of that content type passed on to this user, the app's main looper running meanwhile (30 s at most). */
    public LkMessageHead next(int contentType) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            LkMessageHead head = received.poll(20, TimeUnit.MILLISECONDS);
            if (head != null && head.getContentType() == contentType) return head;
        }
        throw new AssertionError(user.getNickName() + " got no " + contentType);
    }

    private int id() {
        return Integer.parseInt(user.getId());
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        try {
            LkMessageHead head = LkMessageHead.parseFrom(bytes);
            int type = head.getContentType();
            (type == 17001 || type == 17003 ? acks : received).add(head);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
