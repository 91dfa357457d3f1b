// The chat room's message operations on the stand-in: deleting messages of a conversation for
// everyone, and a group's pinned messages (pin, unpin, list). A pin with isAllNotice 1 is a group
// message (17050) pushed to the members; an unpin is pushed as 17051.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.googlecode.protobuf.format.JsonFormat;
import com.lk.chat.comm.model.im.proto.BusinessBody.LKBusinessBody;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.lk.chat.comm.model.im.proto.SystemGroupMsgTopBody.LkSystemGroupMsgTopBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Group;
import stub.server.Store.Member;
import stub.server.Store.Message;

final class MessageApi {

    private final Store store;
    private final SessionApi session;
    private final SocketApi socket;

    MessageApi(Store store, SessionApi session, SocketApi socket) {
        this.store = store;
        this.session = session;
        this.socket = socket;
    }

    void register(Router r) {
        r.post("/chat/api/message/delMsg", true, this::deleteMessages);
        r.post("/chat/api/message/topMsg", true, this::pin);
        r.post("/chat/api/message/cancelTopMsg", true, this::unpin);
        r.post("/chat/api/message/queryTopMsg", true, this::pinned);
    }

    // {conversationId, conversationType, msgId: [ids]}: the sender's own messages, or any message
    // of a group the user runs, are gone for everyone
    private Object deleteMessages(Req q) {
        int me = q.user.id;
        String type = q.required("conversationType");
        int cid = q.intOr("conversationId", 0);
        JsonElement ids = q.json != null && q.json.isJsonObject() ? ((JsonObject) q.json).get("msgId") : null;
        if (ids == null || !ids.isJsonArray()) throw new ApiException(-1, "参数格式错误: msgId");
        List<Long> wanted = new ArrayList<>();
        for (JsonElement e : (JsonArray) ids) wanted.add(e.getAsLong());
        boolean admin = Store.GROUP.equals(type) && role(cid, me) >= 1;
        List<Message> gone = new ArrayList<>();
        for (Message m : store.messages) {
            if (!wanted.contains(m.msgId) || !m.conversationType.equals(type) || store.conversationIdFor(me, m) != cid) continue;
            if (m.senderId != me && !admin) throw new ApiException(-1, "只能删除自己的消息");
            gone.add(m);
        }
        store.messages.removeAll(gone);
        for (Group g : store.groups.values()) g.pinned.removeIf(p -> gone.stream().anyMatch(m -> m.msgId == p.msgId));
        return null;
    }

    // {groupId, msgId, content, isAllNotice}: an admin pins a message of the group
    private Object pin(Req q) {
        Group g = adminGroup(q);
        long msgId = Long.parseLong(q.required("msgId"));
        Message m = message(g, msgId);
        g.pinned.removeIf(p -> p.msgId == msgId);
        Store.Pin p = new Store.Pin();
        p.msgId = msgId;
        p.userId = q.user.id;
        p.content = q.str("content", m.content);
        p.message = m;
        g.pinned.add(0, p);
        if (q.intOr("isAllNotice", 0) == 1) pushTop(g, q.user.id, 17050, p.msgId, p.content);
        return null;
    }

    /** 17050 (kept as a group message) or 17051 to every member's connections. */
    private void pushTop(Group g, int by, int type, long msgId, String content) {
        Store.Account a = store.accounts.get(by);
        LKBusinessBody body = LKBusinessBody.newBuilder().setSystemGroupMsgTopBody(LkSystemGroupMsgTopBody.newBuilder()
                .setGroupId(g.id).setMsgId(msgId).setContent(content == null ? "" : content)
                .setNickname(a == null || a.nickName == null ? "" : a.nickName)).build();
        LkMessageHead.Builder head = LkMessageHead.newBuilder().setCmd(SocketApi.CMD_SEND).setContentType(type)
                .setSenderId(by).setReceiverId(g.id).setConversationId(g.id).setConversationType(Store.GROUP)
                .setMsgSendStatus(1).setBusinessBody(body);
        if (type == 17050) {
            Message m = store.addMessage(by, Store.GROUP, g.id, type, "", new JsonFormat().printToString(body), "");
            head.setMsgId(m.msgId).setCreateTimestamp(m.createTimestamp);
        } else {
            head.setMsgId(store.newMsgId()).setCreateTimestamp(System.currentTimeMillis());
        }
        for (int u : g.members.keySet()) socket.push(u, head.build());
    }

    // {groupId, msgId}
    private Object unpin(Req q) {
        Group g = adminGroup(q);
        long msgId = Long.parseLong(q.required("msgId"));
        if (!g.pinned.removeIf(p -> p.msgId == msgId)) throw new ApiException(-1, "消息未置顶");
        pushTop(g, q.user.id, 17051, msgId, "");
        return null;
    }

    // {groupId} -> List<TopMessage>, the newest pin first
    private Object pinned(Req q) {
        int me = q.user.id;
        Group g = store.groups.get(q.intOr("groupId", -1));
        if (g == null || g.status == 0 || !g.members.containsKey(me)) throw new ApiException(-42, "群聊不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Pin p : g.pinned) {
            Store.Account by = store.accounts.get(p.userId);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("groupId", g.id);
            t.put("msgId", p.msgId);
            t.put("userId", p.userId);
            t.put("content", p.content);
            t.put("nickName", by == null ? "" : by.nickName);
            t.put("nickname", by == null ? "" : by.nickName);
            t.put("messageHeadVo", session.chatMessage(me, p.message));
            out.add(t);
        }
        return out;
    }

    private int role(int groupId, int user) {
        Group g = store.groups.get(groupId);
        Member m = g == null ? null : g.members.get(user);
        return m == null ? -1 : m.role;
    }

    private Group adminGroup(Req q) {
        Group g = store.groups.get(q.intOr("groupId", -1));
        if (g == null || g.status == 0 || !g.members.containsKey(q.user.id)) throw new ApiException(-42, "群聊不存在");
        if (g.members.get(q.user.id).role < 1) throw new ApiException(-1, "仅群管理员可置顶消息");
        return g;
    }

    private Message message(Group g, long msgId) {
        for (Message m : store.messages) {
            if (m.msgId == msgId && Store.GROUP.equals(m.conversationType) && m.receiverId == g.id) return m;
        }
        throw new ApiException(-1, "消息不存在");
    }
}
