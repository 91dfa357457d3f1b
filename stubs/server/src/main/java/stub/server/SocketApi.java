// Stand-in for the app's backend (tests and local runs only): the chat socket. One binary frame is
// one MessageHead.LkMessageHead. cmd 1 logs a connection in with its token (17003, or 17002 and
// close), cmd 3 is the heartbeat (answered with the server time), cmd 4 sends a message: it is
// stored, acknowledged to the sending connection (17001 with its localMsgId) and passed on to the
// peer or every group member and to the sender's other connections. A private message to someone
// who no longer has the sender as a friend gets 17070, to someone who blacklisted the sender 17071.
// An "assistant" message passes between a platform member and its assistant account only, a
// "vipAssistant" one between a VIP and its exclusive assistant.
package stub.server;

import com.googlecode.protobuf.format.JsonFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.chat.comm.model.im.proto.BusinessBody;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.lk.chat.comm.model.im.proto.SystemGroupCurrencyOptBody;
import com.lk.chat.comm.model.im.proto.SystemGroupInfo;
import com.lk.chat.comm.model.im.proto.SystemMailBody;
import com.lk.chat.comm.model.im.proto.SystemUserInfo;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class SocketApi extends WebSocketServer {

    static final int CMD_LOGIN = 1, CMD_HEARTBEAT = 3, CMD_SEND = 4;
    static final int ACK = 17001, TOKEN_INVALID = 17002, LOGIN_OK = 17003, NOT_FRIEND = 17070, BLACKLISTED = 17071;

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    /** The logged-in connections of each account. */
    private final Map<Integer, Set<WebSocket>> online = new ConcurrentHashMap<>();
    /**
     * Java-WebSocket's selector thread, once it has written a connection's queue out, sets the connection back to
     * reading without a lock; a frame another thread queued in between waits for that connection's next send.
     * This asks again for the writing of every connection that has frames waiting.
     */
    private final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket flusher");
        t.setDaemon(true);
        return t;
    });

    SocketApi(Store store) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.store = store;
        store.groupNoticeListener = this::pushGroupNotice;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the server and waits until it listens. */
    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        flusher.scheduleWithFixedDelay(() -> {
            for (WebSocket c : getConnections()) {
                if (c.isOpen() && !((WebSocketImpl) c).outQueue.isEmpty()) onWriteDemand(c);
            }
        }, 20, 20, TimeUnit.MILLISECONDS);
        started.countDown();
    }

    @Override
    public void stop(int timeout, String closeMessage) throws InterruptedException {
        flusher.shutdownNow();
        super.stop(timeout, closeMessage);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Integer accountId = conn.getAttachment();
        if (accountId != null) {
            Set<WebSocket> conns = online.get(accountId);
            if (conns != null) conns.remove(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // text frames are not used
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        LkMessageHead head;
        try {
            head = LkMessageHead.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return;
        }
        switch (head.getCmd()) {
            case CMD_LOGIN -> login(conn, head);
            case CMD_HEARTBEAT -> {
                if (conn.getAttachment() == null) rejectToken(conn);
                else send(conn, LkMessageHead.newBuilder().setCmd(CMD_HEARTBEAT).setContentType(0)
                        .setCreateTimestamp(System.currentTimeMillis()).build());
            }
            case CMD_SEND -> sendMessage(conn, head);
            default -> { }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    private void login(WebSocket conn, LkMessageHead head) {
        Store.Account a;
        synchronized (store) {
            a = store.accountByToken(head.getToken());
        }
        if (a == null || a.id != head.getSenderId()) {
            rejectToken(conn);
            return;
        }
        conn.setAttachment(a.id);
        online.computeIfAbsent(a.id, k -> ConcurrentHashMap.newKeySet()).add(conn);
        send(conn, LkMessageHead.newBuilder().setCmd(CMD_LOGIN).setContentType(LOGIN_OK)
                .setSenderId(a.id).setCreateTimestamp(System.currentTimeMillis()).build());
    }

    private void rejectToken(WebSocket conn) {
        send(conn, LkMessageHead.newBuilder().setCmd(CMD_LOGIN).setContentType(TOKEN_INVALID)
                .setContent("登录失效，请重新登录").setCreateTimestamp(System.currentTimeMillis()).build());
        conn.close();
    }

    private void sendMessage(WebSocket conn, LkMessageHead head) {
        Integer me = conn.getAttachment();
        Set<WebSocket> targets = new LinkedHashSet<>();
        Store.Message m;
        synchronized (store) {
            Store.Account a = store.accountByToken(head.getToken());
            if (me == null || a == null || a.id != me || head.getSenderId() != me) {
                rejectToken(conn);
                return;
            }
            String type = head.getConversationType();
            int to = head.getReceiverId();
            List<Integer> recipients = new ArrayList<>();
            if (Store.GROUP.equals(type)) {
                Store.Group g = store.groups.get(to);
                if (g != null) recipients.addAll(g.members.keySet());
            } else if (Store.ASSISTANT.equals(type) || Store.VIP_ASSISTANT.equals(type)) {
                // between a platform member (a VIP) and its (exclusive) assistant, either way; no friendship needed
                boolean vip = Store.VIP_ASSISTANT.equals(type);
                Store.Account peer = store.accounts.get(to);
                int mine = vip ? a.vipAssistantId : a.assistantId;
                int theirs = peer == null ? 0 : vip ? peer.vipAssistantId : peer.assistantId;
                if (mine != to && theirs != me) return;
                recipients.add(to);
            } else {
                Store.Relation theirs = store.relation(to, me, false);
                int refusal = theirs == null || theirs.isFriend != 1 ? NOT_FRIEND
                        : theirs.blackMark == 1 ? BLACKLISTED : 0;
                if (refusal != 0) {
                    send(conn, LkMessageHead.newBuilder().setCmd(CMD_SEND).setContentType(refusal)
                            .setConversationType(Store.PRIVATE).setConversationId(to).setReceiverId(to)
                            .setSenderId(me).setLocalMsgId(head.getLocalMsgId()).setMsgId(store.newMsgId())
                            .setCreateTimestamp(System.currentTimeMillis()).build());
                    return;
                }
                recipients.add(to);
            }
            String businessBody = head.hasBusinessBody() ? new JsonFormat().printToString(head.getBusinessBody()) : "";
            try {
                m = store.addMessage(me, type, to, head.getContentType(), head.getContent(), businessBody,
                        head.getLocalMsgId());
            } catch (Router.ApiException e) {
                return;   // no such group or account, or not a member: nothing is stored or sent
            }
            m.terminal = head.getTerminal();
            recipients.add(me);
            for (int id : recipients) targets.addAll(online.getOrDefault(id, Set.of()));
        }
        targets.remove(conn);
        send(conn, LkMessageHead.newBuilder().setCmd(CMD_SEND).setContentType(ACK).setMsgId(m.msgId)
                .setLocalMsgId(m.localMsgId).setMsgSendStatus(1).setSenderId(me).setReceiverId(m.receiverId)
                .setConversationId(head.getConversationId()).setConversationType(m.conversationType)
                .setCreateTimestamp(m.createTimestamp).build());
        LkMessageHead out = head.toBuilder().clearToken().setMsgId(m.msgId).setMsgSendStatus(1)
                .setCreateTimestamp(m.createTimestamp).build();
        for (WebSocket c : targets) send(c, out);
    }

    boolean online(int accountId) {
        return !online.getOrDefault(accountId, Set.of()).isEmpty();
    }

    /** A new official mail (17080): its title, and the mailbox's count as unread (nothing marks a mail read). */
    static LkMessageHead mailNotice(long msgId, String title, int unread) {
        return LkMessageHead.newBuilder().setCmd(CMD_SEND).setContentType(17080).setMsgId(msgId).setMsgSendStatus(1)
                .setCreateTimestamp(System.currentTimeMillis()).setBusinessBody(BusinessBody.LKBusinessBody.newBuilder()
                        .setSystemMailBody(SystemMailBody.LkSystemMailBody.newBuilder().setTitle(title)
                                .setUnreadCount(String.valueOf(unread)).setCreateTime(String.valueOf(System.currentTimeMillis()))
                                .setUnreadMsg(title))).build();
    }

    /** A new system notice (17081): its title and text, which its bubble opens (NotifyDetailsActivity). */
    static LkMessageHead sysNotice(long msgId, String title, String content) {
        return LkMessageHead.newBuilder().setCmd(CMD_SEND).setContentType(17081).setMsgId(msgId).setMsgSendStatus(1)
                .setCreateTimestamp(System.currentTimeMillis()).setBusinessBody(BusinessBody.LKBusinessBody.newBuilder()
                        .setSystemMailBody(SystemMailBody.LkSystemMailBody.newBuilder().setTitle(title).setUnreadMsg(content))).build();
    }

    /** Sends a frame to every logged-in connection of an account. */
    void push(int accountId, LkMessageHead head) {
        for (WebSocket c : online.getOrDefault(accountId, Set.of())) send(c, head);
    }

    /**
     * A group operation (17011-17031: members added or removed, a member quit, mute, dismissal...)
     * goes to every member it concerned as that code's frame; the caller holds the store.
     */
    private void pushGroupNotice(Store.GroupNotice n) {
        Store.Group g = store.groups.get(n.groupId);
        SystemGroupCurrencyOptBody.LkSystemGroupCurrencyOptBody.Builder body = SystemGroupCurrencyOptBody
                .LkSystemGroupCurrencyOptBody.newBuilder().setHandlerUserInfo(userInfo(n.executorId))
                .setHandlerGroupInfo(SystemGroupInfo.LkSystemGroupInfo.newBuilder().setGroupId(g.id)
                        .setGroupName(g.groupName == null ? "" : g.groupName).setGroupSign(g.description).setGroupAvatar(g.avatar));
        for (int r : n.recipientIds) body.addReceivedUserInfo(userInfo(r));
        LkMessageHead head = LkMessageHead.newBuilder().setCmd(CMD_SEND).setContentType(n.noticeType)
                .setSenderId(n.executorId).setReceiverId(g.id).setConversationId(g.id)
                .setConversationType(Store.GROUP).setMsgId(store.newMsgId()).setMsgSendStatus(1)
                .setCreateTimestamp(n.createdTime)
                .setBusinessBody(BusinessBody.LKBusinessBody.newBuilder().setSystemGroupCurrencyOptBody(body)).build();
        for (int u : n.audience) for (WebSocket c : online.getOrDefault(u, Set.of())) send(c, head);
    }

    private SystemUserInfo.LkSystemUserInfo userInfo(int id) {
        Store.Account a = store.accounts.get(id);
        return SystemUserInfo.LkSystemUserInfo.newBuilder().setUserId(id)
                .setNickname(a == null || a.nickName == null ? "" : a.nickName).setAvatar(a == null ? "" : a.avatar).build();
    }

    /**
     * POST message/batchForwd: a list of ForwardMessage JSON objects from the caller, each to a friend
     * or a group. Each is stored and passed on like a message sent on the socket (no acknowledgement).
     */
    Object forward(int me, JsonElement list) throws JsonFormat.ParseException {
        if (list == null || !list.isJsonArray()) throw new Router.ApiException(-1, "参数错误");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            LkMessageHead.Builder head = LkMessageHead.newBuilder().setCmd(CMD_SEND).setHandle("remote")
                    .setSenderId(me).setReceiverId(o.get("receiverId").getAsInt())
                    .setConversationId(o.get("conversationId").getAsInt())
                    .setConversationType(o.get("conversationType").getAsString())
                    .setContentType(o.get("contentType").getAsInt())
                    .setContent(o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "")
                    .setLocalMsgId(o.get("localMsgId").getAsString()).setTerminal(o.get("terminal").getAsString());
            if (o.has("businessBody") && o.get("businessBody").isJsonObject()) {
                new JsonFormat().merge(o.get("businessBody").toString(), ExtensionRegistry.getEmptyRegistry(),
                        head.getBusinessBodyBuilder());
            }
            Set<WebSocket> targets = new LinkedHashSet<>();
            Store.Message m;
            synchronized (store) {
                List<Integer> recipients = new ArrayList<>(List.of(me));
                if (Store.GROUP.equals(head.getConversationType())) {
                    Store.Group g = store.groups.get(head.getReceiverId());
                    if (g != null) recipients.addAll(g.members.keySet());
                } else {
                    recipients.add(head.getReceiverId());
                }
                String businessBody = head.hasBusinessBody() ? new JsonFormat().printToString(head.getBusinessBody()) : "";
                m = store.addMessage(me, head.getConversationType(), head.getReceiverId(), head.getContentType(),
                        head.getContent(), businessBody, head.getLocalMsgId());
                m.terminal = head.getTerminal();
                for (int id : recipients) targets.addAll(online.getOrDefault(id, Set.of()));
            }
            LkMessageHead out = head.setMsgId(m.msgId).setMsgSendStatus(1).setCreateTimestamp(m.createTimestamp).build();
            for (WebSocket c : targets) send(c, out);
        }
        return null;
    }

    private static void send(WebSocket conn, LkMessageHead head) {
        if (conn.isOpen()) conn.send(head.toByteArray());
    }
}
